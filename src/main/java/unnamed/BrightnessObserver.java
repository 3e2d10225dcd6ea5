package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

/** Tells a DisplayWatcher that the system brightness or its mode changed. */
public final class BrightnessObserver extends ContentObserver {
    public final DisplayWatcher watcher;

    public BrightnessObserver(DisplayWatcher watcher, Handler handler) {
        super(handler);
        this.watcher = watcher;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.watcher.refresh();
    }
}
