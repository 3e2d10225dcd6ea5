/*
 * Holds one shared int constant, DEFAULT_VALUE, assigned zero during class initialization.
 */
package unnamed;

public abstract class ConstantsBase extends ConstantsBaseBaseClass {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
