package unnamed;

/** The sign-in options a client gets when it names none. */
public abstract class ClientDefaults {
    public static final Object DEFAULT = "default";
}
