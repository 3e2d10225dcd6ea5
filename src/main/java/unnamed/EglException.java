package unnamed;

/** An EGL call failed with the given EGL error code, such as 12302 (EGL_CONTEXT_LOST). */
public final class EglException extends Exception {
    public final int errorCode;

    public EglException(String message, int errorCode) {
        super(message + ": EGL error 0x" + Integer.toHexString(errorCode));
        this.errorCode = errorCode;
    }
}
