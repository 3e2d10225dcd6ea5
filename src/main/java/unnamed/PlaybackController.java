package unnamed;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dormera.one.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays one voice message at a time from the Base64 data the page hands over and reports
 * {type:"play", id, state, positionMs, durationMs} to the page: "playing" every 100 ms while it
 * plays, then "paused", "stopped", "ended" or "failed". Used on the main thread; the data is
 * decoded and written on the executor.
 */
public final class PlaybackController {
    public final MainActivity activity;
    public final EventSink eventSink;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final TaskRunnable progress = new TaskRunnable(this, (byte) 3);

    public MediaPlayer player;
    public String playingId;
    /** Counts play requests, so a file decoded for an older request is not played. */
    public int generation;

    public PlaybackController(MainActivity activity, EventSink sink) {
        this.activity = activity;
        this.eventSink = sink;
    }

    /** Plays the message; the same message while paused goes on where it stopped. */
    public final void play(String id, String mime, String base64) {
        MediaPlayer current = player;
        if (current != null && id.equals(playingId) && !current.isPlaying()) {
            current.start();
            handler.post(progress);
            return;
        }
        stop();
        int request = ++generation;
        playingId = id;
        File file = new File(activity.getCacheDir(), "voice-play");
        executor.execute(() -> {
            boolean written;
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64, Base64.DEFAULT));
                written = true;
            } catch (IOException | IllegalArgumentException e) {
                written = false;
            }
            boolean ok = written;
            handler.post(() -> {
                if (request == generation) start(id, file, ok);
            });
        });
    }

    private void start(String id, File file, boolean written) {
        if (!written) {
            playingId = null;
            report(id, "failed", 0, 0);
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mp.setDataSource(file.getAbsolutePath());
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            mp.release();
            playingId = null;
            report(id, "failed", 0, 0);
            return;
        }
        mp.setOnCompletionListener(done -> {
            if (player != done) return;
            int duration = done.getDuration();
            release();
            report(id, "ended", duration, duration);
        });
        mp.setOnSeekCompleteListener(done -> {
            if (player == done) report(id, done.isPlaying() ? "playing" : "paused", done.getCurrentPosition(), done.getDuration());
        });
        player = mp;
        mp.start();
        handler.post(progress);
    }

    public final void pause() {
        MediaPlayer mp = player;
        if (mp == null || !mp.isPlaying()) return;
        mp.pause();
        handler.removeCallbacks(progress);
        report(playingId, "paused", mp.getCurrentPosition(), mp.getDuration());
    }

    /** Moves to ms; the new position is reported once the player has got there. */
    public final void seek(int ms) {
        MediaPlayer mp = player;
        if (mp != null) mp.seekTo(ms);
    }

    /** Stops and releases the player; a pending decode is dropped. */
    public final void stop() {
        generation++;
        MediaPlayer mp = player;
        String id = playingId;
        if (mp == null) {
            playingId = null;
            return;
        }
        int position = mp.getCurrentPosition();
        int duration = mp.getDuration();
        release();
        report(id, "stopped", position, duration);
    }

    private void release() {
        handler.removeCallbacks(progress);
        MediaPlayer mp = player;
        player = null;
        playingId = null;
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
        }
        mp.release();
    }

    public final void report(String id, String state, int positionMs, int durationMs) {
        try {
            eventSink.send(new JSONObject().put("type", "play").put("id", id).put("state", state)
                    .put("positionMs", positionMs).put("durationMs", durationMs));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
