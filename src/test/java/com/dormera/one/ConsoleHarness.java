package com.dormera.one;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.security.Security;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.GameBridge;

/**
 * MainActivity started from the launcher with its page loaded, for tests that go through the
 * bridge as the page does. Use with @Config(shadows = StartSession.RecordingWebView.class).
 */
public final class ConsoleHarness {
    public final ActivityController<MainActivity> main;
    public final GameBridge bridge;

    public ConsoleHarness() {
        // The device keystore the account store encrypts with.
        Security.addProvider(new keystore.AndroidKeyStoreProvider());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The console software starts, and its page load finishes as the WebView would.
        main.get().gameView.activate();
        WebView page = main.get().webBridge.webView;
        String url = shadowOf(page).getLastLoadedUrl();
        main.get().webBridge.webClient.onPageStarted(page, url, null);
        main.get().webBridge.webClient.onPageFinished(page, url);
        idle();
        StartSession.RecordingWebView.takeScripts();
        bridge = main.get().webBridge.nativeBridge;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page scripts evaluated since the last call. */
    public static List<String> scripts() {
        idle();
        return StartSession.RecordingWebView.takeScripts();
    }

    /** A bridge call on a bridge thread, as the WebView makes it, while the main thread runs. */
    public static <T> T call(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        Thread thread = new Thread(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                result[1] = e;
            }
        }, "JavaBridge");
        thread.start();
        while (thread.isAlive()) {
            idle();
            thread.join(10);
        }
        if (result[1] != null) throw (Exception) result[1];
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
