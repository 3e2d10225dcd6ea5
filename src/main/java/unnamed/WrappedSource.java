package unnamed;

/** What a WrapperBase passes through. */
public interface WrappedSource {
}
