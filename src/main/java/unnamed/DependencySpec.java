package unnamed;

/** One dependency of a component: kind 1 is required, 2 a set, any other optional. */
public final class DependencySpec {
    public final Object key;
    public final int kind;

    public DependencySpec(Object key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "Dependency{" + key + ", kind=" + kind + "}";
    }
}
