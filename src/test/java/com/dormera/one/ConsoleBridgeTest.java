/*
 * Robolectric tests of the page-facing GameBridge and of WebConsole serving the page. They cover
 * feedback and light settings that are merged, checked and persisted across a relaunch, and the
 * encrypted account store. They also cover permission status and requests, external links, the
 * platform URL override, app info, and which requests the WebView client serves or stops. Helpers
 * launch MainActivity, reach its bridge, finish a page load by hand, and build bare requests.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.GameBridge;
import unnamed.WebConsole;

/** The page's settings, account store, permission, link and app info calls, and the page itself. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConsoleBridgeTest {
    /**
     * Runs once before the class, so the keystore lookups made while the app runs find a provider
     * in the test JVM.
     */
    @BeforeClass
    public static void keystore() {
        Security.addProvider(new keystore.AndroidKeyStoreProvider());
    }

    /**
     * setup drives create, start and resume; idling the main looper then runs the work those steps
     * posted, so the bridge is ready to call.
     */
    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The object the page calls into, reached through the activity's WebConsole.
     */
    static GameBridge bridge(ActivityController<MainActivity> main) {
        return main.get().webBridge.nativeBridge;
    }

    /** Starts the console software and finishes its page load as the WebView would. */
    static WebConsole readyPage(ActivityController<MainActivity> main) {
        main.get().gameView.activate();
        WebConsole console = main.get().webBridge;
        String url = shadowOf(console.webView).getLastLoadedUrl();
        console.webClient.onPageStarted(console.webView, url, null);
        console.webClient.onPageFinished(console.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return console;
    }

    @Test
    public void feedbackMergesKeepsWrongTypesAndSurvivesRestart() throws Exception {
        ActivityController<MainActivity> main = launch();
        // setFeedback merges the JSON into the stored feedback and returns the merged object. The
        // string "yes" for sound is not taken, so sound still reads as boolean true.
        JSONObject merged = new JSONObject(bridge(main).setFeedback("{\"volume\":0.5,\"sound\":\"yes\"}"));
        assertEquals(0.5, merged.getDouble("volume"), 0.0);
        assertTrue(merged.getBoolean("sound"));
        // A volume of 7 comes back as 1.0, so volume is held to at most 1.
        assertEquals(1.0, new JSONObject(bridge(main).setFeedback("{\"volume\":7}")).getDouble("volume"), 0.0);
        // Input that is not JSON is refused with an empty string.
        assertEquals("", bridge(main).setFeedback("nope"));
        bridge(main).setFeedback("{\"volume\":0.25,\"vibration\":false}");
        // Destroying the activity and launching a new one shows the last merged values were
        // persisted, not just kept in memory.
        main.pause().stop().destroy();
        JSONObject again = new JSONObject(bridge(launch()).getFeedback());
        assertEquals(0.25, again.getDouble("volume"), 0.0);
        assertFalse(again.getBoolean("vibration"));
    }

    @Test
    public void lightRaisesLevelsToTheirFloorAndRefusesBadJson() throws Exception {
        ActivityController<MainActivity> main = launch();
        // A level of 0.05 is raised to its floor of 0.1, and a screen of 0.456 is rounded to 0.46,
        // two decimals. A false on is kept.
        JSONObject light = new JSONObject(bridge(main).setLight("{\"level\":0.05,\"screen\":0.456,\"on\":false}"));
        assertEquals(0.1, light.getDouble("level"), 0.0);
        assertEquals(0.46, light.getDouble("screen"), 0.0);
        assertFalse(light.getBoolean("on"));
        assertEquals("", bridge(main).setLight("["));
        // A fresh launch returns exactly the JSON text the earlier setLight returned.
        assertEquals(light.toString(), bridge(launch()).getLight());
    }

    @Test
    public void accountValuesAreEncryptedAndKeysChecked() {
        GameBridge bridge = bridge(launch());
        assertTrue(bridge.accountSet("acct.a", "secret-token-value"));
        assertEquals("secret-token-value", bridge.accountGet("acct.a"));
        Map<String, ?> stored = bridge.accountStore.preferences.getAll();
        // The stored preference for the key does not contain the plain text, so values are written
        // encrypted.
        assertFalse(String.valueOf(stored.get("acct.a")).contains("secret"));
        // A key with a space is refused for writing, and reading it gives "".
        assertFalse(bridge.accountSet("bad key", "x"));
        assertEquals("", bridge.accountGet("bad key"));
        // A value that no longer decrypts reads as "" and is dropped.
        bridge.accountStore.preferences.edit().putString("acct.a", "AAAAAAAAAAAAAAAAAAAAAAAAAAAA").commit();
        assertEquals("", bridge.accountGet("acct.a"));
        assertFalse(bridge.accountStore.preferences.contains("acct.a"));
        // An empty value is accepted, and reading the key afterwards gives "".
        assertTrue(bridge.accountSet("acct.b", "x"));
        assertTrue(bridge.accountSet("acct.b", ""));
        assertEquals("", bridge.accountGet("acct.b"));
    }

    @Test
    public void permissionStatusTellsNeverAskedFromRefusedAndUnknownKeysAreBlocked() throws Exception {
        ActivityController<MainActivity> main = launch();
        WebConsole console = readyPage(main);
        GameBridge bridge = bridge(main);
        // Microphone, never asked, reads "prompt". Camera is not a key the bridge handles, so it
        // reads "blocked".
        assertEquals("prompt", bridge.permission("microphone"));
        assertEquals("blocked", bridge.permission("camera"));
        bridge.askPermission("camera");
        shadowOf(Looper.getMainLooper()).idle();
        // Asking for camera makes no system permission request; the page is told "blocked" through
        // __dgPermission instead.
        assertNull(shadowOf(main.get()).getLastRequestedPermission());
        String script = shadowOf(console.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.__dgPermission&&__dgPermission(") && script.contains("\"status\":\"blocked\""));
        bridge.askPermission("microphone");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        // The recorded request is answered with a denial, as the system dialog would.
        StartSession.deliverPermissionAnswer(main.get(), asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Refused with no rationale to show: Android will not ask again.
        assertEquals("blocked", bridge.permission("microphone"));
        // Once a rationale may be shown, the same denial reads "denied", since Android would still
        // ask again.
        shadowOf(main.get().getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        assertEquals("denied", bridge.permission("microphone"));
    }

    @Test
    public void openUrlOpensOnlyHttpsAndPlatformUrlFollowsTheSetting() {
        ActivityController<MainActivity> main = launch();
        GameBridge bridge = bridge(main);
        // Plain http and https with user info are refused. A plain https URL is opened as a VIEW
        // intent with the same URL.
        assertFalse(bridge.openUrl("http://example.com/"));
        assertFalse(bridge.openUrl("https://user@example.com/"));
        assertTrue(bridge.openUrl("https://example.com/help"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/help", started.getDataString());
        // With no override the platform URL is the built-in https address. The dormera.platform
        // system property replaces it, with its trailing slash dropped. The property is cleared in
        // finally so later tests see the default.
        assertEquals("https://platform.digiboyclub.com", bridge.platformUrl());
        System.setProperty("dormera.platform", "http://127.0.0.1:8080/");
        try {
            assertEquals("http://127.0.0.1:8080", bridge.platformUrl());
        } finally {
            System.clearProperty("dormera.platform");
        }
    }

    @Test
    public void appInfoDescribesTheBuild() throws Exception {
        JSONObject info = new JSONObject(bridge(launch()).appInfo());
        // The build's version name and code, with debug false.
        assertEquals("1.0.7", info.getString("versionName"));
        assertEquals(8, info.getInt("versionCode"));
        assertFalse(info.getBoolean("debug"));
    }

    @Test
    public void pageIsServedFromAssetsAndCapturesStayInTheirFolder() throws Exception {
        WebConsole console = launch().get().webBridge;
        // A request for the asset host under /assets/ is served from the bundled assets as
        // text/html; __dgDevice marks it as the app's page.
        WebResourceResponse page = console.webClient.shouldInterceptRequest(console.webView,
                request("https://appassets.androidplatform.net/assets/software/index.html"));
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page.getData()).contains("__dgDevice"));
        // An encoded ../ path under captures/ gets a response with no data, so nothing outside the
        // captures folder is read.
        WebResourceResponse outside = console.webClient.shouldInterceptRequest(console.webView,
                request("https://appassets.androidplatform.net/captures/..%2F..%2Fshared_prefs%2Faccount.xml"));
        assertNull(outside.getData());
        // Another host is not intercepted, so null is returned.
        assertNull(console.webClient.shouldInterceptRequest(console.webView,
                request("https://example.com/assets/software/index.html")));
        // An external URL returns true, which stops the WebView from navigating to it.
        assertTrue(console.webClient.shouldOverrideUrlLoading(console.webView, request("https://example.com/")));
    }

    /**
     * Reads the stream to its end and decodes the bytes as UTF-8.
     */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /**
     * A bare main-frame GET request for the URL, with no redirect, no gesture and no headers,
     * enough for the client's intercept and override checks.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
