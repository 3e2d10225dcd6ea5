/*
 * Ties one result-registry key to a lifecycle. On ON_START it registers the callback with its
 * contract and delivers any result that arrived while stopped. On ON_STOP it unregisters the
 * callback, and on ON_DESTROY it removes the key's remaining state from the registry; all other
 * events are ignored. The registry's maps and bundle are shared, so each step touches only entries
 * under this key.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RegistryObserver implements LifecycleEventObserver {

    public final ResultRegistry registry;

    public final String key;

    public final ResultCallback callback;

    public final PermissionContract contract;

    public RegistryObserver(ResultRegistry registry, String key, ResultCallback callback, PermissionContract contract) {
        this.registry=registry;
        this.key=key;
        this.callback=callback;
        this.contract=contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent event) {
        ResultRegistry registry=this.registry;
        Bundle pendingResults=registry.pendingResults;
        Map keyToCallback=registry.keyToCallback;
        LinkedHashMap parsedPendingResults=registry.parsedPendingResults;
        String key=this.key;
        if (LifecycleEvent.ON_START == event) {
            ResultCallback callback=this.callback;
            PermissionContract contract=this.contract;
            // The callback is registered before any pending result is delivered, so the key has a
            // live callback from this point on.
            keyToCallback.put(key, new ServicePair(callback, contract));
            // A result that has already been parsed is removed before it is delivered, so it
            // cannot be delivered again on a later start.
            if (parsedPendingResults.containsKey(key)) {
                Object parsedPendingResult=parsedPendingResults.get(key);
                parsedPendingResults.remove(key);
                callback.onResult(parsedPendingResult);
            }
            // A raw ActivityResult stored in the bundle is parsed through the contract with its
            // data and result code, then removed from the bundle.
            ActivityResult pendingResult=(ActivityResult) BundleUtils.getParcelable(pendingResults, key);
            if (pendingResult != null) {
                pendingResults.remove(key);
                int resultCode=pendingResult.resultCode;
                callback.onResult(contract.parseResult(pendingResult.data, resultCode));
                return;
            }
            return;
        }
        if (LifecycleEvent.ON_STOP == event) {
            keyToCallback.remove(key);
            return;
        }
        if (LifecycleEvent.ON_DESTROY != event) {
            return;
        }
        LinkedHashMap keyToLifecycleContainers=registry.keyToBinding;
        // The key's request code is released from both code maps only when the key is not in
        // launchedKeys; a launched key keeps its mapping.
        if (!registry.launchedKeys.contains(key)) {
            Integer requestCode=(Integer) registry.keyToCode.remove(key);
            if (requestCode!=null) {
                registry.codeToKey.remove(requestCode);
            }
        }
        keyToCallback.remove(key);
        // Undelivered results are logged and dropped, because the callback for this key has just
        // been removed.
        if (parsedPendingResults.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + parsedPendingResults.get(key));
            parsedPendingResults.remove(key);
        }
        if (pendingResults.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + 
            (ActivityResult)BundleUtils.getParcelable(pendingResults,key));
            pendingResults.remove(key);
        }
        // Every observer queued for this key is removed from its owner, then the queue is emptied
        // and the key's entry is dropped.
        PendingQueue lifecycleContainer=(PendingQueue) keyToLifecycleContainers.get(key);
        if (lifecycleContainer!=null) {
            ArrayList observers=lifecycleContainer.queue;
            int size=observers.size();
            int i=0;
            while (i < size) {
                Object observer=observers.get(i);
                i++;
                lifecycleContainer.owner.removeObserver((LifecycleEventObserver) observer);
            }
            observers.clear();
            keyToLifecycleContainers.remove(key);
        }
    }
}
