package unnamed;

/** What a ResultBundle says about itself. */
public final class BundleMetadata {
}
