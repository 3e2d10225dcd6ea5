/*
 * Robolectric tests drive the voice bridge through a full take and through a cancelled take,
 * checking the JSON state events the page receives. A take runs record, stop, read, play, pause,
 * seek, stop playback and delete. The harness captures the scripts the bridge sends to the page.
 * events() moves the main looper clock forward and then keeps only the scripts that call
 * __dgVoice, parsing their argument. Each test needs the setup order in open(): first the media
 * fakes, then the audio permission, then a new harness.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.PlaybackController;

/**
 * These two shadows apply to every test in the class, so the WebView and microphone used here are
 * StartSession.RecordingWebView and DeviceMedia.Microphone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {StartSession.RecordingWebView.class, DeviceMedia.Microphone.class})
public class VoiceTest {
    private ConsoleHarness app;

    @Before
    public void open() {
        DeviceMedia.install();
        // The permission is granted before the harness is built, so anything the harness does when
        // it starts already sees RECORD_AUDIO as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app = new ConsoleHarness();
    }

    /** The voice events the page got since the last call. */
    private static List<JSONObject> events(long ms) throws Exception {
        // idleFor moves the main looper clock forward by ms and runs every task that falls due in
        // that span; with ms = 0 it runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        String prefix = "window.__dgVoice&&__dgVoice(";
        List<JSONObject> events = new ArrayList<>();
        for (String s : ConsoleHarness.scripts()) {
            // The code strips the prefix and the last character, expected to be the closing
            // parenthesis. For example, window.__dgVoice&&__dgVoice({"state":"paused"}) becomes
            // {"state":"paused"}.
            if (s.startsWith(prefix)) events.add(new JSONObject(s.substring(prefix.length(), s.length() - 1)));
        }
        return events;
    }

    private static JSONObject last(List<JSONObject> events) {
        // An empty list throws IndexOutOfBoundsException, so each caller relies on at least one
        // event having arrived.
        return events.get(events.size() - 1);
    }

    @Test
    public void recordStopReadPlayAndDelete() throws Exception {
        assertTrue(ConsoleHarness.call(() -> app.bridge.voiceRecord()));
        List<JSONObject> recording = events(600);
        // More than ten events within 600 ms shows that progress events keep coming while
        // recording.
        assertTrue(recording.size() > 10);
        assertEquals("recording", last(recording).getString("state"));

        app.bridge.voiceStop();
        JSONObject stopped = last(events(0));
        assertEquals("stopped", stopped.getString("state"));
        // The reported duration equals exactly the 600 ms the looper was advanced before the stop.
        assertEquals(600, stopped.getLong("durationMs"));
        String id = stopped.getString("id");
        String data = app.bridge.voiceData(id);
        assertEquals(3600, Base64.decode(data, Base64.NO_WRAP).length);

        app.bridge.voicePlay(id, "audio/mp4", data);
        ConsoleHarness.idle();
        ((PlaybackController) app.bridge.voiceStore.secondaryTask).executor.submit(() -> null).get();
        JSONObject playing = last(events(300));
        assertEquals("playing", playing.getString("state"));
        assertEquals(600, playing.getInt("durationMs"));
        // The test checks only a lower bound of 200 ms after 300 ms of looper time, which leaves
        // slack for when playback actually began.
        assertTrue(playing.getInt("positionMs") >= 200);
        app.bridge.voicePause();
        assertEquals("paused", last(events(0)).getString("state"));
        app.bridge.voiceSeek(500);
        JSONObject seeked = last(events(0));
        assertEquals(500, seeked.getInt("positionMs"));
        app.bridge.voiceStopPlayback();
        assertEquals("stopped", last(events(0)).getString("state"));

        // Once a take is deleted, reading it gives an empty string and a second delete returns
        // false.
        assertTrue(app.bridge.voiceDelete(id));
        assertEquals("", app.bridge.voiceData(id));
        assertFalse(app.bridge.voiceDelete(id));
    }

    @Test
    public void cancelDuringRecordingDeletesIt() throws Exception {
        assertTrue(ConsoleHarness.call(() -> app.bridge.voiceRecord()));
        events(500);
        app.bridge.voiceCancel();
        assertEquals("cancelled", last(events(0)).getString("state"));
        // list() returns null when the voice folder is missing, so this check also fails with a
        // NullPointerException unless the folder exists and is empty.
        assertEquals(0, new File(app.main.get().getFilesDir(), "voice").list().length);
    }
}
