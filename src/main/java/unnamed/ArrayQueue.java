/*
 * A first-in, first-out queue: addLast writes at head plus size modulo the array length,
 * removeFirst takes and clears the head slot, then advances head with wraparound, and clear nulls
 * only the occupied slots.
 */
package unnamed;

import java.util.NoSuchElementException;

// A growable ring buffer queue: elementData holds the items from head on, wrapping round.
public final class ArrayQueue {
    public Object[] elementData = new Object[10];
    public int head;
    public int size;

    public final boolean isEmpty() {
        return size == 0;
    }

    public final void addLast(Object element) {
        // When full, the items are copied in queue order into an array twice as long, so head
        // restarts at 0; for example, length 10, head 7 and size 10 moves old slot 7 to index 0.
        if (size == elementData.length) {
            Object[] grown = new Object[elementData.length * 2];
            for (int i = 0; i < size; i++) {
                grown[i] = elementData[(head + i) % elementData.length];
            }
            elementData = grown;
            head = 0;
        }
        elementData[(head + size) % elementData.length] = element;
        size++;
    }

    public final Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        Object element = elementData[head];
        // Clearing the slot drops the queue's reference to the removed item.
        elementData[head] = null;
        head = (head + 1) % elementData.length;
        size--;
        return element;
    }

    public final void clear() {
        for (int i = 0; i < size; i++) {
            elementData[(head + i) % elementData.length] = null;
        }
        head = 0;
        size = 0;
    }
}
