/*
 * Holds one static, insertion-ordered set of observers shared by every user of the class.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class ListenerRegistry {
    public static final LinkedHashSet observers = new LinkedHashSet<>();
}
