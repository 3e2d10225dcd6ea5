/*
 * One broadcast receiver class that plays four roles picked by the mode byte, with instance cast
 * to the matching type. Mode 0 refreshes and publishes device status, and mode 1 handles
 * package-installer session results. Mode 2 signals a DisplayWatcher, and any other mode reacts to
 * audio becoming noisy.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.util.Map;

public final class MultiActionReceiver
  extends BroadcastReceiver {

    public final byte mode;
    public final Object instance;

    public MultiActionReceiver(Object instance,
      byte mode) {
        this.mode = mode;
        this.instance = instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.mode != 0) {
            if (this.mode != 1) {
                if (this.mode != 2) {
                    // getClass() on context and intent throws NullPointerException for null
                    // arguments.
                    context.getClass();
                    intent.getClass();
                    if (ObjectEquals.areEqual(intent.getAction(),
                      "android.media.AUDIO_BECOMING_NOISY"))
                        ((NoisyAudioHandler) instance).onBecomingNoisy();
                    return;
                }
                context.getClass();
                intent.getClass();
                ((DisplayWatcher) instance).listener.invoke();
                return;
            }
            context.getClass();
            intent.getClass();
            GameInstaller installer = (GameInstaller) instance;
            // Only sessions found in pendingSessions are handled; a missing extra reads as -1, and
            // any unknown id is ignored.
            int sessionId = intent.getIntExtra(
              "android.content.pm.extra.SESSION_ID", -1);
            Map sessions = installer.pendingSessions;
            GameBuild gameBuild = (GameBuild) sessions.get(
              Integer.valueOf(sessionId));
            if (gameBuild == null) return;
            // A missing status reads as 1, STATUS_FAILURE, which falls to the default branch and,
            // with no message, reports "install-failed: 1".
            int status = intent.getIntExtra(
              "android.content.pm.extra.STATUS", 1);
            switch (status) {
                case PackageInstaller.STATUS_SUCCESS:
                    sessions.remove(Integer.valueOf(sessionId));
                    GameInstaller.postStatus(installer, gameBuild,
                      "installed", 0L, 0L, null, 28);
                    break;
                // The session stays in the map, so a later broadcast for the same session is still
                // matched.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    Intent confirmIntent;
                    // From API 33 the confirmation intent is read through
                    // VibrationUtils.getIntentPayload; below that the untyped getParcelableExtra
                    // form is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        confirmIntent = (Intent) VibrationUtils.getIntentPayload(
                          intent);
                    } else {
                        confirmIntent = (Intent) intent.getParcelableExtra(
                          "android.intent.extra.INTENT");
                    }
                    if (confirmIntent != null) {
                        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installer.activity.startActivity(
                          confirmIntent);
                    }
                    break;
                default:
                    sessions.remove(Integer.valueOf(sessionId));
                    String errorMessage;
                    // Aborted sessions report "declined". Other failures use the platform message
                    // or the numeric status; e.g. status 4 with no message gives "install-failed:
                    // 4".
                    if (status == PackageInstaller.STATUS_FAILURE_ABORTED) {
                        errorMessage = "declined";
                    } else {
                        String message = intent.getStringExtra(
                          "android.content.pm.extra.STATUS_MESSAGE");
                        errorMessage = "install-failed: " +
                          (message != null ? message : String.valueOf(status));
                    }
                    installer.reportFailure(gameBuild,
                      errorMessage);
                    break;
            }
            return;
        }
        DeviceStatusReporter statusReporter = (DeviceStatusReporter) this.instance;
        context.getClass();
        intent.getClass();
        // Battery data is refreshed only for BATTERY_CHANGED, but the status is published for
        // every intent in this mode.
        if (ObjectEquals.areEqual(intent.getAction(),
          "android.intent.action.BATTERY_CHANGED"))
            statusReporter.batteryStatus = DeviceStatusReporter.batteryJson(intent);
        statusReporter.publishStatus();
    }
}
