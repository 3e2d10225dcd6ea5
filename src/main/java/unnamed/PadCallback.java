package unnamed;

import android.view.View;

/**
 * The pad's one-argument callbacks: 0 the shell failed to start (the argument is the cause), 1 the
 * page set a power state.
 */
public final class PadCallback implements PartVisibility {
    public final Object target;
    public final byte kind;

    public PadCallback(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        VirtualPadView view = (VirtualPadView) this.target;
        if (this.kind == 0) {
            // Undone by the retry button (DeferredAction kind 3).
            view.errorView.setVisibility(View.VISIBLE);
            view.dimView.setVisibility(View.GONE);
            view.emulatorView.setVisibility(View.GONE);
        } else {
            VirtualPadView.onPowerChanged(view, (PowerState) value);
        }
        return UnitValue.INSTANCE;
    }
}
