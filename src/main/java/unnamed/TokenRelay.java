/*
 * Relays token-task callbacks to a TaskCompletionSource. A failure is passed on as an exception. A
 * response completes the consumer only if it has status 4, is not expired according to the
 * delegate, and carries a non-null token.
 */
package unnamed;

public final class TokenRelay implements TaskCallback {
    public final TokenChecker delegate;

    public final TaskCompletionSource consumer;

    public TokenRelay(TokenChecker delegate, TaskCompletionSource consumer) {
        this.delegate = delegate;
        this.consumer = consumer;
    }

    // Passes the failure on to the consumer.
    @Override
    public final boolean onFailure(Exception exception) {
        this.consumer.setException(exception);
        return true;
    }

    // Passes a usable token on to the consumer.
    @Override
    public final boolean onTokenReceived(TokenResponse response) {
        // Any other status, or an expired response, returns false and leaves the consumer unset.
        if (response.status == 4 && !this.delegate.isExpired(response)) {
            String token = response.token;
            if (token == null) {
                // A null token is reported and the method falls through to return false.
                GlErrorLog.report("Null token");
            } else {
                long expiry = response.expiry;
                long issued = response.issuedAt;
                InstallationToken result = new InstallationToken(token, expiry, issued);
                consumer.setResult(result);
                return true;
            }
        }
        return false;
    }
}
