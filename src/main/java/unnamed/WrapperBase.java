package unnamed;

/** Holds a source and passes it through unchanged. */
public abstract class WrapperBase {
    public final WrappedSource source;

    public WrapperBase(WrappedSource source) {
        this.source = source;
    }
}
