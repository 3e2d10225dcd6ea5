package unnamed;

import java.util.concurrent.TimeUnit;

/** Tells whether an auth token is due for renewal. */
public final class TokenChecker {
    /** A token with less than an hour left counts as expired, so it is renewed before it lapses. */
    public boolean isExpired(TokenResponse response) {
        if (response.token == null || response.token.isEmpty()) {
            return true;
        }
        long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        return response.issuedAt + response.expiry < now + TimeUnit.HOURS.toSeconds(1);
    }
}
