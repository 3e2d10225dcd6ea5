/*
 * Iterates a generated sequence lazily, computing each value only when hasNext or next needs it.
 * The first value is a random seed; each later value is the sequence's function applied to the
 * previous one, and a null result ends iteration. remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ReadOnlyIterator implements Iterator, MappedMarker {
	public Object nextValue;
	public final GeneratedSequence source;
	public int state;

	public ReadOnlyIterator(GeneratedSequence source) {
		this.source = source;
		state = -2;
	}

	public final void computeNext() {
		Object next;
		// The first value is a random seed, later ones come from the sequence's function
		if (state == -2) next = RandomSource.DEFAULT.nextInt(2147418112) + 65536;
		else next = ((PartVisibility) source.nextFunction).invoke(nextValue);

		nextValue = next;
		// State 0 means finished, 1 means a value is waiting, -1 means the next value must be
		// computed, and -2 means the seed has not been drawn.
		state = next == null ? 0 : 1;
	}

	@Override
	public final boolean hasNext() {
		if (state < 0) computeNext();

		return state == 1;
	}

	@Override
	public final Object next() {
		if (state < 0) computeNext();

		if (state == 0) throw new NoSuchElementException();
		Object result = nextValue;
		result.getClass();

		// Setting -1 makes the next hasNext or next call compute a new value from the one just
		// returned.
		state = -1;
		return nextValue;
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
