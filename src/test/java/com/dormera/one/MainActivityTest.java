/*
 * MainActivity is built from a launcher intent before each test, and the checks read what the page
 * was told through the recorded WebView scripts. The console stays off until the first button
 * press. powerOnAndLoad then plays the WebView's page start and finish by hand, after which
 * pageReady is set and held messages such as __dgOpen are delivered. Intents, lifecycle changes
 * and keys are each followed by idling the main looper so posted work runs before scripts are
 * read. scripts() empties the recording, so a bare call before an action discards what earlier
 * steps produced.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.SessionTracker;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class MainActivityTest {
    static final String INDEX = "https://appassets.androidplatform.net/assets/software/index.html";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() {
        // The recording is static and shared across tests, so scripts left by an earlier test are
        // cleared first.
        StartSession.RecordingWebView.takeScripts();
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "boot_count", 1);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void key(int code) {
        long now = SystemClock.uptimeMillis();
        // A down and an up with the same timestamp and no repeats make one press. Idling
        // afterwards lets the work it posts run.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        idle();
    }

    /** The first button press turns the console on; the page then loads as a WebView would. */
    void powerOnAndLoad() {
        key(KeyEvent.KEYCODE_BUTTON_A);
        WebView page = activity.webBridge.webView;
        // The press has made the WebView load the index page from the app's assets.
        assertEquals(INDEX, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageStarted(page, INDEX, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, INDEX);
        idle();
    }

    List<String> scripts() {
        return StartSession.RecordingWebView.takeScripts();
    }

    /**
     * A substring match against any recorded script.
     */
    static boolean has(List<String> scripts, String part) {
        for (String script : scripts) {
            if (script.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchBuildsThePadOverTheConsoleAndSendsTheDeviceOnceThePageIsReady() {
        assertSame(activity.gameView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("messages").getImportance());
        powerOnAndLoad();
        assertTrue(activity.webBridge.pageReady);
        assertTrue(has(scripts(), "window.__dgDevice&&__dgDevice({"));
    }

    @Test
    public void openGameSendsAValidPackageOnceAndIgnoresABadOne() {
        powerOnAndLoad();
        scripts();
        Intent open = new Intent("com.dormera.one.OPEN_GAME").putExtra("com.dormera.one.extra.PACKAGE", "com.example.game");
        controller.newIntent(open);
        idle();
        assertTrue(has(scripts(), "__dgOpen({\"kind\":\"game\",\"pkg\":\"com.example.game\"})"));
        // After it is handled, the intent's action is set to ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        // "game" has no dot and is not passed to the page, while "a.b1" in the next test is.
        controller.newIntent(new Intent("com.dormera.one.OPEN_GAME").putExtra("com.dormera.one.extra.PACKAGE", "game"));
        idle();
        assertFalse(has(scripts(), "__dgOpen"));
    }

    @Test
    public void openGameBeforeThePageIsReadyWaitsForIt() {
        // Before the page is ready the open is held back, and it is sent once the load finishes.
        controller.newIntent(new Intent("com.dormera.one.OPEN_GAME").putExtra("com.dormera.one.extra.PACKAGE", "a.b1"));
        idle();
        assertFalse(has(scripts(), "__dgOpen"));
        powerOnAndLoad();
        assertTrue(has(scripts(), "__dgOpen({\"kind\":\"game\",\"pkg\":\"a.b1\"})"));
    }

    @Test
    public void openChatNeedsPlayerAndThread() {
        powerOnAndLoad();
        scripts();
        Intent chat = new Intent().putExtra("com.dormera.one.OPEN", "chat").putExtra("com.dormera.one.PLAYER", "p1");
        controller.newIntent(chat);
        idle();
        assertFalse(has(scripts(), "__dgOpen"));
        // With no thread the OPEN extra is left on the intent. It is removed once the chat open is
        // delivered.
        assertNotNull(chat.getStringExtra("com.dormera.one.OPEN"));
        chat.putExtra("com.dormera.one.THREAD", "t1");
        controller.newIntent(chat);
        idle();
        assertTrue(has(scripts(), "__dgOpen({\"kind\":\"chat\",\"playerId\":\"p1\",\"threadId\":\"t1\"})"));
        assertNull(chat.getStringExtra("com.dormera.one.OPEN"));
    }

    @Test
    public void stopAndStartTellThePage() {
        powerOnAndLoad();
        scripts();
        controller.pause().stop();
        // The pause script is recorded without idling, unlike the resume below.
        assertTrue(has(scripts(), "__dgLifecycle('pause')"));
        controller.restart().start().resume();
        idle();
        assertTrue(has(scripts(), "__dgLifecycle('resume')"));
    }

    @Test
    public void aGameLeftSoonAfterItsLaunchIsReportedOnReturnAndALaterStopDropsIt() {
        powerOnAndLoad();
        // The tracker is reached through the feedback repository's delegate.
        SessionTracker tracker = (SessionTracker) activity.webBridge.feedbackRepository.delegate;
        tracker.start("com.example.game");
        controller.pause().stop();
        // Here the stop comes right after the launch. Returning 5.5 s later reports a session of 5
        // seconds and clears the tracker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        scripts();
        controller.restart().start().resume();
        idle();
        List<String> back = scripts();
        assertTrue(has(back, "__dgGame({\"state\":\"session\",\"packageName\":\"com.example.game\""));
        assertTrue(has(back, "\"seconds\":5})"));
        assertNull(tracker.current);

        tracker.start("com.example.game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        // This time the stop comes 10.5 s after the launch. The session is dropped at the stop,
        // and nothing is reported on return.
        controller.pause().stop();
        assertNull(tracker.current);
        controller.restart().start().resume();
        idle();
        assertFalse(has(scripts(), "__dgGame"));
    }

    @Test
    public void backPressesThePadBackButtonAndKeepsTheApp() {
        powerOnAndLoad();
        scripts();
        key(KeyEvent.KEYCODE_BACK);
        // Back is passed to the page as its back button, and the activity does not finish.
        assertTrue(has(scripts(), "window.__dbg&&__dbg.press('back')"));
        assertFalse(activity.isFinishing());
    }
}
