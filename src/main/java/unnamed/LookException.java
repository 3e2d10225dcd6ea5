package unnamed;

/**
 * An exception carrying a symbolic [code] alongside its optional detail message.
 */
public final class LookException extends Exception {

    /**
     * Symbolic code identifying the failure.
     */
    public final String code;

    public LookException(String code) {

        // The cast selects Exception(String) rather than Exception(Throwable); the message stays
        // null.
        super((String) null);

        this.code = code;
    }

    public LookException(String code, String detail) {

        super(detail);

        this.code = code;
    }
}
