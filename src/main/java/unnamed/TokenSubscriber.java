/*
 * Schedules heartbeat work on the given executor. The store is built lazily from the context and
 * app name. Both public methods check the user unlock state first. While the user is locked they
 * return an already finished result instead of scheduling work.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class TokenSubscriber implements TokenProvider, HeartBeatRecorder {
  public final InstanceProvider config;
  public final LazyValue lazyStore;
  public final Executor executor;
  public final Context context;
  public final Set keys;

  public TokenSubscriber(
      Context context,
      String appName,
      Set keys,
      InstanceProvider config,
      Executor executor) {
    // The store is built only when first requested.
    this.lazyStore = new LazyValue(new ComponentFactory(context, appName, (byte) 1));
    this.keys = keys;
    this.executor = executor;
    this.config = config;
    this.context = context;
  }

  // Resolves to an empty string while the user is locked.
  public final Task fetchHeartBeatHeader() {
    if (!UserUnlockState.isUnlocked(this.context)) {
      return NumberMath.forResult("");
    }
    // Mode 0 of BackgroundCallable does the fetch, and the task resolves with its result.
    return NumberMath.call(this.executor, new BackgroundCallable(this, (byte) 0));
  }

  // Does nothing without keys or while the user is locked.
  public final void registerHeartBeat() {
    // The finished tasks made here are discarded, so callers cannot wait on registration.
    if (!(this.keys.size() > 0)) { NumberMath.forResult(null); return; }
    if (!UserUnlockState.isUnlocked(this.context)) { NumberMath.forResult(null); return; }
    NumberMath.call(this.executor, new BackgroundCallable(this, (byte) 1));
  }
}
