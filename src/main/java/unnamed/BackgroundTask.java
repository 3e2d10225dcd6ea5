/*
 * Runs one of three background jobs picked by taskKind, reading the three Object fields as
 * different types for each kind. Kind 0 decodes the controller sound files listed per key and
 * registers each with the player's SoundPool, then posts the finished map to the player's main
 * handler. Kind 1 looks up the event's transport backend, decorates the event and hands
 * persistence to the scheduler's guard. Any other kind runs a messaging intent and then completes
 * a TaskCompletionSource.
 */
package unnamed;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

public final class BackgroundTask implements Runnable {
    public final byte taskKind;

    public final Object target;
    public final Object argument;
    public final Object completion;

    /**
     * The caller must pass objects that match taskKind, because run casts the fields without
     * checking and a mismatch throws ClassCastException.
     */
    public BackgroundTask(Object target, Object argument, Object completion, byte taskKind) {
        this.taskKind = taskKind;
        this.target = target;
        this.argument = argument;
        this.completion = completion;
    }

    /**
     * Fixes kind 1 and stores the event in the completion slot, where case 1 reads it back as the
     * EventRecord.
     */
    public BackgroundTask(EventScheduler scheduler, TransportContext context, ScheduleCallback callback, EventRecord event) {
        this.taskKind = 1;
        this.target = scheduler;
        this.argument = context;
        this.completion = event;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            case 0:

                // Load every listed sound, then hand the map to the main thread.
                LinkedHashMap<String, List<String>> source = (LinkedHashMap<String, List<String>>) this.target;
                AssetManager assets = (AssetManager) this.argument;
                StickSoundPlayer player = (StickSoundPlayer) this.completion;

                // A key is added only after all of its files have loaded, so a key whose loading
                // failed is missing from the map.
                final HashMap<String, SoundEntry[]> loaded = new HashMap<>();
                try {

                    for (var entry : source.entrySet()) {
                        String key = entry.getKey();
                        List<String> fileNames = entry.getValue();

                        // Holds one entry per file name, in the same order as the list.
                        SoundEntry[] samples = new SoundEntry[fileNames.size()];

                        for (int i = 0; i < samples.length; i++) {
                            // For example, a file name "a.ogg" is opened as
                            // "sounds/controller/a.ogg" from the app assets.
                            String path = "sounds/controller/" + fileNames.get(i);
                            DecodedSound decoded;
                            // try-with-resources closes the decoding stream before the same asset
                            // is opened again as a descriptor.
                            try (InputStream encoded = assets.open(path)) {
                                decoded = SoundDecoder.decode(StreamUtils.readBytes(encoded));
                            }

                            // The mute check comes after each decode; if muted, the task returns
                            // without posting, so the main thread never gets the map.
                            if (player.muted) {
                                return;
                            }

                            int id;
                            // SoundPool.load with priority 1 returns the id that is stored next to
                            // the decoded data.
                            try (AssetFileDescriptor fd = assets.openFd(path)) {
                                id = player.soundPool.load(fd, 1);
                            }

                            samples[i] = new SoundEntry(id, decoded);
                        }

                        loaded.put(key, samples);
                    }
                } catch (IOException e) {
                    Log.e("HandheldFeedback", "The control sounds could not be read", e);
                }
                // Runs after a normal finish and after an IOException, handing the map to
                // BackgroundTask2 kind 4 on the player's main thread.
                player.mainHandler.post(new BackgroundTask2(player, loaded, (byte) 4));
                return;
            case 1:

                EventScheduler scheduler = (EventScheduler) this.target;
                TransportContext context = (TransportContext) this.argument;
                String name = context.backendName;
                EventRecord event = (EventRecord) this.completion;

                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    EventBackend backend = scheduler.backendRegistry.lookup(name);

                    if (backend == null) {
                        String msg = "Transport backend '" + name + "' is not registered";
                        logger.warning(msg);
                        // the failure is only logged
                        new IllegalArgumentException(msg);
                        return;
                    }

                    // A registered backend that is not a BackendImpl throws ClassCastException
                    // here, which the catch below logs.
                    BackendImpl implementation = (BackendImpl) backend;

                    EventRecord processed = implementation.decorate(event);

                    // The decorated event, not the original one, is what PersistEventTask kind 0
                    // receives.
                    scheduler.guard.runGuarded(new PersistEventTask(scheduler, context, processed, (byte) 0));

                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                return;
            default:

                // Reached for every taskKind other than 0 and 1.
                FirebaseMessagingService service = (FirebaseMessagingService) this.target;
                Intent intent = (Intent) this.argument;
                TaskCompletionSource result = (TaskCompletionSource) this.completion;

                try {
                    service.handleIntent(intent);
                } finally {
                    // Completes the result even when handleIntent throws; the exception still propagates.
                    result.setResult((Object) null);
                }

                return;
        }
    }
}
