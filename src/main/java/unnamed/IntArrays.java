package unnamed;

public abstract class IntArrays {
    /** Copies the whole source into the destination at the offset; the last argument is unused. */
    public static int[] copyChanged(int[] source, int[] destination, int offset, int unused) {
        System.arraycopy(source, 0, destination, offset, source.length);
        return destination;
    }
}
