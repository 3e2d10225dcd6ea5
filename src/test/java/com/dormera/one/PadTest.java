/*
 * Robolectric tests that drive MainActivity the way a device would: gamepad keys, joystick motion,
 * touches on the pad, battery broadcasts and calls into the page's native bridge. The WebView,
 * SoundPool and EGL14 shadows record or stand in for device behaviour, so most assertions read the
 * scripts sent to the page or the pad's own fields after the main looper is idled.
 * PadHost.GlHost.available and PadHost.SoundPoolHost.plays are static, so a value set in one test
 * carries into the next unless a test sets it again.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.security.Security;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.CircleHitArea;
import unnamed.SoundEntry;
import unnamed.StickSoundPlayer;
import unnamed.VirtualPadView;
import unnamed.WebConsole;

/** The pad: gamepad keys and sticks, touches, device status, the shell's error view, power and light. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {StartSession.RecordingWebView.class, PadHost.SoundPoolHost.class, PadHost.GlHost.class})
public class PadTest {
    // Runs once before any test in the class and adds the provider to the JVM-wide Security list,
    // so it stays registered for every later test in the same JVM.
    @BeforeClass
    public static void keystore() {
        Security.addProvider(new keystore.AndroidKeyStoreProvider());
    }

    // Idling first lets work already posted to the main looper run before the recorded scripts are
    // read.
    static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        return StartSession.RecordingWebView.takeScripts();
    }

    /** MainActivity with the console software woken by a first key press and its page loaded. */
    static ActivityController<MainActivity> awake() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        key(main, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        WebConsole console = main.get().webBridge;
        // The page's finish is delivered by hand, through the client the activity set on the
        // WebView, with the page's asset address.
        shadowOf(console.webView).getWebViewClient().onPageFinished(console.webView, "https://appassets.androidplatform.net/assets/software/index.html");
        // Reads and drops the scripts from waking and page load, so a test's first scripts() call
        // sees only what that test caused.
        scripts();
        return main;
    }

    /** Events with no idle between: here a frame follows at once on the last, so a held direction would repeat for ever. */
    static void key(ActivityController<MainActivity> main, int code, int... actions) {
        // Every event shares one timestamp and none is followed by an idle; the single idle comes
        // after the last action.
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            main.get().dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gamepadKeysPressButtonsAndDirectionsAndTheStickMoves() {
        ActivityController<MainActivity> main = awake();
        VirtualPadView pad = main.get().gameView;
        assertTrue(pad.active);
        // The press of A on its own already reaches the page; the release is then checked on the
        // pad's pressed state rather than through a script.
        key(main, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
        assertTrue(scripts().contains("window.__dbg&&__dbg.press('ok')"));
        key(main, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP);
        assertFalse(pad.pressed[2]);
        key(main, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        assertTrue(scripts().contains("window.__dbg&&__dbg.press('left')"));

        // The pointer id stays at its default and only X and Y are set, so every other axis reads
        // 0.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, 0.5F);
        coords.setAxisValue(MotionEvent.AXIS_Y, 0.05F);
        long now = SystemClock.uptimeMillis();
        main.get().dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords}, 0, 0, 1.0F, 1.0F, 1, 0,
                InputDevice.SOURCE_JOYSTICK, 0));
        // 0.05 lies in the dead zone.
        assertTrue(scripts().contains("window.__dbg&&(__dbg.S.stick={x:0.50,y:0.00})"));
    }

    @Test
    public void aTouchOnAFaceButtonPressesItWithItsSoundAndANearMissCounts() throws Exception {
        // With the error view up the pad takes no touches, so this device's GL starts.
        PadHost.GlHost.available = true;
        // With GL available the shell starts, the error view stays hidden and touches reach the
        // pad.
        ActivityController<MainActivity> main = awake();
        VirtualPadView pad = main.get().gameView;
        StickSoundPlayer sounds = (StickSoundPlayer) pad.feedback.cache;
        // Load completions are posted to the main looper by SoundPoolHost, so each round sleeps
        // and then idles; after 500 rounds, about 5 s, the test goes on even if fewer than 13 ids
        // have loaded.
        for (int i = 0; i < 500 && sounds.loadedIds.size() < 13; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CircleHitArea b = pad.layout.handles.get(1);
        // The touch lands 4 px beyond the circle's edge, e.g. radius 40 puts it 44 px right of the
        // centre, and it still counts as a press of that button.
        touch(main, pad, b.centerX + b.radius + 4.0F, b.centerY);
        assertTrue(scripts().contains("window.__dbg&&__dbg.press('r1')"));
        // The press sound is the first sample of the button_press group, matched against every
        // playback SoundPoolHost recorded.
        int pressId = ((SoundEntry[]) sounds.soundGroups.get("button_press"))[0].soundId;
        assertTrue(PadHost.SoundPoolHost.plays.stream().anyMatch(played -> played.soundId == pressId));
        touch(main, pad, pad.layout.leftPillRect.centerX(), pad.layout.leftPillRect.centerY());
        assertTrue(scripts().contains("window.__dbg&&__dbg.press('back')"));
    }

    // Takes pad coordinates and adds the pad's xOffset and its place in the window, e.g. x 100
    // with xOffset 20 at window x 0 gives 120; down and up share one timestamp.
    static void touch(ActivityController<MainActivity> main, VirtualPadView pad, float x, float y) {
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x + pad.xOffset + at[0], y + at[1], 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            main.get().dispatchTouchEvent(event);
        }
    }

    @Test
    public void thePageHearsBatteryAndNetworkOnResumeAndOnChange() throws Exception {
        ActivityController<MainActivity> main = awake();
        // The battery broadcast is sticky and sent while paused, so the page learns of it only
        // when resume reads the current status.
        main.pause();
        main.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100)
                .putExtra("status", 2).putExtra("plugged", 2));
        main.resume();
        JSONObject status = device(scripts());
        assertEquals(40, status.getJSONObject("battery").getInt("level"));
        assertTrue(status.getJSONObject("battery").getBoolean("charging"));
        // No network callback has fired in this test, so the page is told there is no connection.
        assertFalse(status.getJSONObject("network").getBoolean("connected"));
        // A non-sticky broadcast while resumed reaches the page at once, even without status or
        // plugged extras.
        main.get().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 39).putExtra("scale", 100));
        assertEquals(39, device(scripts()).getJSONObject("battery").getInt("level"));
        // An unchanged status is not sent again.
        main.get().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue(scripts().isEmpty());
    }

    // Searches from the newest script back, so the latest device status wins; the prefix and the
    // closing parenthesis are cut off to leave the JSON object.
    static JSONObject device(List<String> scripts) throws Exception {
        String prefix = "window.__dgDevice&&__dgDevice(";
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith(prefix)) {
                String s = scripts.get(i);
                return new JSONObject(s.substring(prefix.length(), s.length() - 1));
            }
        }
        throw new AssertionError("no __dgDevice in " + scripts);
    }

    @Test
    public void theShellsStartFailureShowsTheErrorViewAndTryAgainRetries() throws Exception {
        // Set explicitly because another test in the class leaves the static flag true.
        PadHost.GlHost.available = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VirtualPadView pad = main.get().gameView;
        waitFor(pad, View.VISIBLE);
        assertEquals(View.GONE, pad.emulatorView.getVisibility());
        View retry = pad.errorView.getChildAt(2);
        // The click makes the emulator view visible at once, before the shell has had time to
        // fail.
        retry.performClick();
        assertEquals(View.VISIBLE, pad.emulatorView.getVisibility());
        // Still no display: the retry fails the same way.
        waitFor(pad, View.VISIBLE);
        PadHost.GlHost.available = true;
        retry.performClick();
        // Polls without idling, up to 200 rounds of 10 ms, then idles once so the success posted
        // to the main looper hides the error view.
        for (int i = 0; i < 200 && !pad.emulatorView.eglReady; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pad.emulatorView.eglReady);
        assertEquals(View.GONE, pad.errorView.getVisibility());
        assertEquals(View.VISIBLE, pad.dimView.getVisibility());
    }

    // Polls up to 200 rounds of 10 ms, idling each time, and the final assertion fails the test if
    // the visibility was never reached.
    static void waitFor(VirtualPadView pad, int visibility) throws InterruptedException {
        for (int i = 0; i < 200 && pad.errorView.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, pad.errorView.getVisibility());
    }

    @Test
    public void powerSuspendsAndAButtonWakesWhileLightDimsTheScreen() throws Exception {
        ActivityController<MainActivity> main = awake();
        VirtualPadView pad = main.get().gameView;
        assertEquals(1.0F, main.get().getWindow().getAttributes().screenBrightness, 0.0F);
        // An unknown state is refused, while the same word with spaces and a capital letter is
        // accepted.
        assertFalse(main.get().webBridge.nativeBridge.setPower("sleep"));
        assertTrue(main.get().webBridge.nativeBridge.setPower(" Suspend "));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pad.suspended);
        // Only the down of B is sent; that alone wakes the pad and tells the page the reason was a
        // button.
        key(main, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN);
        assertFalse(pad.suspended);
        assertTrue(scripts().contains("window.__dgPower&&__dgPower({\"state\":\"on\",\"reason\":\"button\"})"));
        main.get().webBridge.nativeBridge.setPower("off");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pad.active);
        assertEquals(View.INVISIBLE, pad.gameView.content.getVisibility());

        // A screen level of 0.6 leaves the overlay at alpha 0.4, which is 1 minus the level.
        main.get().webBridge.nativeBridge.setLight("{\"screen\":0.6}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.4F, pad.gameView.dimOverlay.getAlpha(), 0.001F);
    }
}
