package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.dormera.one.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// Runs one bridge action, selected by kind, on the main thread with one string argument.
public final class PermissionTask implements Runnable {
    public final byte kind;
    public final GameBridge bridge;
    public final String arg;

    public PermissionTask(GameBridge bridge, String arg, byte kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.arg = arg;
    }

    @Override
    public final void run() {
        GameBridge bridge = this.bridge;
        MainActivity activity = bridge.activity;
        switch (kind) {
            case 0: {
                // askPermission: the same keys as GameBridge.permission; any other is "blocked".
                PermissionChecker checker = (PermissionChecker) bridge.voiceStore.delegate;
                ConsoleCallback sink = (ConsoleCallback) bridge.voiceStore.bridge;
                String permission;
                if (arg.equals("microphone")) {
                    permission = "android.permission.RECORD_AUDIO";
                } else if (arg.equals("notifications")) {
                    permission = "android.permission.POST_NOTIFICATIONS";
                } else {
                    permission = null;
                }
                if (permission != null) {
                    checker.request(arg, permission, sink);
                } else {
                    try {
                        sink.dispatch("__dgPermission",
                                new JSONObject().put("key", arg).put("granted", false).put("status", "blocked"));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                break;
            }
            case 1:
            case 7:
                // openUrl / openCheckout: the URL was checked by the bridge (https, host, no user
                // info; for a checkout, the checkout host). The return comes through
                // CheckoutReturnActivity.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                }
                break;
            case 8: {
                // openSystemSettings: "notifications" opens the app's notification settings,
                // "install" the unknown-sources screen, anything else the app's details.
                Intent intent;
                if (arg.equals("notifications")) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                } else if (arg.equals("install")) {
                    intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + activity.getPackageName()));
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                }
                try {
                    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                }
                break;
            }
            case 9: {
                // shareCapture: the capture's PNG as a content URI of the file provider.
                File file = new File((File) bridge.captureStore.captureDir, arg.concat(".png"));
                Uri uri = FileProvider.getUriForFile(activity, "com.dormera.one.files", file);
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(Intent.createChooser(send, null));
                } catch (ActivityNotFoundException e) {
                }
                break;
            }
            case 2:
                // cancelLook: the download stops before its next read and reports "cancelled".
                ((java.util.Set) bridge.kitInstaller.cancelled).add(arg);
                break;
            case 3:
                // cancelGame: the same for a game download.
                bridge.gameInstaller.cancelledSlugs.add(arg);
                break;
            case 4:
            case 5: {
                // launchLicensedGame / launchGame: starts the game and records the session that
                // MainActivity reports when the user comes back.
                Intent launch = bridge.gameInstaller.packageManager.getLaunchIntentForPackage(arg);
                if (launch != null) {
                    try {
                        activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ((SessionTracker) bridge.feedbackRepository.delegate).start(arg);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                break;
            }
            case 6:
                // uninstallGame: the system asks the user; installedVersions shows the outcome.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + arg))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                }
                break;
            default:
                break;
        }
    }
}
