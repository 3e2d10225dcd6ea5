/*
 * Runs one of three jobs picked by the mode byte, and the input is cast to a different type for
 * each job. Modes 0 and 1 lock the subscriber and then the heartbeat controller, in that order,
 * and pass storage work to the controller's store executor. Mode 0 turns a snapshot of the
 * collected records into gzipped, Base64-encoded JSON text. Mode 1 queues a record for the
 * formatted date of the current time and returns null. Any other mode sets up a MediaRecorder
 * writing to a new file, saves its state on the VoiceRecorder, takes audio focus and announces the
 * recording.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.dormera.one.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundCallable implements Callable {

    /**
     * The input is a TokenSubscriber for modes 0 and 1 and a GameBridge for every other mode; a
     * wrong pairing fails with ClassCastException.
     */
    public final byte mode;
    public final Object input;

    public BackgroundCallable(Object input, byte mode) {
        this.mode = mode;
        this.input = input;
    }

    // Mode 0 encodes and clears the stored heartbeats, mode 1 stores a new heartbeat,
    // any other mode starts a voice recording.
    @Override
    public final Object call() throws IOException, JSONException {
        if (this.mode != 0) {
            if (this.mode != 1) {
                VoiceRecorder voiceRecorder =
                        (VoiceRecorder) ((GameBridge) this.input).voiceStore.state;
                Handler mainHandler = voiceRecorder.handler;
                MainActivity activity =
                        voiceRecorder.activity;
                // A non-null recorder means a recording is already held, so a second start is
                // refused. A missing microphone permission is refused the same way. Both cases
                // return FALSE before any file or recorder exists.
                if (voiceRecorder.recorder != null
                        || activity.checkSelfPermission(
                                "android.permission.RECORD_AUDIO")
                                != PackageManager.PERMISSION_GRANTED) {
                    return Boolean.FALSE;
                }
                boolean started;
                // A fresh random UUID names the output file, e.g. voiceDir/<uuid>.m4a, and is kept
                // as recordingId, so each recording gets its own file.
                String recordingId =
                        UUID.randomUUID().toString();
                recordingId.getClass();
                File outputFile =
                        new File(
                                voiceRecorder.voiceDir,
                                recordingId.concat(".m4a"));
                MediaRecorder mediaRecorder;
                // From API 31 the recorder is made with the activity as its context.
                // Below that the no-argument constructor is used.
                mediaRecorder =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? new MediaRecorder(activity)
                                : new MediaRecorder();
                // MediaRecorder needs the source, then the output format, then the encoder, all
                // set before prepare and start. The result is mono AAC at 44 100 Hz and 48 000
                // bit/s. setMaxDuration(60_000) caps a take at 60 seconds, and the recorder
                // reports reaching that cap through the info listener.
                try {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setAudioChannels(1);
                    mediaRecorder.setAudioSamplingRate(44100);
                    mediaRecorder.setAudioEncodingBitRate(48000);
                    mediaRecorder.setMaxDuration(60_000);
                    mediaRecorder.setOutputFile(
                            outputFile.getAbsolutePath());
                    mediaRecorder.setOnInfoListener(
                            new RecorderInfoListener(voiceRecorder));
                    mediaRecorder.setOnErrorListener(
                            new RecorderErrorListener(voiceRecorder));
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (Exception e) {
                    // Any failure releases the native recorder and deletes the file if one was
                    // made. The VoiceRecorder fields stay untouched, so a later attempt is not
                    // blocked.
                    mediaRecorder.release();
                    outputFile.delete();
                    started = false;
                    return started;
                }
                // State is stored only after start succeeded, and the non-null recorder is what
                // the guard at the top checks.
                voiceRecorder.recorder = mediaRecorder;
                voiceRecorder.outputFile = outputFile;
                voiceRecorder.recordingId = recordingId;
                voiceRecorder.startTimeMs =
                        SystemClock.elapsedRealtime();
                // Requests transient exclusive focus tagged as speech for voice communication.
                // Focus-change callbacks go to an AudioFocusListener in mode 1 and run on the main
                // handler's thread.
                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(
                                        AudioManager
                                                .AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                                .setAudioAttributes(
                                        new AudioAttributes.Builder()
                                                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                                .setContentType(
                                                        AudioAttributes
                                                                .CONTENT_TYPE_SPEECH)
                                                .build())
                                .setOnAudioFocusChangeListener(
                                        new AudioFocusListener(
                                                voiceRecorder, (byte) 1),
                                        mainHandler)
                                .build();
                voiceRecorder.audioFocusRequest = focusRequest;
                AudioManager audioManager = voiceRecorder.audioManager;
                // Without an AudioManager the recording still goes on, just without a focus
                // request.
                if (audioManager != null) {
                    audioManager.requestAudioFocus(focusRequest);
                }
                // getMaxAmplitude returns the peak since its previous call, so this call resets
                // the peak and the next reading covers only later audio.
                mediaRecorder.getMaxAmplitude();
                mainHandler.post(voiceRecorder.levelTicker);
                voiceRecorder.eventSink.send(
                        new JSONObject()
                                .put("type", "rec")
                                .put("state", "recording")
                                .put("ms", 0)
                                .put("level", 0));
                started = true;
                return started;
            }
            TokenSubscriber statsController = (TokenSubscriber) this.input;
            synchronized (statsController) {
                HeartBeatController heartBeatControllerRef =
                        (HeartBeatController) statsController.lazyStore.get();
                // A StoreHeartBeatTask on the store executor does the storing, so this branch
                // returns null before the record is written.
                long timestamp = System.currentTimeMillis();
                String agent = ((UserAgentSource) statsController.config.get()).getUserAgent();
                synchronized (heartBeatControllerRef) {
                    String date = heartBeatControllerRef.formatDate(timestamp);
                    PrefKey agentRecord = new PrefKey(agent);
                    StoreHeartBeatTask store =
                            new StoreHeartBeatTask(heartBeatControllerRef, date, agent, agentRecord);
                    heartBeatControllerRef.store.execute(store);
                }
                return null;
            }
        }
        TokenSubscriber statsController = (TokenSubscriber) this.input;
        synchronized (statsController) {
            HeartBeatController heartBeatControllerRef =
                    (HeartBeatController) statsController.lazyStore.get();
            // Records are taken out first and encoded from that list, while a MultiCallback in
            // mode 1 is queued on the same executor under the controller's lock.
            ArrayList records = heartBeatControllerRef.collectAndClear();
            synchronized (heartBeatControllerRef) {
                heartBeatControllerRef.store.execute(new MultiCallback(heartBeatControllerRef, (byte) 1));
            }
            // Each record becomes an agent plus its dates; e.g. one agent with two dates yields
            // {"heartbeats":[{"agent":"A","dates":["d1","d2"]}],"version":"2"}, and no records
            // gives an empty array.
            JSONArray heartbeats = new JSONArray();
            for (int i = 0; i < records.size(); ++i) {
                HeartBeatRecord entry = (HeartBeatRecord) records.get(i);
                JSONObject record = new JSONObject();
                record.put("agent", entry.agent);
                ArrayList dates = entry.dates;
                record.put("dates", new JSONArray(dates));
                heartbeats.put(record);
            }
            JSONObject payload = new JSONObject();
            payload.put("heartbeats", heartbeats);
            payload.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Gzipped JSON, written as URL-safe Base64 without padding or line breaks
            Base64OutputStream base64OutputStream =
                    new Base64OutputStream(byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // Gzip must close before Base64 so its trailer passes through and the last partial
            // Base64 group is flushed. On failure each stream is still closed, any close error is
            // added as suppressed, and the first error is rethrown.
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream);
                try {
                    gZIPOutputStream.write(payload.toString().getBytes("UTF-8"));
                } catch (Throwable throwable) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable throwable2) {
                        throwable.addSuppressed(throwable2);
                    }
                    throw throwable;
                }
                gZIPOutputStream.close();
            } catch (Throwable throwable) {
                try {
                    base64OutputStream.close();
                } catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
                throw throwable;
            }
            base64OutputStream.close();
            return byteArrayOutputStream.toString("UTF-8");
        }
    }
}
