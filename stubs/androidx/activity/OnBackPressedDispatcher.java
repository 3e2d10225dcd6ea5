// Stand-in for androidx.activity.OnBackPressedDispatcher: a back press goes to the last added enabled callback, else to the fallback.
package androidx.activity;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    public final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();
    public boolean hasEnabledCallbacks;
    private final Runnable fallbackOnBackPressed;

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    /** The owner (the activity) is kept by the real library to drop the callback on destroy. */
    public final void addCallback(Object owner, OnBackPressedCallback callback) {
        callbacks.add(callback);
        updateEnabledCallbacks();
    }

    /** Recounts whether any callback is enabled. */
    public void updateEnabledCallbacks() {
        boolean any = false;
        for (OnBackPressedCallback callback : callbacks) {
            any |= callback.isEnabled();
        }
        hasEnabledCallbacks = any;
    }

    public final void onBackPressed() {
        Iterator<OnBackPressedCallback> it = callbacks.descendingIterator();
        while (it.hasNext()) {
            OnBackPressedCallback callback = it.next();
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallbackOnBackPressed != null) {
            fallbackOnBackPressed.run();
        }
    }
}
