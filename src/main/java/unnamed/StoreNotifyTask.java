/*
 * Runs one of several unrelated jobs chosen by the type byte, casting payload to the class that
 * job expects. The jobs run a deferred action, release a sound pool, refresh network status,
 * notify settings listeners, open an install-permission screen, persist a topic queue, finish a
 * timed-out service intent and run a store step. A payload of the wrong class makes the cast throw
 * ClassCastException.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StoreNotifyTask implements Runnable {
  public final byte type;
  public final Object payload;

  public StoreNotifyTask(Object payload, byte type) {
    this.type = type;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        DeferredAction holder = (DeferredAction) this.payload;
        Runnable runnable = holder.action;
        if (runnable != null) {
          runnable.run();
          // The action is cleared after it runs, so running this task again does nothing.
          holder.action = null;
        }
        return;
      case 1:
        ((StickSoundPlayer) this.payload).soundPool.release();
        return;
      case 2:
        DeviceStatusReporter reporter = (DeviceStatusReporter) this.payload;
        reporter.networkStatus = DeviceStatusReporter.defaultNetworkJson();
        reporter.publishStatus();
        return;
      case 3:
        CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) ((SettingsStore) this.payload).listeners;
        Iterator it = listeners.iterator();
        // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
        // invoke do not disturb the loop.
        while (it.hasNext()) {
          ((Invokable) it.next()).invoke();
        }
        return;
      case 4:
        Iterator it2 = ((EntryRegistry) this.payload).entries.iterator();
        // Only the first entry is looked at: handle is called once if any entry exists, and never
        // otherwise.
        if (it2.hasNext()) {
          it2.next().getClass();
          EntryHandler.handle();
        }
        return;
      case 5:
        Context activity = ((GameInstaller) this.payload).activity;
        try {
          // FLAG_ACTIVITY_NEW_TASK lets this start from a context that may not be an activity. A
          // device without this settings screen is silently ignored.
          activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                Uri.parse("package:" + activity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException unused) {}
        return;
      case 6:
        CopyOnWriteArrayList listeners2 = (CopyOnWriteArrayList) ((SettingsStore) this.payload).listeners;
        Iterator it3 = listeners2.iterator();
        while (it3.hasNext()) {
          ((Invokable) it3.next()).invoke();
        }
        return;
      case 7:
        final FeedbackRepository repo = (FeedbackRepository) this.payload;
        ArrayDeque arrayDeque = (ArrayDeque) repo.operationQueue;
        // The queue is locked so it cannot change while being written. Each entry is followed by a
        // comma, so entries a and b are saved as "a,b,".
        synchronized (arrayDeque) {
          SharedPreferences.Editor edit = ((SharedPreferences) repo.preferences).edit();
          StringBuilder sb = new StringBuilder();
          Iterator it4 = ((ArrayDeque) repo.operationQueue).iterator();
          while (it4.hasNext()) {
            sb.append((String) it4.next()).append(",");
          }
          // commit writes synchronously on this thread.
          edit.putString("topic_operation_queue", sb.toString()).commit();
        }
        return;
      case 8:
        ServiceIntentJob job = (ServiceIntentJob) this.payload;
        Log.w("FirebaseMessaging", "Service took too long to process intent: " + job.intent.getAction() + " finishing.");
        // Completing with null releases anyone waiting on the job.
        job.completion.complete(null);
        return;
      default:
        WorkInitializer initializer = (WorkInitializer) this.payload;
        ((SqliteEventStore) initializer.store).runGuarded(new StoreStep(initializer, (byte) 6));
        return;
    }
  }
}
