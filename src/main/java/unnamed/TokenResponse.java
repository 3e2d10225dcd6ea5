package unnamed;

/** The stored state of this install's auth token: status 4 means a token is held. */
public final class TokenResponse {
    public int status;
    public String token;
    /** Seconds the token is valid for, from issuedAt. */
    public long expiry;
    /** Seconds since the epoch. */
    public long issuedAt;
}
