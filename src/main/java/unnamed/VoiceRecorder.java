/*
 * Runs one recording at a time for the activity. Audio files are saved in the app's voice folder,
 * and state is reported as JSON "rec" events on the sink. recorder, outputFile and recordingId
 * describe the current recording and are cleared together when it ends. stop reports a finished
 * file and cancel deletes it. Both remove the level ticker, release the recorder and give up audio
 * focus.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dormera.one.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// Voice recorder. Recordings older than two weeks are swept on creation.
public final class VoiceRecorder {
    /**
     * Cap on a reported duration, used only when the file's own metadata cannot be read.
     */
    private static final long MAX_MS = 60_000L;
    /**
     * Fourteen days in milliseconds.
     */
    private static final long TTL_MS = 14L * 24 * 60 * 60 * 1000; // age-swept

    public final MainActivity activity;
    public final EventSink eventSink;
    public final Handler handler;
    public final AudioManager audioManager;
    public final File voiceDir;
    public final TaskRunnable levelTicker;

    public MediaRecorder recorder;
    public File outputFile;
    public String recordingId;
    public long startTimeMs;
    public AudioFocusRequest audioFocusRequest;

    /**
     * An id must be exactly 36 lowercase hex digits or hyphens, so it cannot hold path separators.
     */
    public static final RegexMatcher UUID_PATTERN =
            new RegexMatcher("^[0-9a-f-]{36}$");

    public VoiceRecorder(MainActivity act, EventSink sink) {
        this.activity = act;
        this.eventSink = sink;
        // The level ticker is posted on this main-looper handler and removed from it again.
        this.handler = new Handler(Looper.getMainLooper());
        this.audioManager = act.getSystemService(AudioManager.class);

        File voiceDir = new File(act.getFilesDir(), "voice");
        // If the folder already exists, mkdirs does nothing and the folder is reused.
        voiceDir.mkdirs();
        this.voiceDir = voiceDir;

        // Sweep expired files.
        long cutoff = System.currentTimeMillis() - TTL_MS;
        File[] files = voiceDir.listFiles();
        // listFiles returns null when the folder cannot be read, and then nothing is swept.
        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < cutoff) {
                    file.delete();
                }
            }
        }
        this.levelTicker = new TaskRunnable(this, (byte) 4);
    }

    public final void cancel() {
        // Nothing is recording, so a repeated cancel sends no event.
        if (recorder == null) {
            return;
        }

        // The level ticker is removed first so it cannot fire after this recording is gone.
        handler.removeCallbacks(levelTicker);
        MediaRecorder rec = recorder;
        // The field is cleared before stopping, so a repeated call returns early.
        recorder = null;

        try {
            // stop throws if nothing was captured. That is ignored so release still runs.
            rec.stop();
        } catch (RuntimeException ignored) {}

        rec.release();
        abandonFocus();

        if (outputFile != null) {
            outputFile.delete();
        }
        outputFile = null;
        recordingId = null;
        try {
            eventSink.send(new JSONObject().put("type", "rec").put("state", "cancelled"));
        } catch (JSONException e) {
            // rethrow throws the checked JSONException itself, unwrapped.
            throw rethrow(e);
        }
    }

    public final File getRecordingFile(String id) {
        // An id that fails the pattern returns null before any file is touched.
        if (!UUID_PATTERN.matches(id)) {
            return null;
        }

        File file = new File(voiceDir, id + ".m4a");
        // Returns null when the file is missing or is a folder.
        return file.isFile() ? file : null;
    }

    public final void stop(String reason) {
        if (recorder == null) {
            return;
        }

        handler.removeCallbacks(levelTicker);
        MediaRecorder rec = recorder;
        recorder = null;
        File file = outputFile;
        String id = recordingId;
        outputFile = null;
        recordingId = null;
        // elapsedRealtime is unaffected by wall-clock changes. Starting at 1000 and stopping at
        // 4500 gives 3500.
        long durationMs = SystemClock.elapsedRealtime() - startTimeMs;

        boolean ok;
        try {
            rec.stop();
            ok = true;
        } catch (RuntimeException e) {
            ok = false; // stop() fails on very short recordings
        }
        rec.release();
        abandonFocus();

        // A failed stop, missing id or file, or empty file deletes whatever exists and reports
        // "too-short", whatever the real cause.
        if (!ok || file == null || id == null || !file.isFile() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            try {
                eventSink.send(new JSONObject().put("type", "rec").put("state", "failed").put("reason", "too-short"));
            } catch (JSONException e) {
                throw rethrow(e);
            }
            return;
        }

        Long measured = measureDuration(file);
        // The metadata duration is preferred. Without it, elapsed time is capped, so 75000 becomes
        // 60000.
        if (measured != null) {
            durationMs = measured;
        } else if (durationMs > MAX_MS) {
            durationMs = MAX_MS;
        }

        try {
            eventSink.send(new JSONObject().put("type", "rec").put("state", "stopped").put("id", id)
                    .put("durationMs", durationMs).put("sizeBytes", file.length()).put("reason", reason));
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Duration from probed file metadata, null if unreadable.
    private static Long measureDuration(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration key gives null.
                return duration != null ? StringUtils.toLongOrNull(duration) : null;
            } finally {
                // Released in finally so the retriever is freed even when probing fails. Any
                // exception is turned into null.
                retriever.release();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void abandonFocus() {
        AudioFocusRequest req = audioFocusRequest;
        if (req == null) {
            return;
        }
        AudioManager am = audioManager;
        if (am != null) {
            am.abandonAudioFocusRequest(req);
        }
        // Cleared even without an AudioManager, so the same request is never abandoned twice.
        audioFocusRequest = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates unchanged. The declared
        // return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
