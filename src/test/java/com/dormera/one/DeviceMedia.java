package com.dormera.one;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device's media hardware gives the app, for the start and the tests: the microphone
 * writes 6 bytes a millisecond (48 kbps) into the recorder's output file, the file's duration is
 * known to MediaMetadataRetriever, and MediaPlayer plays any file for its size at that rate.
 */
public final class DeviceMedia {
    public static final int BYTES_PER_MS = 6;

    /** MediaPlayer gets a duration for every file it is given. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
            int ms = (int) Math.max(1, file.length() / BYTES_PER_MS);
            return new ShadowMediaPlayer.MediaInfo(ms, 0);
        });
    }

    /** MediaRecorder: what was recorded between start and stop lands in the output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        @Override
        protected void start() {
            super.start();
            startedAt = SystemClock.elapsedRealtime();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            long ms = SystemClock.elapsedRealtime() - startedAt;
            String path = getOutputPath();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(new byte[(int) (ms * BYTES_PER_MS)]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(ms));
        }
    }
}
