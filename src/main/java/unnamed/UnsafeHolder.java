/*
 * Gets sun.misc.Unsafe once, in the static initializer, by making its private static theUnsafe
 * field accessible and reading it. Any reflective failure becomes an ExceptionInInitializerError,
 * so the class fails to load.
 */
package unnamed;

import java.lang.reflect.Field;

/** The platform's Unsafe, for volatile field access by offset. */
public final class UnsafeHolder {
    public static final sun.misc.Unsafe UNSAFE;

    private UnsafeHolder() {
    }

    static {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
