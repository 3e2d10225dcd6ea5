package unnamed;

/** A stored Platform session: the stored text, the access token, its expiry (epoch ms) and the refresh token. */
public final class TokenSession {
    public final String raw;
    public final String accessToken;
    public final long expiresAt;
    public final String refreshToken;

    public TokenSession(String raw, String accessToken, long expiresAt, String refreshToken) {
        this.raw = raw;
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.refreshToken = refreshToken;
    }

    /** Usable for at least another 30 s. */
    public final boolean isValid(long nowMillis) {
        return nowMillis + 30000L < expiresAt;
    }
}
