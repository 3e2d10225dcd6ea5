/*
 * Bound callable that, when invoked, makes the receiving OnBackPressedDispatcher recompute which
 * of its callbacks are enabled, then returns the unit value. Arity, owner, declaring class, name,
 * descriptor and dispatch tag all pass straight to BoundReference.
 */
package unnamed;

public final class ActivityRunnable extends BoundReference implements Invokable {
    public final byte mode;

    public ActivityRunnable(int arity, Object owner, Class declaringClass, String name, String desc, int dispatchTag, byte mode) {
        super(arity, owner, declaringClass, name, desc, dispatchTag);
        this.mode = mode;
    }

    /**
     * Both branches call updateEnabledCallbacks() on the receiver and return the unit result, so mode never changes
     * behaviour.
     */
    @Override
    public final Object invoke() {
        byte mode = this.mode;
        UnitValue unit = UnitValue.INSTANCE;
        // The receiver is the field inherited from BoundReference and is cast on every call, so a
        // receiver of any other type fails with ClassCastException.
        Object obj = this.receiver;
        switch (mode) {
            case 0:
                ((androidx.activity.OnBackPressedDispatcher) obj).updateEnabledCallbacks();
                return unit;
            default:
                ((androidx.activity.OnBackPressedDispatcher) obj).updateEnabledCallbacks();
                return unit;
        }
    }
}
