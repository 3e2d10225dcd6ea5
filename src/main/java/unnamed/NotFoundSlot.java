/*
 * IndexSlot subtype whose shared NOT_FOUND instance carries index -1.
 */
package unnamed;

public final class NotFoundSlot extends IndexSlot {
    public static final NotFoundSlot NOT_FOUND;

    static {
        NOT_FOUND = new NotFoundSlot(-1);
    }

    public NotFoundSlot(int index) {
        super(index);
    }
}
