package unnamed;

import android.view.View;

/** The pad's posted tasks: 1 hides the cover once the shell shows, 5 the screen timeout, 6 a frame retry. */
public final class PadTask implements Runnable {
    public final VirtualPadView view;
    public final byte kind;

    public PadTask(VirtualPadView view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                this.view.dimView.setVisibility(View.GONE);
                break;
            case 5:
                this.view.updateKeepScreenOn();
                break;
            default:
                this.view.scheduleFrame();
        }
    }
}
