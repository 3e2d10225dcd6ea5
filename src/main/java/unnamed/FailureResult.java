package unnamed;

import java.io.Serializable;

/** A result that holds the failure a computation ended with instead of a value. */
public final class FailureResult implements Serializable {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
