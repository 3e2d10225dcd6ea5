/*
 * Immutable record of a continuation's result together with its cancellation handler, cancellation
 * callback, idempotent-resume token and cancellation cause. equals, hashCode and toString cover
 * all five fields. The mask constructor and copy build variants of it by testing bits 2, 4 and 16
 * of a mask.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CompletedContinuation {
    public final Object result;

    public final CancelHook cancelHandler;

    public final TriFunction onCancellation;

    public final Object idempotentResume;

    public final Throwable cancelCause;

    public CompletedContinuation(final Object result, final CancelHook cancelHandler, final TriFunction onCancellation, final Object idempotentResume, final Throwable cancelCause) {
        super();
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    public CompletedContinuation(Object result, CancelHook cancellationHandler, TriFunction onCancellation, CancellationException cancellationException, int mask) {
        // Bits 2, 4 and 16 of mask drop the handler, callback and cause; for example, mask = 6 drops the
        // handler and callback. idempotentResume is always null.
        this(result, (mask & 2) != 0 ? null : cancellationHandler, (mask & 4) != 0 ? null : onCancellation, null, (mask & 16) != 0 ? null : cancellationException);
    }

    /**
     * Unlike the constructor, a set bit here keeps a field from the source. Bit 2 keeps the
     * source's handler instead of the given one, and bit 16 keeps the source's cause instead of
     * the given exception. Result, callback and idempotentResume always come from the source, so
     * mask = 18 returns an equal copy.
     */
    public static CompletedContinuation copy(CompletedContinuation source, CancelHook cancelHandler, CancellationException cancellationException, int mask) {
        Object result = source.result;
        if ((mask & 2) != 0) {
            cancelHandler = source.cancelHandler;
        }
        TriFunction onCancellation = source.onCancellation;
        Object idempotentResume = source.idempotentResume;
        Throwable cause = (mask & 16) != 0 ? source.cancelCause : cancellationException;
        return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, cause);
    }

    @Override
    public final boolean equals(Object obj) {
        // The same object is equal at once. Otherwise the fields are compared in declaration
        // order, and the first mismatch returns false.
        if (this != obj) {
            if (!(obj instanceof CompletedContinuation)) {
                return false;
            }

            CompletedContinuation other = (CompletedContinuation) obj;
            if (!ObjectEquals.areEqual(this.result, other.result)) {
                return false;
            }

            if (!ObjectEquals.areEqual(this.cancelHandler, other.cancelHandler)) {
                return false;
            }

            if (!ObjectEquals.areEqual(this.onCancellation, other.onCancellation)) {
                return false;
            }

            if (!ObjectEquals.areEqual(this.idempotentResume, other.idempotentResume)) {
                return false;
            }

            if (!ObjectEquals.areEqual(this.cancelCause, other.cancelCause)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        Object value = this.result;
        int last = 0;
        // The result is r·31⁴ + h·31³ + c·31² + i·31 + k over the five fields' hashes, with a null
        // field counted as 0. All-null fields therefore hash to 0, and equal records hash alike.
        int hash = (value == null ? 0 : value.hashCode()) * 31;
        CancelHook handler = this.cancelHandler;
        value = handler == null ? null : handler;
        hash = (hash + (value == null ? 0 : value.hashCode())) * 31;
        TriFunction callback = this.onCancellation;
        value = callback == null ? null : callback;
        hash = (hash + (value == null ? 0 : value.hashCode())) * 31;
        value = this.idempotentResume;
        hash = (hash + (value == null ? 0 : value.hashCode())) * 31;
        Throwable cause = this.cancelCause;
        value = cause == null ? null : cause;
        if (value != null) {
            last = value.hashCode();
        }

        return hash + last;
    }

    @Override
    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }
}
