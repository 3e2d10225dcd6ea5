/*
 * Exposes a default ClientKey; the static block builds profile and email Scope objects but keeps
 * neither.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final ClientKey DEFAULT = new ClientKey((byte) 0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
