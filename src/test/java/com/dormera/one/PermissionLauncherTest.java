/*
 * Checks the path of a page permission request: the bridge's askPermission takes a page key such
 * as microphone, the activity asks Android for the matching permission through its result
 * registry, and the answer returns to the page as a __dgPermission script. Each test builds its
 * own ConsoleHarness and reads the activity's recorded request and the scripts the page received.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J15: the page's askPermission goes through the activity's result registry and back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class PermissionLauncherTest {
    static final String MIC = "android.permission.RECORD_AUDIO";

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh harness and activity.
     */
    final ConsoleHarness console = new ConsoleHarness();
    final MainActivity activity = console.main.get();

    /**
     * Returns the request Robolectric recorded last, or null when none was made; the idle lets
     * posted work run first.
     */
    ShadowActivity.PermissionsRequest ask(String key) throws Exception {
        ConsoleHarness.call(() -> {
            console.bridge.askPermission(key);
            return null;
        });
        ConsoleHarness.idle();
        return shadowOf(activity).getLastRequestedPermission();
    }

    String pageCalls() {
        return String.join("\n", ConsoleHarness.scripts());
    }

    /**
     * Sends a single result for the request's own code and permissions, as Android would after the
     * dialog.
     */
    void answer(ShadowActivity.PermissionsRequest request, int grant) {
        StartSession.deliverPermissionAnswer(activity, request.requestCode, request.requestedPermissions, new int[] {grant});
    }

    @Test
    public void answerReachesThePage() throws Exception {
        ShadowActivity.PermissionsRequest request = ask("microphone");
        assertEquals(MIC, request.requestedPermissions[0]);
        // Request codes stay clear of the 16 bits Activity keeps for itself.
        assertTrue(request.requestCode >= 65536);
        assertFalse(pageCalls().contains("__dgPermission"));
        // The shadow application grants the permission before the answer, so any later check of
        // the permission agrees with the granted result.
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        answer(request, PackageManager.PERMISSION_GRANTED);
        String calls = pageCalls();
        assertTrue(calls, calls.contains("__dgPermission") && calls.contains("\"granted\":true"));
        // The answer ended the request: the next one in the session waits for its own answer.
        ShadowActivity.PermissionsRequest next = ask("notifications");
        assertFalse(pageCalls().contains("__dgPermission"));
        assertEquals("android.permission.POST_NOTIFICATIONS", next.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(next.requestedPermissions);
        answer(next, PackageManager.PERMISSION_GRANTED);
        calls = pageCalls();
        // The notifications key maps to POST_NOTIFICATIONS, and the page gets its key, the grant
        // and a status string.
        assertTrue(calls, calls.contains("{\"key\":\"notifications\",\"granted\":true,\"status\":\"granted\"}"));
    }

    @Test
    public void deniedAndUnknownCodes() throws Exception {
        ShadowActivity.PermissionsRequest request = ask("microphone");
        // A code the registry never handed out goes on to Activity and reaches no callback.
        StartSession.deliverPermissionAnswer(activity, request.requestCode + 1, request.requestedPermissions, new int[] {0});
        assertFalse(pageCalls().contains("__dgPermission"));
        // The real code still works after the unknown one, and a denial reaches the page as
        // granted false.
        answer(request, PackageManager.PERMISSION_DENIED);
        String calls = pageCalls();
        assertTrue(calls, calls.contains("\"granted\":false"));
    }

    @Test
    public void heldPermissionAnswersWithoutAsking() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        // A permission already held shows no request and answers the page at once.
        assertNull(ask("microphone"));
        String calls = pageCalls();
        assertTrue(calls, calls.contains("\"granted\":true"));
    }

    @Test
    public void answerWhileStoppedWaitsForTheNextStart() throws Exception {
        ShadowActivity.PermissionsRequest request = ask("microphone");
        // Stopped before the answer, the activity holds the result and passes it to the page on
        // the next start.
        console.main.pause().stop();
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertFalse(pageCalls().contains("__dgPermission"));
        console.main.start();
        String calls = pageCalls();
        assertTrue(calls, calls.contains("\"granted\":true"));
    }

    @Test
    public void destroyForgetsTheLauncher() {
        // One launcher is registered when the activity is created; destroy empties all three
        // registry maps and the lifecycle observers.
        assertEquals(1, activity.resultRegistry.keyToCode.size());
        console.main.pause().stop().destroy();
        assertTrue(activity.resultRegistry.keyToCode.isEmpty());
        assertTrue(activity.resultRegistry.codeToKey.isEmpty());
        assertTrue(activity.resultRegistry.keyToBinding.isEmpty());
        assertTrue(activity.lifecycleTracker.observers.isEmpty());
    }
}
