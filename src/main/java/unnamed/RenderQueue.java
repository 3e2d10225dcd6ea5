/*
 * A circular array: head indexes the first element and size counts them, so slot (head + i) mod
 * length holds element i. Each add calls grow first. Each remove nulls the slot it empties so no
 * stale reference stays, and a remove on an empty queue throws.
 */
package unnamed;

/** A growable double-ended queue that also holds nulls. */
public final class RenderQueue {
    public Object[] elementData = new Object[8];
    public int head;
    public int size;

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final void addFirst(Object element) {
        this.grow();
        // Adding the length before the modulo keeps the index non-negative: head 0 with length 8
        // gives 7.
        this.head = (this.head - 1 + this.elementData.length) % this.elementData.length;
        this.elementData[this.head] = element;
        this.size++;
    }

    public final void addLast(Object element) {
        this.grow();
        // Head 6 and size 3 with length 8 write slot 1, wrapping past the end.
        this.elementData[(this.head + this.size) % this.elementData.length] = element;
        this.size++;
    }

    public final Object removeFirst() {
        if (this.size == 0) {
            throw new java.util.NoSuchElementException("The queue is empty.");
        }
        Object element = this.elementData[this.head];
        this.elementData[this.head] = null;
        this.head = (this.head + 1) % this.elementData.length;
        this.size--;
        return element;
    }

    public final Object removeLast() {
        if (this.size == 0) {
            throw new java.util.NoSuchElementException("The queue is empty.");
        }
        // Head stays put; only size shrinks.
        int index = (this.head + this.size - 1) % this.elementData.length;
        Object element = this.elementData[index];
        this.elementData[index] = null;
        this.size--;
        return element;
    }

    public final void clear() {
        // The current capacity is kept.
        java.util.Arrays.fill(this.elementData, null);
        this.head = 0;
        this.size = 0;
    }

    private void grow() {
        // Grows only when full. The copy puts the elements at the start in queue order, so with
        // head 6 and length 8 the new array begins with old slots 6, 7, 0 and so on.
        if (this.size < this.elementData.length) {
            return;
        }
        Object[] larger = new Object[this.elementData.length * 2];
        for (int i = 0; i < this.size; i++) {
            larger[i] = this.elementData[(this.head + i) % this.elementData.length];
        }
        this.elementData = larger;
        this.head = 0;
    }
}
