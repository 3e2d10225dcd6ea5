package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Posts back-dispatcher refreshes to the main thread (BackgroundTask2 kind 1). */
public final class CallbackHost {
    /** Counts the hosts made; read once to load the class. */
    public static int sequence;
    public final Handler dispatcher = new Handler(Looper.getMainLooper());

    public CallbackHost() {
        sequence++;
    }

    /** Runs the dispatcher's updateEnabledCallbacks() on the host's thread. */
    public static final class Refresh implements Runnable {
        public final androidx.activity.OnBackPressedDispatcher callback;
        public final CallbackHost host;

        public Refresh(androidx.activity.OnBackPressedDispatcher callback, CallbackHost host) {
            this.callback = callback;
            this.host = host;
        }

        @Override
        public final void run() {
            callback.updateEnabledCallbacks();
        }
    }
}
