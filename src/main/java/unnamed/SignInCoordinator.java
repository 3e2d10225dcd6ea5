package unnamed;

import java.util.Set;

/**
 * Connects one client once both the connection succeeded (ready) and, for APIs that need an
 * account, the signed-in account's accessor and scopes arrived.
 */
public abstract class SignInCoordinator {
    public ConnectionBroker broker;
    public ApiManager manager;
    public ClientKey clientKey;
    public boolean ready;
    public IAccountAccessor accountAccessor;
    public Set scopes;

    public abstract void fail(ConnectionResult result);
}
