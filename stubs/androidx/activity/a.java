// Stand-in for androidx.activity's back dispatcher base (shrunk name `a`): its callbacks and e(), which recounts whether any is enabled.
package androidx.activity;

import java.util.ArrayDeque;

public class a {
    public final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();
    public boolean hasEnabledCallbacks;

    public void e() {
        boolean any = false;
        for (OnBackPressedCallback callback : callbacks) {
            any |= callback.isEnabled();
        }
        hasEnabledCallbacks = any;
    }
}
