/*
 * Keeps an index-addressed array of slots that grows on demand. Reads past the end return null.
 * Writes past the end copy the contents into a larger array and publish it through the volatile
 * field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class AtomicSlotArray {

    private volatile AtomicReferenceArray<Object> slots;

    public final int size() {
        return this.slots.length();
    }

    public final Object get(int i) {
        AtomicReferenceArray<Object> atomicReferenceArray = this.slots;
        if (i < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(i);
        }
        return null;
    }

    public final void set(int i, Slot slot) {
        AtomicReferenceArray<Object> atomicReferenceArray = this.slots;
        int length = atomicReferenceArray.length();
        if (i < length) {
            atomicReferenceArray.set(i, slot);
            return;
        }
        // Growth doubles the length but reaches at least i + 1. For example, length 4 with i = 5
        // gives 8, and length 4 with i = 9 gives 10.
        int newSize = length * 2;
        int required = i + 1;
        if (newSize < required) {
            newSize = required;
        }
        AtomicReferenceArray<Object> grown = new AtomicReferenceArray<>(newSize);
        for (int j = 0; j < length; j++) {
            grown.set(j, atomicReferenceArray.get(j));
        }
        grown.set(i, slot);
        this.slots = grown;
    }

    public AtomicSlotArray(int capacity) {
        this.slots = new AtomicReferenceArray<>(capacity);
    }
}
