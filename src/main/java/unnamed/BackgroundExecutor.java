/*
 * Hands out one shared instance, built on the first call under a class-level lock.
 */
package unnamed;

import java.util.concurrent.Executors;

// Lazily created singleton.
public final class BackgroundExecutor extends ObjectEquals {
  public static volatile BackgroundExecutor instance;

  public static BackgroundExecutor getInstance() {
    if (instance == null) {
      synchronized (BackgroundExecutor.class) {
        // Checked again inside the lock so two threads that both saw null still build only one
        // instance.
        if (instance == null) {
          BackgroundExecutor bgExecutor = new BackgroundExecutor();
          Executors.newFixedThreadPool(4, new WorkerThreadFactory());
          instance = bgExecutor;
        }
      }
    }
    return instance;
  }
}
