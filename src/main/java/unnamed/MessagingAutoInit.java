/*
 * Shares one set of fields among three constructors that fit different uses. Built from
 * FirebaseMessaging, it answers whether messaging auto-init is enabled: the first call reads an
 * app preference, then manifest metadata, caches the result, and subscribes a handler when neither
 * is set; later calls use the cached value or the app's data-collection flag. Built from an
 * activity and settings, cache holds a sound player and source a haptics controller, and
 * enqueueTextSize plays or queues a sound according to the feedback settings. Each method casts
 * the fields to the types set by one constructor, so it fits only that use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.SystemClock;

import com.dormera.one.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingAutoInit {
	public static final float[] textSizesSp = new float[]{13.0F, 16.0F, 20.0F, 23.0F, 26.0F};
	public static final float[] lineSpacings = new float[]{0.0F, 14.0F, 17.0F, 20.0F};
	public final Object owner;
	public Object source;
	public Object cache;
	public boolean initialized;

	public MessagingAutoInit(final FirebaseMessaging firebaseMessaging, final EventSubscriber subscriber) {
        source = firebaseMessaging;
        owner = subscriber;
	}

	public MessagingAutoInit(Object includer, Object resolver, Object callbackHandler) {
		owner = includer;
		this.cache = callbackHandler;
		this.source = resolver;
		// initialized starts true whenever a resolver is given.
		this.initialized = resolver != null;
	}

	public MessagingAutoInit(MainActivity activity, SettingsStore settings) {
		this.owner = settings;
		this.cache = new StickSoundPlayer(activity);
		this.source = new HapticsController(activity);
	}

	public boolean isAutoInitEnabled() {
		synchronized (this) {
			synchronized (this) {
				if (!initialized) {
					// The preference lookup runs once; a null result leaves cache null and
					// registers a handler on the owner event bus.
					if ((this.cache = readAutoInitFromPrefs()) == null) {
						final var handler = new GlErrorLog((byte) 20);
						((EventBus) (EventSubscriber) owner).subscribe(handler);
					}
					initialized = true;
				}
			}
			// A cached answer wins; otherwise the app's current data-collection flag is read under
			// its own lock on every call.
			final Boolean cached = (Boolean) this.cache;
			final boolean enabled;
			if (cached != null) {
				enabled = cached;
			} else {
				final AppInstance app = ((FirebaseMessaging) source).a;
				// ensureNotDeleted runs before the app's state is read.
				app.ensureNotDeleted();
				final CollectionFlag setting = (CollectionFlag) app.dataCollection.get();
				synchronized (setting) {
					enabled = setting.enabled;
				}
			}
			return enabled;
		}
	}

	public void enqueueTextSize(final String soundName, final float strength) {
		if (!initialized) {
			final var appSettings = ((FeedbackSettings) ((SettingsStore) this.owner).current);
			// Intensity is the volume when sound is on and 0 otherwise.
			final var intensity = (appSettings.sound ? appSettings.volume : 0.0f);
			// The call goes ahead when there is sound to play or vibration is on, so vibration
			// alone still reaches the player.
			if (!(intensity <= 0.0f) || appSettings.vibration) {
				final var player = ((StickSoundPlayer) this.cache);

				final var listener = new PlaybackListener(appSettings, this, strength);
				final var queue = player.pending;
                if (!player.tryPlay(soundName, intensity, listener)) {
                    // The queue is capped at 16: with 16 waiting, the oldest is dropped before the
                    // new one is added, keeping the size at 16.
                    if (queue.size >= 16) queue.removeFirst();
                    queue.addLast(new QueuedSound(soundName, intensity, listener, SystemClock.uptimeMillis()));
                }
            }
        }
    }

	public Boolean readAutoInitFromPrefs() {
		AppInstance app = ((FirebaseMessaging) source).a;
		app.ensureNotDeleted();
		Context context = app.applicationContext;
		// An "auto_init" preference overrides the manifest.
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
		// Only the presence of the key is checked, so a stored false still overrides the manifest.
		if (sharedPreferences.contains("auto_init")) {
			return Boolean.valueOf(sharedPreferences.getBoolean("auto_init", false));
		}
		// The manifest flag is read only when no preference is set.
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					BaseBundle metaData = applicationInfo.metaData;
					if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
						return Boolean.valueOf(applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled"));
					}
				}
			}
		} catch (PackageManager.NameNotFoundException unused) {
		}
		// Null means neither source sets auto-init, including when the package lookup fails.
		return null;
	}
}
