/*
 * Other apps call the licence provider by uid through GamesHost.call, after the bridge has
 * launched kart with a grant. The provider reaches the platform at the address in the
 * dormera.platform system property. One test points it at a live PlatformStandIn, the other at a
 * closed one. The property is cleared in finally so later tests do not inherit it. Setup installs
 * kart at uid 10123 and solo at uid 10124.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Process;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platform.PlatformStandIn;
import unnamed.LicenseStore;

/** Games asking the licence provider, answered through the Platform stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class LicenceTest {
    /**
     * 64 hex characters (32 bytes), upper case. The request is expected to carry it lower-cased.
     */
    static final String KEY = "AB".repeat(32);
    Application context;
    ConsoleHarness app;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LicenseStore.instance = null;
        unnamed.PlayerService.instance = null;
        app = new ConsoleHarness();
        GamesHost.install(context, "com.example.kart", 7, 10123, "0a0b0c");
        GamesHost.install(context, "com.example.solo", 3, 10124, "0a0b0d");
        // The test's own uid maps to the app itself, and a licence call from it answers error.
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).setPackagesForUid(Process.myUid(), context.getPackageName());
    }

    String licence(int uid, String deviceKey) {
        Bundle extras = new Bundle();
        // With no deviceKey extra the provider answers error.
        if (deviceKey != null) extras.putString("deviceKey", deviceKey);
        return GamesHost.call(context, uid, "licence", extras);
    }

    JSONObject storedGrant() throws Exception {
        return new JSONObject(LicenseStore.factory.getInstance(context).grants.getString("com.example.kart", null));
    }

    @Test
    public void licenceCallGetsTheStandInsRefusalAndSpendsTheGrant() throws Exception {
        String grant = "g".repeat(24);
        assertTrue(app.bridge.launchLicensedGame("com.example.kart", grant, "player_1"));
        try (PlatformStandIn platform = new PlatformStandIn(0)) {
            // The base URL carries a trailing slash here, and the expected answers are unchanged.
            System.setProperty("dormera.platform", platform.baseUrl() + "/");
            assertEquals("{protocol=1 status=not_owned}", licence(10123, KEY));
            JSONObject sent = new JSONObject(platform.requests.get(0));
            assertEquals(grant, sent.getString("grant"));
            assertEquals("com.example.kart", sent.getString("packageName"));
            assertEquals(KEY.toLowerCase(), sent.getString("deviceKey"));
            assertEquals(7, sent.getInt("versionCode"));
            assertEquals(64, sent.getString("certSha256").length());
            // The grant is emptied after the call even though the answer was a refusal.
            assertEquals("", storedGrant().getString("grant"));
        } finally {
            System.clearProperty("dormera.platform");
        }
    }

    @Test
    public void licenceRules() throws Exception {
        String grant = "g".repeat(24);
        assertTrue(app.bridge.launchLicensedGame("com.example.kart", grant, "player_1"));
        // Nothing listens here: the Platform cannot be reached and the grant is kept for later.
        PlatformStandIn stopped = new PlatformStandIn(0);
        System.setProperty("dormera.platform", stopped.baseUrl());
        stopped.close();
        try {
            assertEquals("{protocol=1 status=offline}", licence(10123, KEY));
            assertEquals(grant, storedGrant().getString("grant"));
            assertEquals("{protocol=1 status=error}", licence(10123, null));
            assertEquals("{protocol=1 status=error}", licence(10123, "not a key"));
            // solo is installed but was never launched with a grant.
            assertEquals("{protocol=1 status=not_launched}", licence(10124, KEY));
            assertEquals("{protocol=1 status=error}", licence(Process.myUid(), KEY));
            // No package is registered for uid 10999.
            assertEquals("{protocol=1 status=not_this_copy}", licence(10999, KEY));
            Bundle friends = new Bundle();
            friends.putString("op", "friends");
            // kart has a stored grant, yet its multiplayer friends call still answers
            // not_launched.
            assertEquals("{protocol=1 status=not_launched}", GamesHost.call(context, 10123, "multiplayer", friends));
            // An unknown method gets a null bundle, which GamesHost.call prints as "null".
            assertEquals("null", GamesHost.call(context, 10123, "nothing", new Bundle()));
            // A grant given with an account that is not valid is stored with an empty account.
            assertTrue(app.bridge.launchLicensedGame("com.example.kart", grant, "bad account"));
            assertEquals("{protocol=1 status=signed_out}", licence(10123, KEY));
        } finally {
            System.clearProperty("dormera.platform");
        }
    }
}
