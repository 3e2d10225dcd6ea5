/*
 * Packs many small jobs into one Runnable, chosen by kind, with target cast to the type that kind
 * expects. Polling kinds reschedule by posting this same runnable again on the target's handler.
 * Status reposts every 60 s unconditionally, while brightness (500 ms), playback (100 ms),
 * recording (50 ms) and the web console (150 ms) repost only while a guard on the target holds.
 * The other kinds act once: closing or logging a session, queueing a relay event, force-releasing
 * a wake lock, failing a pending RPC, or releasing a callback under its lock.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Relay.Event;

public final class TaskRunnable implements java.lang.Runnable {
  /**
   * Selects the job in run(); a target of the wrong type throws ClassCastException there.
   */
  public final byte kind;
  public final Object target;

  public TaskRunnable(Object target, byte kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Fixes kind to 9 and keeps only the error; the cancelable argument is not stored.
   */
  public TaskRunnable(CancelableLifecycleCallback cancelable,
               ApiResponse timeoutError) {
    this.kind = 9;
    this.target = timeoutError;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        DeviceStatusReporter reporter = (DeviceStatusReporter) target;
        reporter.publishStatus();
        // Reposts unconditionally, so status keeps publishing every 60000 ms until this runnable
        // is removed from the handler.
        reporter.handler.postDelayed(this, 60000);
        break;
      }
      case 1: {
        Flusher flusher = (Flusher) target;
        flusher.flush();
        throw null;
      }
      case 2: {
        DisplayWatcher autoBrightness = (DisplayWatcher) target;
        if (autoBrightness.enabled && autoBrightness.ready) {
          if (!Float.isNaN(autoBrightness.lux) && !Float.isNaN(autoBrightness.referenceLux)) {
            // Brightness shifts by 0.3 per decade of lux relative to referenceLux. For example,
            // lux 99 against reference 9 gives (2 - 1) * 0.3 = 0.3, which is added to offset.
            float logLux = ((float) Math.log10(autoBrightness.lux + 1) - (float) Math.log10(autoBrightness.referenceLux + 1)) * 0.30f;
            float target = NumberMath.clamp(autoBrightness.offset + logLux, 0.012f, 1.0f);
            // Changes under 0.03 count as noise and cancel any pending change.
            if (Math.abs(target - autoBrightness.brightness) < 0.03f) {
              autoBrightness.pendingSince = 0;
            } else {
              boolean rising = target > autoBrightness.brightness;
              long now = SystemClock.uptimeMillis();
              // A new pending change, or one that reversed direction, restarts the dwell timer.
              if (autoBrightness.pendingSince == 0 || autoBrightness.pendingRising != rising) {
                autoBrightness.pendingSince = now;
                autoBrightness.pendingRising = rising;
              } else {
                long dwell = now - autoBrightness.pendingSince;
                // Rising changes apply after 2000 ms of steady dwell and falling ones after 4000
                // ms, so brightness rises faster than it dims.
                if (dwell >= (rising ? 2000L : 4000L)) {
                  autoBrightness.pendingSince = 0;
                  if (target != autoBrightness.brightness) {
                    autoBrightness.brightness = target;
                    autoBrightness.listener.invoke();
                  }
                }
              }
            }
          }
          // Keeps polling while enabled and ready, even when a lux reading is NaN.
          autoBrightness.handler.postDelayed(this, 500L);
        }
        break;
      }
      case 3: {
        PlaybackController pc = (PlaybackController) target;
        if (pc.player != null && pc.playingId != null) {
          pc.report(pc.playingId, "playing", pc.player.getCurrentPosition(), pc.player.getDuration());
          // Progress is reported once even while paused, but polling continues only while the
          // player is playing.
          if (pc.player.isPlaying()) pc.handler.postDelayed(this, 100L);
        }
        break;
      }
      case 4: {
        VoiceRecorder vr = (VoiceRecorder) target;
        if (vr.recorder != null) {
          long ms = SystemClock.elapsedRealtime() - vr.startTimeMs;
          int amp = 0;
          try {
            // getMaxAmplitude can throw when the recorder is in the wrong state; the level then
            // stays 0.
            amp = vr.recorder.getMaxAmplitude();
          } catch (RuntimeException ignored) {
          }
          // Maps amplitude to dBFS plus 50, divided by 50 and floored at 0. Full scale 32767 gives
          // 1.0, and about 327 (-40 dB) gives 0.2.
          double level = amp > 0 ? NumberMath.clampMin((20.0 * Math.log10(amp / 32767.0) + 50.0) / 50.0, 0.0) : 0;
          try {
            vr.eventSink.send(new JSONObject().put("type", "rec").put("state", "recording").put("ms", ms).put("level", level));
          } catch (JSONException e) {
            // run() cannot declare JSONException, so it is rethrown unchecked.
            throw sneakyThrow(e);
          }
          vr.handler.postDelayed(this, 50L);
        }
        break;
      }
      case 5: {
        WebConsole wc = (WebConsole) target;
        // Ticks every 150 ms only while both running and resumed. The script runs only once the
        // page is ready and a view exists.
        if (wc.running && wc.resumed) {
          if (wc.pageReady && wc.webView != null) {
            // Yields 'a' when the game layer is on top and 'o' when a '.rest.off' element exists.
            wc.webView.evaluateJavascript(
                "(function(){var d=window.__dbg;if(!d)return '';"
                    + "var L=d.layers,t=L[L.length-1];"
                    + "return (d.S.gameLayer&&t===d.S.gameLayer?'a':'')"
                    + "+"
                    + "(document.querySelector('.rest.off')?'o':'')"
                    + "})()",
                new ScriptResultCallback(wc));
          }
          wc.handler.postDelayed(this, 150L);
        }
        break;
      }
      case 6: {
        Session session = (Session) target;
        session.close();
        break;
      }
      case 7: {
        SessionContext wrapper = (SessionContext) target;
        Session session = wrapper.session;
        Client client = session.client;
        client.log(client.getClass().getName() + " disconnecting because it was signed out.");
        break;
      }
      case 8: {
        ((Relay) target).queue.offer(new Event(4));
        break;
      }
      case 9:
        throw null;
      case 10: {
        WakeLockController controller = (WakeLockController) target;
        // Holding controller.lock keeps other users of that lock from changing the hold between
        // the check and the forced release.
        synchronized (controller.lock) {
          if (controller.isHeld()) {
            Log.e("WakeLock", controller.tag + " ** IS FORCE-RELEASED ON TIMEOUT **");
            controller.forceRelease();
            if (controller.isHeld()) {
              controller.state = 1;
              controller.onReleased();
            }
          }
        }
        break;
      }
      case 11: {
        // The warning is logged only when this timeout actually fails the task; if a response
        // already completed it, trySetException returns false and nothing is logged.
        if (((TaskCompletionSource) target).trySetException(new IOException("TIMEOUT"))) {
          Log.w("Rpc", "No response");
        }
        break;
      }
      default: {
        // Reached for kind 12 and above, or negative kinds; the callback is released while the
        // task's lock is held.
        synchronized (((CallbackTask) target).lock) {
          ((Releasable) ((CallbackTask) target).callback).release();
        }
        break;
      }
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
