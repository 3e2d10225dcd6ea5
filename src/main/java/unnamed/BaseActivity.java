/*
 * Forwards each lifecycle callback to lifecycleTracker and routes back presses, permission results
 * and activity results through the dispatcher and the registry before the Activity defaults.
 * Creation events are sent after the platform call and teardown events before it, so observers see
 * a started state only once the Activity is started and see teardown before it happens.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An Activity with a lifecycle that observers follow, the registry that activity-result launchers
 * register with and get their results from, the counter their keys are numbered by, and the
 * dispatcher that hands system back to its callbacks (falling back to the plain Activity back).
 */
public class BaseActivity extends Activity implements LifecycleOwner {
    public final LifecycleTracker lifecycleTracker = new LifecycleTracker(this);
    public final ResultRegistry resultRegistry = new ResultRegistry(this);
    public final AtomicInteger nextRequestCode = new AtomicInteger();
    /**
     * The fallback calls Activity's own onBackPressed, because this class's override hands back
     * presses to the dispatcher and calling it would loop.
     */
    public final ConstantSupplier backDispatcher =
            new ConstantSupplier(new OnBackPressedDispatcher(() -> BaseActivity.super.onBackPressed()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleTracker.handleEvent(LifecycleEvent.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleTracker.handleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleTracker.handleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // The tracker hears ON_PAUSE while the Activity is still resumed, in reverse of the
        // start-up order.
        lifecycleTracker.handleEvent(LifecycleEvent.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleTracker.handleEvent(LifecycleEvent.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleTracker.handleEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ((OnBackPressedDispatcher) backDispatcher.get()).onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The registry returns true only when it owns the request code; otherwise the platform
        // default handles the result.
        if (!resultRegistry.dispatchPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
