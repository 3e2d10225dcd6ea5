package unnamed;

/** An auth token of this install, with its lifetime and issue time in seconds. */
public final class InstallationToken {
    public final String token;
    public final long expiry;
    public final long issuedAt;

    public InstallationToken(String token, long expiry, long issuedAt) {
        this.token = token;
        this.expiry = expiry;
        this.issuedAt = issuedAt;
    }
}
