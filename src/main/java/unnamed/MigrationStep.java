package unnamed;

/** The step that copies old preferences into the new store. */
public final class MigrationStep {
    public final int arity;
    public final Object continuation;

    public MigrationStep(int arity, Object continuation) {
        this.arity = arity;
        this.continuation = continuation;
    }
}
