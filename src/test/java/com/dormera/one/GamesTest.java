package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.LicenseStore;

/** Looks and games installed from a download server on 127.0.0.1, launched and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class GamesTest {
    Application context;
    ConsoleHarness app;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The stores are process singletons; each test has a fresh application.
        LicenseStore.instance = null;
        unnamed.PlayerService.instance = null;
        app = new ConsoleHarness();
    }

    /** The states the page got through the function, in order, each as "state" or "state:reason". */
    static List<String> states(String function) throws Exception {
        // Example: the script window.__dgLook&&__dgLook({"state":"failed","reason":"checksum"})
        // becomes "failed:checksum". Repeated progress events with the same state collapse into
        // one entry. ConsoleHarness.scripts empties the recording, so a second call sees only
        // later events.
        List<String> out = new ArrayList<>();
        String prefix = "window." + function + "&&" + function + "(";
        for (String script : ConsoleHarness.scripts()) {
            if (!script.startsWith(prefix)) continue;
            // The JSON lies between the prefix and the closing parenthesis, which is the script's
            // last character.
            JSONObject event = new JSONObject(script.substring(prefix.length(), script.length() - 1));
            String state = event.getString("state") + (event.has("reason") ? ":" + event.getString("reason") : "");
            if (out.isEmpty() || !out.get(out.size() - 1).equals(state)) out.add(state);
        }
        return out;
    }

    /**
     * The kind is always "buttons". The bridge call only queues the download. Callers wait for it
     * with lookDownloads before reading states.
     */
    String installLook(String slug, byte[] kit, String sha, boolean slow) throws Exception {
        String json = new JSONObject().put("slug", slug).put("kind", "buttons")
                .put("url", GamesHost.serve(slug + ".zip", kit, slow)).put("size", kit.length).put("sha256", sha).toString();
        assertTrue(ConsoleHarness.call(() -> app.bridge.installLook(json)));
        ConsoleHarness.idle();
        return json;
    }

    void lookDownloads() throws Exception {
        // The client is cast to an ExecutorService so that every queued download has finished
        // before the test reads states.
        StartSession.drain((ExecutorService) app.main.get().webBridge.kitInstaller.client);
    }

    @Test
    public void lookInstallsIsWornAndRemoved() throws Exception {
        byte[] kit = GamesHost.kit("buttons");
        installLook("neon", kit, GamesHost.hex(MessageDigest.getInstance("SHA-256").digest(kit)), false);
        lookDownloads();
        assertEquals(List.of("downloading", "verifying", "installed"), states("__dgLook"));
        JSONObject looks = new JSONObject(app.bridge.looks());
        assertEquals("neon", looks.getJSONArray("installed").getJSONObject(0).getString("slug"));

        assertTrue(app.bridge.wearLook("buttons", "neon"));
        ConsoleHarness.idle();
        assertEquals("neon", app.main.get().gameView.scene.buttons);

        assertTrue(app.bridge.removeLook("neon"));
        ConsoleHarness.idle();
        looks = new JSONObject(app.bridge.looks());
        assertEquals(0, looks.getJSONArray("installed").length());
        // Once the worn look is removed, the buttons slot falls back to builtin:standard.
        assertEquals("builtin:standard", looks.getJSONObject("wearing").getString("buttons"));
    }

    @Test
    public void lookWithWrongChecksumFailsAndCancelStopsTheDownload() throws Exception {
        byte[] kit = GamesHost.kit("buttons");
        // The kit itself is served intact, but the expected sha256 has its first byte replaced
        // with 00. The install therefore fails on checksum, and no verifying state is reported.
        installLook("bad", kit, "00" + GamesHost.hex(MessageDigest.getInstance("SHA-256").digest(kit)).substring(2), false);
        lookDownloads();
        assertEquals(List.of("downloading", "failed:checksum"), states("__dgLook"));

        // 4 << 20 is 4,194,304 bytes. Served slowly, in 16384-byte chunks with a 20 ms pause after
        // each, it takes 256 chunks and about 5.1 s. The download is still running when cancelLook
        // arrives.
        byte[] big = new byte[4 << 20];
        installLook("slow", big, GamesHost.hex(MessageDigest.getInstance("SHA-256").digest(big)), true);
        ConsoleHarness.call(() -> {
            app.bridge.cancelLook("slow");
            return null;
        });
        ConsoleHarness.idle();
        lookDownloads();
        List<String> states = states("__dgLook");
        // Only the last state is checked, because how many downloading events come before the
        // cancel depends on timing.
        assertEquals("cancelled", states.get(states.size() - 1));
        assertFalse(new JSONObject(app.bridge.looks()).toString().contains("slow"));
    }

    @Test
    public void gameInstallsLaunchesAndUninstalls() throws Exception {
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        byte[] apk = "an apk".getBytes();
        android.content.pm.PackageInfo archive = new android.content.pm.PackageInfo();
        archive.packageName = "com.example.kart";
        archive.setLongVersionCode(7);
        // Registered at cache/games/kart.apk, the same path serve-apk uses, so the package manager
        // reports com.example.kart at version 7 for the downloaded file.
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(
                new java.io.File(new java.io.File(context.getCacheDir(), "games"), "kart.apk").getPath(), archive);
        // Before the install the package is unknown, so the launch is refused.
        assertFalse(app.bridge.launchGame("com.example.kart"));
        String build = new JSONObject().put("slug", "kart").put("packageName", "com.example.kart").put("versionCode", 7)
                .put("url", GamesHost.serve("kart.apk", apk, false)).put("sizeBytes", apk.length)
                .put("sha256", GamesHost.hex(MessageDigest.getInstance("SHA-256").digest(apk))).toString();
        assertTrue(ConsoleHarness.call(() -> app.bridge.installGame(build)));
        ConsoleHarness.idle();
        StartSession.drain(app.main.get().webBridge.gameInstaller.executor);
        // The "success" answer installs the package and broadcasts a success status for each
        // pending session. Without it the states would stop at installing.
        GamesHost.installerAnswer(context, app.main.get().webBridge.gameInstaller, "success");
        assertEquals(List.of("downloading", "verifying", "installing", "installed"), states("__dgGame"));
        // Each requested package maps to its version code, or to null when it is not installed.
        assertEquals("{\"com.example.kart\":7,\"com.example.none\":null}",
                app.bridge.installedVersions("[\"com.example.kart\",\"com.example.none\"]"));

        assertTrue(app.bridge.launchGame("com.example.kart"));
        ConsoleHarness.idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("com.example.kart", started.getComponent().getPackageName());

        // Uninstalling opens the system's delete screen for the package rather than removing it
        // directly.
        app.bridge.uninstallGame("com.example.kart");
        ConsoleHarness.idle();
        started = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.example.kart", started.getDataString());
    }

    @Test
    public void licensedLaunchStoresGrantAndJoinCode() throws Exception {
        // The game runs under uid 10123, and GamesHost registers a launcher activity for it, so
        // the launch below resolves.
        GamesHost.install(context, "com.example.kart", 7, 10123, "0a0b0c");
        String grant = "g".repeat(24);
        assertTrue(app.bridge.launchLicensedGameToJoin("com.example.kart", grant, "player_1", "LOBBY42"));
        ConsoleHarness.idle();
        assertEquals(grant, LicenseStore.factory.getInstance(context).grantFor("com.example.kart").grantToken);
        assertEquals("player_1", LicenseStore.factory.getInstance(context).grantFor("com.example.kart").accountId);
        // The join code is kept as JSON under "join." plus the package name.
        JSONObject join = new JSONObject(context.getSharedPreferences("multiplayer", 0).getString("join.com.example.kart", null));
        assertEquals("LOBBY42", join.getString("code"));
        assertEquals("com.example.kart", shadowOf(context).getNextStartedActivity().getComponent().getPackageName());
        assertNull(LicenseStore.factory.getInstance(context).grantFor("com.example.other"));
    }
}
