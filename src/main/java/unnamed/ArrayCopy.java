package unnamed;

/** Array copies and the shared empty arrays of the packed collections. */
public final class ArrayCopy {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayCopy() {
    }

    /** Copies src[start, end) into dst at destOff. */
    public static void copyInts(int[] src, int[] dst, int destOff, int start, int end) {
        System.arraycopy(src, start, dst, destOff, end - start);
    }

    /** Copies src[start, end) into dst at destOff. */
    public static void copyObjects(Object[] src, Object[] dst, int destOff, int start, int end) {
        System.arraycopy(src, start, dst, destOff, end - start);
    }

    /** Copies src[0, end) to the start of dst; the mask marks the defaulted arguments. */
    public static void copyIntsDefault(int[] src, int[] dst, int end, int mask) {
        System.arraycopy(src, 0, dst, 0, end);
    }

    /** Copies src[0, end) to destOff of dst; the mask marks the defaulted arguments. */
    public static void copyObjectsDefault(Object[] src, Object[] dst, int destOff, int end, int mask) {
        System.arraycopy(src, 0, dst, destOff, end);
    }

    /** Copies src[start, end) into dst at destOff. */
    public static void copyInto(int destOff, int start, int end, byte[] src, byte[] dst) {
        System.arraycopy(src, start, dst, destOff, end - start);
    }

    /** Throws when toIndex lies beyond size. */
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
