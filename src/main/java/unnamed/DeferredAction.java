/*
 * Runs one of seven actions on target, picked by kind. Kinds 0 to 5 treat the target as a
 * VirtualPadView and any other kind as a DeviceStatusReporter, casting without checks.
 */
package unnamed;

import android.view.View;

public final class DeferredAction implements Invokable {
    public final byte kind;
    public final Object target;
    /** A one-shot action StoreNotifyTask kind 0 runs and then clears. */
    public Runnable action;

    public DeferredAction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((VirtualPadView) target).updateBrightness();
                break;
            case 1:
                VirtualPadView pad = (VirtualPadView) target;
                // Activates only if the pad is not already active, so repeated invocations do
                // nothing more.
                if (!pad.active)
                    ((VirtualPadView) target).activate();
                break;
            // Applies the screen value of the current LightSettings to the game view, then
            // schedules a frame so the change is drawn.
            case 2:
                ((VirtualPadView) target).gameView.setBrightness(((LightSettings) ((VirtualPadView) target).state.current).screen);
                ((VirtualPadView) target).scheduleFrame();
                break;
            // Hides the error view, shows the dim and emulator views, and posts RenderTask kind 6
            // to the emulator's render handler.
            case 3:
                VirtualPadView restoringPad = (VirtualPadView) target;
                restoringPad.errorView.setVisibility(View.GONE);
                restoringPad.dimView.setVisibility(View.VISIBLE);
                GlShellView emulator = restoringPad.emulatorView;
                emulator.renderHandler.post(new RenderTask(emulator, (byte) 6));
                emulator.setVisibility(View.VISIBLE);
                break;
            case 4:
                VirtualPadView visiblePad = (VirtualPadView) target;
                // PadTask kind 1 is posted for the next animation frame only while the dim view is
                // visible.
                if (visiblePad.dimView.getVisibility() == View.VISIBLE)
                    visiblePad.postOnAnimation(new PadTask(visiblePad, (byte) 1));
                break;
            // Replaces the scene with the cache's selection and increases mode by one before
            // redrawing.
            case 5:
                ((VirtualPadView) target).scene = ((VirtualPadView) target).cache.resolveSelection();
                ((VirtualPadView) target).mode = ((VirtualPadView) target).mode + 1;
                ((VirtualPadView) target).scheduleFrame();
                break;
            default:
                ((DeviceStatusReporter) target).publishStatus();
        }
        // The result is always UnitValue.INSTANCE.
        return UnitValue.INSTANCE;
    }
}
