package unnamed;

/** Flags for binder replies; always 0. */
public final class ParcelHelper {
    public static final int value = 0;
}
