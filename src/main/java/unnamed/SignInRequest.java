package unnamed;

import java.util.Set;

/** A sign-in under way: the coordinator it reports to, and the task told when it is done. */
public final class SignInRequest {
    public SignInCoordinator coordinator;
    public Task completer;
    public Set scopes;
}
