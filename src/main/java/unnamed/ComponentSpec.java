package unnamed;

import java.util.Set;

/**
 * Describes one component: the keys it is found under, what it depends on, how it is made and
 * whether it is made at start-up (eager) and adds to a set of its interface instead of being the
 * only one (contributesToSet).
 */
public final class ComponentSpec {
    public final String name;
    public final Set interfaces;
    public final Set dependencies;
    public final boolean eager;
    public final boolean alwaysInit;
    public final boolean contributesToSet;
    public final ValueProvider runner;
    public final Set publishes;

    /** eagerness 1 is eager; setKind 1 contributes to a set. */
    public ComponentSpec(String name, Set interfaces, Set dependencies, int eagerness, int setKind,
            ValueProvider runner, Set publishes) {
        this.name = name;
        this.interfaces = interfaces;
        this.dependencies = dependencies;
        this.eager = eagerness == 1;
        this.alwaysInit = setKind == 1;
        this.contributesToSet = setKind == 1;
        this.runner = runner;
        this.publishes = publishes;
    }

    @Override
    public String toString() {
        return "Component<" + interfaces + ">{" + (eager ? 1 : 0) + ", type=" + (contributesToSet ? 1 : 0)
                + ", deps=" + dependencies + "}";
    }
}
