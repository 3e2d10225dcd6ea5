/*
 * Lets a GeneratedSequence be iterated only once, even when several threads ask.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** Wraps a sequence so that it can be iterated only once. */
public final class SingleUseSequence {
    public final AtomicReference sequenceRef;

    public SingleUseSequence(GeneratedSequence sequence) {
        this.sequenceRef = new AtomicReference(sequence);
    }

    public final Iterator iterator() {
        // getAndSet clears the reference atomically, so only the first caller gets the sequence;
        // every later call finds null and throws.
        GeneratedSequence sequence = (GeneratedSequence) sequenceRef.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
