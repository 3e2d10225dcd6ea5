package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The activity's result registry. Each launcher key has a request code (both directions are
 * kept), a callback while its owner is started, and the lifecycle observers that register and
 * unregister that callback. A result that arrives while no callback is registered waits in
 * pendingResults (raw) or parsedPendingResults (already parsed) until the next start.
 */
public final class ResultRegistry {
    public final Activity activity;
    public final LinkedHashMap keyToBinding = new LinkedHashMap();
    public final Map codeToKey = new LinkedHashMap();
    public final LinkedHashMap keyToCode = new LinkedHashMap();
    public final Map keyToCallback = new LinkedHashMap();
    public final Set launchedKeys = new LinkedHashSet();
    public final LinkedHashMap parsedPendingResults = new LinkedHashMap();
    public final Bundle pendingResults = new Bundle();

    public ResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the request of the registered launcher key. A permission request goes to
     * Activity.requestPermissions, anything else to startActivityForResult; a result known at
     * once is posted to the main thread.
     */
    public final void launch(String key, PermissionContract contract, Object input) {
        Integer requestCode = (Integer) keyToCode.get(key);
        if (requestCode == null) {
            throw new IllegalStateException("Attempting to launch an unregistered launcher with contract " + contract
                + " and input " + input + ". The launcher must be registered before launch() is called.");
        }
        launchedKeys.add(key);
        try {
            int rc = requestCode.intValue();
            Object synchronousResult = contract.getSynchronousResult(activity, input);
            if (synchronousResult != null) {
                new Handler(Looper.getMainLooper()).post(() -> dispatchResult(rc, synchronousResult));
                return;
            }
            Intent intent = contract.createIntent(activity, input);
            if (PermissionContract.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                activity.requestPermissions(intent.getStringArrayExtra(PermissionContract.EXTRA_PERMISSIONS), rc);
            } else {
                activity.startActivityForResult(intent, rc);
            }
        } catch (RuntimeException e) {
            launchedKeys.remove(key);
            throw e;
        }
    }

    /** Hands the answer of Activity.requestPermissions on as an OK result. */
    public final boolean dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intent data = new Intent()
            .putExtra(PermissionContract.EXTRA_PERMISSIONS, permissions)
            .putExtra(PermissionContract.EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
        return dispatchResult(requestCode, Activity.RESULT_OK, data);
    }

    /**
     * Delivers a raw result to the callback of the launched key, parsed by its contract, or keeps
     * it until the callback is registered. False when the request code is not one of ours.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = (String) codeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        ServicePair pair = (ServicePair) keyToCallback.get(key);
        if (pair != null && pair.first != null && launchedKeys.contains(key)) {
            launchedKeys.remove(key);
            pair.first.onResult(pair.second.parseResult(data, resultCode));
        } else {
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, new ActivityResult(resultCode, requestCode, data));
        }
        return true;
    }

    /** Delivers an already parsed result, or keeps it until the callback is registered. */
    public final boolean dispatchResult(int requestCode, Object result) {
        String key = (String) codeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        ServicePair pair = (ServicePair) keyToCallback.get(key);
        if (pair == null || pair.first == null) {
            pendingResults.remove(key);
            parsedPendingResults.put(key, result);
        } else if (launchedKeys.remove(key)) {
            pair.first.onResult(result);
        }
        return true;
    }
}
