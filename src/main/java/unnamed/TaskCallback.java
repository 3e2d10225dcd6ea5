/*
 * Receives a token response or a failure; both return a boolean.
 */
package unnamed;

public interface TaskCallback {
    boolean onTokenReceived(TokenResponse result);

    boolean onFailure(Exception error);
}
