/*
 * Robolectric test that takes one screen capture through its whole life. It captures, waits for
 * the capture executor, and reads the capture's name and width from the script sent to the page.
 * It then lists, shares through a chooser and content URI, refuses names that climb out of the
 * folder, and deletes.
 */
package com.dormera.one;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class CaptureTest {

    @Test
    public void captureIsListedSharedAndDeleted() throws Exception {
        ConsoleHarness app = new ConsoleHarness();
        assertTrue(app.bridge.captureScreen());
        // Runs the main-looper work that captureScreen posted before the capture store's executor
        // is waited on.
        ConsoleHarness.idle();
        ((ExecutorService) app.main.get().webBridge.captureStore.delegate).submit(() -> null).get();
        // The page is told of a capture by a JavaScript call whose only argument is the capture
        // JSON, so the prefix and the trailing ')' are cut off before parsing.
        String prefix = "window.__dgCapture&&__dgCapture(";
        String sent = ConsoleHarness.scripts().stream().filter(s -> s.startsWith(prefix)).findFirst().get();
        JSONObject capture = new JSONObject(sent.substring(prefix.length(), sent.length() - 1));
        String name = capture.getString("name");
        // The name is cap- followed by digits only; the name is passed as the failure message, so
        // a bad one shows in the report.
        assertTrue(name, name.matches("cap-[0-9]+"));
        // Captures are saved as captures/<name>.png under the app's files directory.
        File file = new File(app.main.get().getFilesDir(), "captures/" + name + ".png");
        assertTrue(file.isFile());
        assertTrue(capture.getInt("width") > 0);

        JSONArray list = new JSONArray(app.bridge.listCaptures());
        assertEquals(name, list.getJSONObject(0).getString("name"));

        assertTrue(app.bridge.shareCapture(name));
        ConsoleHarness.idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The shared item is a content URI under the app's file provider authority, not a file
        // path. Reading it through the content resolver must give the file's exact bytes.
        assertEquals("content://com.dormera.one.files/captures/" + name + ".png", uri.toString());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }

        // Names that are not captures are refused before any path is built.
        assertFalse(app.bridge.shareCapture("../" + name));
        // A ../ prefix is refused before deleting as well, so the real capture still exists for
        // the delete on the next line.
        assertFalse(app.bridge.deleteCapture("../" + name));
        assertTrue(app.bridge.deleteCapture(name));
        assertFalse(file.exists());
        // After deletion the list is an empty JSON array, and sharing the deleted name fails.
        assertEquals("[]", app.bridge.listCaptures());
        assertFalse(app.bridge.shareCapture(name));
    }
}
