package unnamed;

import java.util.Set;

/** Connects an API client to its service, with an account when the API needs one. */
public interface ConnectionBroker {
    boolean requiresAccount();

    void connect(IAccountAccessor accountAccessor, Set scopes);

    Set requiredScopes();

    void disconnect(String reason);
}
