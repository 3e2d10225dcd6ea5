/*
 * Answers calls from the web app's JavaScript through @JavascriptInterface methods. Each method
 * null-checks its arguments, and many also validate them. Some answer at once from a store or from
 * files; others post a task to the main-thread handler and return. Feedback and light settings are
 * merged under the store's lock, written to SharedPreferences, and announced on the store's
 * handler after the lock is released. Captures, recordings and looks are listed, read or deleted
 * directly on disk. Launches and installs are checked or parsed here and then queued. For queued
 * calls a true result only means the request was accepted; voiceRecord is the one method that
 * waits for posted work.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.dormera.one.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JS→native API for the web app. */
public final class GameBridge {
    public final MainActivity activity;
    public final ViewController viewController;
    public final GameInstaller gameInstaller;
    public final FeedbackRepository feedbackRepository;
    public final CaptureStore captureStore;
    /**
     * Its current field holds a FeedbackSettings. lightStore has the same type but holds a
     * LightSettings, and each getter and setter casts to match.
     */
    public final SettingsStore feedbackStore;
    public final EncryptedAccountStore accountStore;
    public final LookStore lookStore;
    public final KitInstaller kitInstaller;
    public final SettingsStore lightStore;
    /**
     * Used two ways: its delegate serves as the PermissionChecker and its state as the
     * VoiceRecorder. In captureStore, by contrast, state is a SharedPreferences.
     */
    public final CaptureStore voiceStore;
    /**
     * Every task below is posted through this handler to the main thread, so the bridge methods
     * return before that work runs.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Account and owner ids must be 1 to 64 letters, digits, underscores or hyphens across the
     * whole string.
     */
    public static final RegexMatcher shortIdPattern = new RegexMatcher("^[A-Za-z0-9_-]{1,64}$");
    /**
     * Grants use the same characters but must be 20 to 100 long; a 19-character grant fails and is
     * stored as empty.
     */
    public static final RegexMatcher longIdPattern = new RegexMatcher("^[A-Za-z0-9_-]{20,100}$");

    public GameBridge(MainActivity activity,
            ViewController viewController,
            GameInstaller gameInstaller,
            FeedbackRepository feedbackRepository,
            CaptureStore captureStore,
            SettingsStore feedbackStore,
            EncryptedAccountStore accountStore,
            LookStore lookStore,
            KitInstaller kitInstaller,
            SettingsStore lightStore,
            CaptureStore voiceStore) {
        // Calling getClass() on these three arguments is a null check that throws
        // NullPointerException at once; the other dependencies get no such check.
        gameInstaller.getClass();
        feedbackRepository.getClass();
        captureStore.getClass();
        this.activity = activity;
        this.viewController = viewController;
        this.gameInstaller = gameInstaller;
        this.feedbackRepository = feedbackRepository;
        this.captureStore = captureStore;
        this.feedbackStore = feedbackStore;
        this.accountStore = accountStore;
        this.lookStore = lookStore;
        this.kitInstaller = kitInstaller;
        this.lightStore = lightStore;
        this.voiceStore = voiceStore;
    }

    @JavascriptInterface
    public final String getFeedback() throws JSONException {
        // Reads current without the store lock that setFeedback holds while it replaces the value.
        String result = ((FeedbackSettings) this.feedbackStore.current).toJson().toString();
        result.getClass();
        return result;
    }

    @JavascriptInterface
    public final String setFeedback(String json) throws JSONException {
        // A null json throws NullPointerException right away; malformed json is handled further
        // down instead.
        json.getClass();
        SettingsStore settingsStore = this.feedbackStore;
        FeedbackSettings updatedFeedbackSettings = null;
        boolean changed = false;
        // Read, merge, compare and persist all run under the store's lock, so concurrent
        // setFeedback calls are serialized and each one merges onto the latest value.
        synchronized (settingsStore) {
            FeedbackSettings current = (FeedbackSettings) settingsStore.current;
            try {
                // Stays null when JSONObject parsing or merge throws JSONException, and then the
                // store is left untouched.
                updatedFeedbackSettings = current.merge(new JSONObject(json));
            } catch (JSONException e) {
                // Invalid JSON leaves the settings unchanged.
            }
            // Only a value that differs by equals is stored and written. apply() updates the
            // preferences in memory at once and writes to disk asynchronously.
            if (updatedFeedbackSettings != null
                    && !updatedFeedbackSettings.equals((FeedbackSettings) settingsStore.current)) {
                settingsStore.current = updatedFeedbackSettings;
                settingsStore.prefs.edit()
                    .putBoolean("sound", updatedFeedbackSettings.sound)
                    .putFloat("volume", updatedFeedbackSettings.volume)
                    .putBoolean("vibration", updatedFeedbackSettings.vibration)
                    .apply();
                changed = true;
            }
        }
        if (changed) {
            // The notification is posted after the lock is released and only on a real change, so
            // listeners never run while the store is locked.
            settingsStore.handler.post(new StoreNotifyTask(settingsStore, (byte)3));
        }
        // The merged settings are returned even when they equal the old ones; invalid JSON gives
        // an empty string.
        if (updatedFeedbackSettings != null) {
            String result = updatedFeedbackSettings.toJson().toString();
            if (result != null) {
                return result;
            }
        }
        return "";
    }

    @JavascriptInterface
    public final String getLight() throws JSONException {
        // Reads current without the lock that setLight holds while it replaces the value.
        String result = ((LightSettings) this.lightStore.current).toJson().toString();
        result.getClass();
        return result;
    }

    @JavascriptInterface
    public final String setLight(String json) throws JSONException {
        json.getClass();
        SettingsStore settingsStore = this.lightStore;
        LightSettings updatedLightSettings = null;
        boolean changed = false;
        synchronized (settingsStore) {
            LightSettings current = (LightSettings) settingsStore.current;
            try {
                // Same lock, compare, persist and notify steps as setFeedback; only the settings
                // type, the stored keys and the notify tag differ.
                updatedLightSettings = current.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                // Invalid JSON leaves the settings unchanged.
            }
            if (updatedLightSettings != null
                    && !updatedLightSettings.equals((LightSettings) settingsStore.current)) {
                settingsStore.current = updatedLightSettings;
                settingsStore.prefs.edit()
                    .putBoolean("on", updatedLightSettings.on)
                    .putFloat("level", updatedLightSettings.level)
                    .putFloat("screen", updatedLightSettings.screen)
                    .apply();
                changed = true;
            }
        }
        if (changed) {
            settingsStore.handler.post(new StoreNotifyTask(settingsStore, (byte)6));
        }
        if (updatedLightSettings != null) {
            String result = updatedLightSettings.toJson().toString();
            if (result != null) {
                return result;
            }
        }
        return "";
    }

    @JavascriptInterface
    public final String accountGet(String key) {
        key.getClass();
        // The key must be non-null; the lookup and its result come entirely from
        // EncryptedAccountStore.
        return this.accountStore.readValue(key);
    }

    @JavascriptInterface
    public final boolean accountSet(String key, String value) {
        key.getClass();
        value.getClass();
        // Both arguments must be non-null; returns whatever writeValue reports.
        return this.accountStore.writeValue(key, value);
    }

    @JavascriptInterface
    public final void cancelLook(String id) {
        id.getClass();
        // Fire-and-forget: the id goes to PermissionTask tag 2 on the main thread, and nothing
        // comes back to JavaScript from this call.
        PermissionTask task = new PermissionTask(this, id, (byte)2);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void openSystemSettings(String target) {
        target.getClass();
        // Fire-and-forget: the target string goes unchecked to PermissionTask tag 8.
        PermissionTask task = new PermissionTask(this, target, (byte)8);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void askPermission(String key) {
        key.getClass();
        // Fire-and-forget: the key goes unchecked to PermissionTask tag 0, unlike permission(),
        // which maps keys first.
        PermissionTask task = new PermissionTask(this, key, (byte)0);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final String permission(String key) {
        key.getClass();
        // The permission checker is taken from voiceStore's delegate field.
        PermissionChecker permissionChecker = (PermissionChecker)this.voiceStore.delegate;
        String androidPermission;
        // Only two keys map to Android permissions. Any other key, for example "camera", returns
        // "blocked" without asking the checker.
        if (key.equals("microphone")) {
            androidPermission = "android.permission.RECORD_AUDIO";
        } else if (key.equals("notifications")) {
            androidPermission = "android.permission.POST_NOTIFICATIONS";
        } else {
            androidPermission = null;
        }
        if (androidPermission == null) {
            return "blocked";
        }
        // Returns the status string that PermissionChecker produces for the mapped permission.
        return permissionChecker.status(androidPermission);
    }

    @JavascriptInterface
    public final String installedVersions(String names) throws JSONException {
        names.getClass();
        JSONObject versions = new JSONObject();
        JSONArray nameArray;
        try {
            // Input that is not a JSON array, such as an object or malformed text, returns an
            // empty object.
            nameArray = new JSONArray(names);
        } catch (JSONException e) {
            return "{}";
        }
        for (int i = 0; i < nameArray.length(); i++) {
            // optString gives an empty string for a missing entry, which the length check skips. A
            // repeated name just overwrites the same key.
            String name = nameArray.optString(i);
            name.getClass();
            if (name.length() > 0) {
                Object installedVersionCode = this.gameInstaller.installedVersionCode(name);
                // A game that is not installed maps to JSON null. For example, ["a","b"] with only
                // a installed at version code 3 gives {"a":3,"b":null}.
                if (installedVersionCode == null) {
                    installedVersionCode = JSONObject.NULL;
                }
                versions.put(name, installedVersionCode);
            }
        }
        String result = versions.toString();
        result.getClass();
        return result;
    }

    // https-only; host required, no userinfo.
    @JavascriptInterface
    public final boolean openUrl(String url) {
        url.getClass();
        // Empty strings and strings longer than 2048 characters are refused before any parsing.
        if (url.length() != 0 && url.length() <= 2048) {
            URI uri;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                return false;
            }
            if (uri.isAbsolute() && StringUtils.sameText(uri.getScheme(), "https")) {
                String host = uri.getHost();
                if (host == null || host.length() == 0) {
                    return false;
                }
                if (uri.getRawUserInfo() != null) {
                    return false;
                }
                PermissionTask task = new PermissionTask(this, url, (byte)1);
                this.mainHandler.post(task);
                // true only means the open request was queued; the opening itself happens later on
                // the main thread.
                return true;
            }
            return false;
        }
        return false;
    }

    @JavascriptInterface
    public final boolean openCheckout(String url) {
        url.getClass();
        // Checking is left entirely to CheckoutUrlValidator; only URLs it accepts are queued, with
        // tag 7.
        if (!CheckoutUrlValidator.isCheckoutUrl(url)) {
            return false;
        }
        PermissionTask task = new PermissionTask(this, url, (byte)7);
        this.mainHandler.post(task);
        return true;
    }

    @JavascriptInterface
    public final String platformUrl() {
        return PlatformUrls.base('/');
    }

    @JavascriptInterface
    public final boolean pushAvailable() {
        // Always reports push as unavailable, whatever pushToken below does.
        return false;
    }

    @JavascriptInterface
    public final void pushToken() {
        // Queues ActionTask tag 5; nothing is returned to the caller.
        ActionTask task = new ActionTask(this, (byte)5);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void clearMessageNotification(String messageId) {
        messageId.getClass();
        NotificationHelper notificationHelper = new NotificationHelper(this.activity);
        // The notification id is the string's hashCode under the tag "message". cancel only
        // matches a notification posted with that same tag and hashed id.
        int notificationId = messageId.hashCode();
        notificationHelper.manager.cancel("message", notificationId);
    }

    @JavascriptInterface
    public final String appInfo() throws JSONException {
        // All values are fixed literals; nothing here is read from the installed package at
        // runtime.
        JSONObject info = new JSONObject()
            .put("versionName", "1.0.7")
            .put("versionCode", 8)
            .put("buildType", "release")
            .put("debug", false)
            .put("applicationId", "com.example.app");
        info.getClass();
        String result = info.toString();
        result.getClass();
        return result;
    }

    @JavascriptInterface
    public final boolean shareCapture(String name) {
        name.getClass();
        // If captureStore.accepts rejects the name, false is returned and nothing is queued.
        if (!this.captureStore.accepts(name)) {
            return false;
        }
        PermissionTask task = new PermissionTask(this, name, (byte)9);
        this.mainHandler.post(task);
        return true;
    }

    @JavascriptInterface
    public final boolean captureScreen() {
        // Returns true as soon as the capture task is queued; whether the capture itself succeeds
        // is not reported here.
        ActionTask task = new ActionTask(this, (byte)4);
        this.mainHandler.post(task);
        return true;
    }

    @JavascriptInterface
    public final String listCaptures() {
        CaptureStore captureStore = this.captureStore;
        File file = (File)captureStore.captureDir;
        // File.list returns null when the directory is missing or cannot be read, and that case
        // becomes an empty listing.
        String[] list = file.list();
        if (list == null) {
            list = new String[0];
        }
        RegexMatcher namePattern = CaptureNameValidator.NAME_PATTERN;
        ArrayList names = new ArrayList();
        for (String fileName : list) {
            fileName.getClass();
            String name = null;
            // Only .png files whose stem passes NAME_PATTERN are listed; every other file in the
            // directory is ignored.
            if (StringUtils.endsWith(fileName, ".png", false)) {
                String stem = StringUtils.removeSuffix(fileName, ".png");
                if (CaptureNameValidator.NAME_PATTERN.matches(stem)) {
                    name = stem;
                }
            }
            if (name != null) {
                names.add(name);
            }
        }
        SortKey sortKey = new SortKey((byte)0);
        // Names are sorted through KeyComparator with SortKey tag 0, so the output order follows
        // that comparator and not the directory order.
        List sorted = CollectionUtils.sortedList(names, new KeyComparator(sortKey, (byte)0));
        JSONArray captures = new JSONArray();
        Iterator it = sorted.iterator();
        while (it.hasNext()) {
            String name = (String)it.next();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills in outWidth and outHeight without allocating pixels; a
            // file that cannot be decoded leaves both at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(file, name.concat(".png")).getPath(), options);
            captures.put(
                CaptureStore.captureJson(
                    name, options.outWidth, options.outHeight,
                    ((SharedPreferences)captureStore.state).getBoolean(name, false)));
        }
        String result = captures.toString();
        result.getClass();
        return result;
    }

    @JavascriptInterface
    public final boolean deleteCapture(String name) {
        name.getClass();
        CaptureStore captureStore = this.captureStore;
        captureStore.getClass();
        // The name must pass NAME_PATTERN before any path is built; if it does not, false is
        // returned and nothing is touched.
        if (!CaptureNameValidator.NAME_PATTERN.matches(name)) {
            return false;
        }
        // The preference entry is removed even if the file delete fails; the return value reflects
        // only the file.
        boolean deleted = new File((File)captureStore.captureDir, name.concat(".png")).delete();
        ((SharedPreferences)captureStore.state).edit().remove(name).apply();
        return deleted;
    }

    @JavascriptInterface
    public final boolean voiceRecord() {
        // Runs BackgroundCallable tag 2 on the main thread and blocks the caller until its Boolean
        // result is ready.
        BackgroundCallable callable = new BackgroundCallable(this, (byte)2);
        FutureTask futureTask = new FutureTask(callable);
        this.mainHandler.post(futureTask);
        try {
            // JavaScript interface calls arrive on a background thread, so waiting here does not
            // stall the posted task. A 3-second timeout, any exception, or a null result all
            // return false.
            Object obj = futureTask.get(3L, TimeUnit.SECONDS);
            obj.getClass();
            return ((Boolean)obj).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public final void voiceStop() {
        ActionTask task = new ActionTask(this, (byte)6);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void voiceCancel() {
        ActionTask task = new ActionTask(this, (byte)2);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void voicePlay(String name, String mime, String base64) {
        name.getClass();
        mime.getClass();
        base64.getClass();
        VoicePlayTask task = new VoicePlayTask(this, name, mime, base64);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void voicePause() {
        ActionTask task = new ActionTask(this, (byte)7);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void voiceStopPlayback() {
        ActionTask task = new ActionTask(this, (byte)3);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void voiceSeek(int ms) {
        // ms is passed on with no range check.
        VoiceSeekTask task = new VoiceSeekTask(this, ms);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final String voiceData(String name) throws IOException {
        name.getClass();
        // Recordings are found through voiceStore's state, the VoiceRecorder; when
        // getRecordingFile returns null, an empty string is returned.
        VoiceRecorder voiceRecorder = (VoiceRecorder)this.voiceStore.state;
        voiceRecorder.getClass();
        File voiceFile = voiceRecorder.getRecordingFile(name);
        if (voiceFile != null) {
            FileInputStream fileInputStream = new FileInputStream(voiceFile);
            byte[] bytes;
            try {
                // The length is taken before reading. A size above Integer.MAX_VALUE cannot fit in
                // one array, so it throws.
                long length = voiceFile.length();
                if (length > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError("File " + voiceFile + " is too big (" + length + " bytes) to fit in memory.");
                }
                int size = (int)length;
                byte[] buffer = new byte[size];
                byte[] target = buffer;
                int remaining = size;
                int offset = 0;
                // Reads until the expected size is filled or the stream ends; for size 10 with
                // reads of 6 and then 4, remaining ends at 0.
                while (remaining > 0) {
                    int read;
                    if ((read = fileInputStream.read(target, offset, remaining)) < 0) {
                        break;
                    }
                    int left = remaining - read;
                    offset += read;
                    remaining = left;
                }
                if (remaining > 0) {
                    // The stream ended early, say after 6 of 10 bytes, so the result is cut down
                    // to the 6 bytes actually read.
                    bytes = Arrays.copyOf(buffer, offset);
                } else {
                    // The file grew while reading; append whatever is left.
                    int next = fileInputStream.read();
                    if (next != -1) {
                        BufferStream extra = new BufferStream(8193);
                        extra.write(next);
                        LookParser.copyTo(fileInputStream, extra, 8192);
                        // A negative total means the int sum overflowed, so the combined bytes
                        // cannot fit in one array.
                        int total = extra.size() + size;
                        if (total < 0) {
                            throw new OutOfMemoryError("File " + voiceFile + " is too big to fit in memory.");
                        }
                        byte[] extraBytes = extra.buffer();
                        // Arrays.copyOf keeps buffer's bytes at the front of the larger array and
                        // leaves room after index size for the extra bytes.
                        byte[] grown = Arrays.copyOf(buffer, total);
                        ArrayCopy.copyInto(size, 0, extra.size(), extraBytes, grown);
                        bytes = grown;
                    } else {
                        bytes = buffer;
                    }
                }
            } catch (Throwable t) {
                // On any failure the stream is closed through Closeables.closeFinally, which is
                // passed the failure, and the failure then reaches the caller; the normal path
                // closes the stream below.
                try {
                    throw t;
                } finally {
                    Closeables.closeFinally(fileInputStream, t);
                }
            }
            fileInputStream.close();
            // Base64.NO_WRAP: the output contains no line breaks.
            String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // An empty recording also encodes to an empty string, the same result as a missing
            // one.
            if (encoded != null) {
                return encoded;
            }
        }
        return "";
    }

    @JavascriptInterface
    public final boolean voiceDelete(String name) {
        name.getClass();
        VoiceRecorder voiceRecorder = (VoiceRecorder)this.voiceStore.state;
        voiceRecorder.getClass();
        File voiceFile = voiceRecorder.getRecordingFile(name);
        if (voiceFile != null) {
            // Returns File.delete's result; a name that does not resolve to a file returns false.
            return voiceFile.delete();
        }
        return false;
    }

    @JavascriptInterface
    public final boolean setPower(String state) {
        state.getClass();
        // Input is trimmed and lowercased with Locale.ROOT, so " Foo " is looked up as "foo".
        String trimmed = StringUtils.trim(state).toString();
        PowerState match = null;
        if (trimmed != null) {
            String key = trimmed.toLowerCase(Locale.ROOT);
            key.getClass();
            List entries = PowerState.entries;
            entries.getClass();
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                PowerState candidate = (PowerState)it.next();
                // The first PowerState whose key equals the normalized text wins; with no match,
                // false is returned and nothing is queued.
                if (candidate.key.equals(key)) {
                    match = candidate;
                    break;
                }
            }
        }
        if (match == null) {
            return false;
        }
        // The matched state goes to BackgroundTask2 tag 15 on the main thread; true means queued.
        BackgroundTask2 task = new BackgroundTask2(this, match, (byte)15);
        this.mainHandler.post(task);
        return true;
    }

    @JavascriptInterface
    public final void uninstallGame(String id) {
        id.getClass();
        // Queued without the installed check that launchGame applies.
        PermissionTask task = new PermissionTask(this, id, (byte)6);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final void cancelGame(String id) {
        id.getClass();
        PermissionTask task = new PermissionTask(this, id, (byte)3);
        this.mainHandler.post(task);
    }

    @JavascriptInterface
    public final boolean launchGame(String id) {
        id.getClass();
        // Only games with an installed version code are launched; otherwise false is returned and
        // nothing is queued.
        if (this.gameInstaller.installedVersionCode(id) == null) {
            return false;
        }
        PermissionTask task = new PermissionTask(this, id, (byte)5);
        this.mainHandler.post(task);
        return true;
    }

    @JavascriptInterface
    public final boolean launchLicensedGame(String id, String grant, String account) throws JSONException {
        id.getClass();
        grant.getClass();
        account.getClass();
        if (this.gameInstaller.installedVersionCode(id) == null) {
            return false;
        }
        // A malformed grant or account does not stop the launch. Each is stored as an empty
        // string, so a 10-character grant becomes "".
        if (!longIdPattern.matches(grant)) {
            grant = null;
        }
        if (grant == null) {
            grant = "";
        }
        if (!shortIdPattern.matches(account)) {
            account = null;
        }
        if (account == null) {
            account = "";
        }
        // The record is written under the LicenseStore lock, keyed by game id, and replaces any
        // earlier record for that game.
        LicenseStore licenseStore = LicenseStore.factory.getInstance(this.activity);
        synchronized (licenseStore) {
            SharedPreferences sharedPreferences = licenseStore.grants;
            sharedPreferences.getClass();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.getClass();
            // Stored as JSON text holding the current time in milliseconds, the account and the
            // grant.
            edit.putString(id, new JSONObject()
                .put("at", System.currentTimeMillis())
                .put("account", account)
                .put("grant", grant).toString());
            edit.apply();
        }
        // PermissionTask tag 4 carries the game id and is posted only after the record has been
        // handed to apply(); true means queued, not launched.
        mainHandler.post(new PermissionTask(this, id, (byte)4));
        return true;
    }

    // Stores a pending join code for the game, then launches it.
    @JavascriptInterface
    public final boolean launchLicensedGameToJoin(
            String id, String grant, String ownerId, String code) throws IOException, JSONException {
        id.getClass();
        grant.getClass();
        ownerId.getClass();
        code.getClass();
        // Same installed check as launchGame, so a game that is not installed gets no join record.
        if (this.gameInstaller.installedVersionCode(id) == null) {
            return false;
        }
        String account;
        // ownerId is checked with the same shortIdPattern that launchLicensedGame applies, so the
        // join record and the license record store the same account.
        if (shortIdPattern.matches(ownerId)) {
            account = ownerId;
        } else {
            account = null;
        }
        if (account == null) {
            account = "";
        }
        // A join record is written only for a valid owner id and a code that normalizeLobbyCode
        // accepts. Otherwise the game still launches without one.
        if (account.length() > 0) {
            PlayerService playerService = PlayerService.Companion.forContext(this.activity);
            String joinCode = BundleJsonParser.normalizeLobbyCode(code);
            if (joinCode != null) {
                synchronized (playerService) {
                    SharedPreferences sharedPreferences = playerService.prefs;
                    sharedPreferences.getClass();
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.getClass();
                    // The key is "join." plus the game id in PlayerService preferences, so a later
                    // join for the same game overwrites this record.
                    edit.putString("join." + id, new JSONObject()
                        .put("code", joinCode)
                        .put("account", account)
                        .put("at", System.currentTimeMillis())
                        .toString());
                    edit.apply();
                }
            }
        }
        // Passes the raw ownerId as the account; launchLicensedGame repeats the installed check
        // and writes the license record.
        return launchLicensedGame(id, grant, ownerId);
    }

    @JavascriptInterface
    public final String looks() throws JSONException {
        LookStore lookStore = this.lookStore;
        SkinFiles skinFiles = lookStore.resolveSelection();
        JSONObject root = new JSONObject();
        List<LookEntry> installed = lookStore.listLooks();
        ArrayList installedList = new ArrayList(CollectionUtils.sizeOrDefault(installed));
        for (LookEntry look : installed) {
            look.getClass();
            installedList.add(new JSONObject()
                .put("slug", look.slug)
                .put("kind", look.kind)
                .put("sha256", look.sha256)
                .put("version", look.version)
                .put("title", look.title));
        }
        // The result has an installed array, a wearing object with the current shell and buttons,
        // and then the builtIn lists. JSONObject.put with a null value drops the key, so an unset
        // selection is simply absent.
        JSONObject withLooks = root.put("installed", new JSONArray(installedList)).put(
            "wearing",
            new JSONObject()
                .put("shell", skinFiles.shell)
                .put("buttons", skinFiles.buttons));
        JSONObject builtIn = new JSONObject();
        Iterable presets = ThemePresets.presets;
        ArrayList shellList = new ArrayList(CollectionUtils.sizeOrDefault(presets));
        Iterator it = presets.iterator();
        while (it.hasNext()) {
            BuiltInItem presetTheme = (BuiltInItem)it.next();
            shellList.add(new JSONObject()
                .put("id", "builtin:" + presetTheme.id)
                .put("name", presetTheme.name));
        }
        JSONArray shellArray = new JSONArray(shellList);
        JSONArray buttonsArray = new JSONArray();
        // Buttons have a single built-in entry, the same id that wearLook accepts without a
        // lookup.
        buttonsArray.put(new JSONObject().put("id", "builtin:standard").put("name", "Standard"));
        JSONObject complete = withLooks.put("builtIn", builtIn.put("shell", shellArray).put("buttons", buttonsArray));
        complete.getClass();
        String result = complete.toString();
        result.getClass();
        return result;
    }

    @JavascriptInterface
    public final boolean wearLook(String kind, String slug) {
        kind.getClass();
        slug.getClass();
        // Any other kind listed in SkinPackValidator.kindSpecs still ends with known false.
        if (SkinPackValidator.kindSpecs.containsKey(kind)) {
            boolean isShell = kind.equals("shell");
            LookStore lookStore = this.lookStore;
            boolean known = false;
            if (isShell) {
                // A shell slug is accepted if findBuiltin knows it, or if an installed look has
                // kind "shell" and the same slug.
                if (LookStore.findBuiltin(slug) != null) {
                    known = true;
                } else {
                    List<LookEntry> looks = lookStore.listLooks();
                    if (!looks.isEmpty()) {
                        Iterator it = looks.iterator();
                        while (it.hasNext()) {
                            LookEntry look = (LookEntry)it.next();
                            if (look.kind.equals(kind) && look.slug.equals(slug)) {
                                known = true;
                                break;
                            }
                        }
                    }
                }
            } else if (kind.equals("buttons")) {
                // For buttons only "builtin:standard" is built in; any other slug must match an
                // installed buttons look.
                if (slug.equals("builtin:standard")) {
                    known = true;
                } else {
                    List<LookEntry> looks = lookStore.listLooks();
                    if (!looks.isEmpty()) {
                        Iterator it = looks.iterator();
                        while (it.hasNext()) {
                            LookEntry look = (LookEntry)it.next();
                            if (look.kind.equals(kind) && look.slug.equals(slug)) {
                                known = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                known = false;
            }
            if (known) {
                // The selection is saved under the kind name before the refresh task is queued.
                lookStore.prefs.edit().putString(kind, slug).apply();
            }
            if (known) {
                // ActionTask tag 1 is queued only for accepted selections; an unknown slug returns
                // false and changes nothing.
                ActionTask task = new ActionTask(this, (byte)1);
                this.mainHandler.post(task);
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public final boolean removeLook(String slug) {
        slug.getClass();
        LookStore store = this.lookStore;
        boolean result = false;
        // Clearing the selection and deleting the files both happen under the LookStore lock.
        synchronized (store) {
            File slugDir = new File(store.looksDir, slug);
            // The slug must match SLUG_PATTERN and name an existing directory; otherwise nothing
            // changes and false is returned.
            if (LookStore.SLUG_PATTERN.matches(slug) && slugDir.isDirectory()) {
                for (String kind : (List<String>)CollectionUtils.listOf(new String[]{"shell", "buttons"})) {
                    // For shell and for buttons, a selection that points at this slug is cleared
                    // before the files are deleted, even if the delete then fails.
                    if (ObjectEquals.areEqual(store.prefs.getString(kind, null), slug)) {
                        store.prefs.edit().remove(kind).apply();
                    }
                }
                // The result of deleteRecursively decides both the return value and whether
                // ActionTask tag 0 is queued.
                result = FileUtils.deleteRecursively(slugDir);
            }
        }
        if (result) {
            this.mainHandler.post(new ActionTask(this, (byte)0));
        }
        return result;
    }

    @JavascriptInterface
    public final boolean installLook(String json) {
        json.getClass();
        LookInstall install;
        try {
            RegexMatcher idPattern = LookInstall.ID_PATTERN;
            // Parsing runs on the calling thread. Only a JSONException, from the text or from
            // parseLook, is caught and turned into false.
            install = LookParser.parseLook(new JSONObject(json));
        } catch (JSONException e) {
            return false;
        }
        // true means the parsed install was queued as BackgroundTask2 tag 17, not that it has
        // finished.
        BackgroundTask2 task = new BackgroundTask2(this, install, (byte)17);
        this.mainHandler.post(task);
        return true;
    }

    @JavascriptInterface
    public final boolean installGame(String json) {
        json.getClass();
        GameBuild build;
        try {
            // Only a JSONException is caught and returns false; a parsed build is then queued with
            // tag 16.
            build = GameInstallParser.parseBuild(new JSONObject(json));
        } catch (JSONException e) {
            return false;
        }
        BackgroundTask2 task = new BackgroundTask2(this, build, (byte)16);
        this.mainHandler.post(task);
        return true;
    }
}
