package unnamed;

/** A licence call's answer. Bit 2 of defaults leaves message null, bit 4 leaves licence null. */
public final class LicenceResult {
    public final String status;
    public final String message;
    public final String licence;

    public LicenceResult(String status, String message, String licence, int defaults) {
        this.status = status;
        this.message = (defaults & 2) != 0 ? null : message;
        this.licence = (defaults & 4) != 0 ? null : licence;
    }
}
