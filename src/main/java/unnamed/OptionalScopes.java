package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The scopes an optional API adds to a client: none are known here. */
public abstract class OptionalScopes {
    public static Set collect() {
        return new HashSet();
    }
}
