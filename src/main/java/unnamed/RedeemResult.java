package unnamed;

/** The Platform's answer to a redeem: a licence and its expiry (epoch seconds), or a status. */
public final class RedeemResult {
    public final String licence;
    public final long expiresAt;
    public final String status;
    public final String message;
    /** A definitive refusal is not overridden by a cached licence. */
    public final boolean definitive;

    public RedeemResult(String licence, long expiresAt, String status, String message, boolean definitive) {
        this.licence = licence;
        this.expiresAt = expiresAt;
        this.status = status;
        this.message = message;
        this.definitive = definitive;
    }
}
