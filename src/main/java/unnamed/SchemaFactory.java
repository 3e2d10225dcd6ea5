package unnamed;

/** Default message values. */
public final class SchemaFactory {
    private SchemaFactory() {
    }

    /** The empty message: no field set. */
    public static Object create() {
        return EmptyMap.INSTANCE;
    }
}
