/*
 * Splits a string into lines lazily, treating "\r\n", a lone '\n' or a lone '\r' as one line
 * break, and returning each line without its break. hasNext scans forward from start to the next
 * break and caches the line end and break length. next consumes that cached line and moves start
 * past the break, so calls must alternate through hasNext, which next does itself. A trailing
 * break yields a final empty line, and an empty input yields one empty line.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator, MappedMarker {
    public final String input;
    /**
     * 0 means the next line is not yet scanned, 1 means a scanned line is waiting for next, and 2
     * means iteration has finished.
     */
    public byte state;
    public int start;
    public int end;
    public int delimiterLength;

    public LineIterator(String input) {
        this.input = input;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        byte b = this.state;
        switch (b) {
            case 0:
                int i = this.delimiterLength;
                // A length of -1 is stored after the last line was found, so this is the end of
                // iteration.
                if (i < 0) {
                    this.state = (byte) 2;
                    return false;
                } else {
                    String text = this.input;
                    int end = text.length();
                    int pos = this.start;
                    int length = text.length();
                    // Delimiter length: 2 for "\r\n", 1 for a lone '\n' or '\r', -1 once the text is used up.
                    int delimiter = 2;
                    while (true) {
                        if (pos >= length) {
                            delimiter = -1;
                            break;
                        } else {
                            char c = text.charAt(pos);
                            if (c == '\n' || c == '\r') {
                                // A '\r' that is followed by '\n' keeps delimiter at 2; any other
                                // break character counts as one character.
                                if (c != '\r' || pos + 1 >= text.length() || text.charAt(pos + 1) != '\n') {
                                    delimiter = 1;
                                }
                                end = pos;
                                break;
                            } else {
                                pos++;
                            }
                        }
                    }
                    this.state = (byte) 1;
                    this.delimiterLength = delimiter;
                    this.end = end;
                    return true;
                }
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            this.state = (byte) 0;
            int end = this.end;
            int start = this.start;
            // Example for "a\r\nb": the first line ends at 1 with delimiter 2, so start becomes 3;
            // "b" then ends at 4 with -1, and start becomes 3.
            this.start = this.delimiterLength + end;
            return this.input.subSequence(start, end).toString();
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
