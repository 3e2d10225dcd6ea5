package com.dormera.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.dormera.one.messages.DormeraMessagingService;

import unnamed.LifecycleStage;
import unnamed.PlaybackController;

/**
 * What Start runs inside Robolectric: MainActivity from the launcher intent, the page load finished
 * as a WebView would, then one command a line. After each command it prints what came back: the
 * page scripts evaluated, activities started, notifications posted, return values.
 *
 * To add a command, put a line in table(): the name and what it does with the rest of the line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {StartSession.RecordingWebView.class, DeviceMedia.Microphone.class, PadHost.SoundPoolHost.class, PadHost.GlHost.class})
public final class StartSession {
    /** One command; args is the rest of the line after its name. */
    public interface Command {
        void run(String args) throws Exception;
    }

    public final Map<String, Command> commands = new LinkedHashMap<>();
    public Application app;
    public ActivityController<MainActivity> main;
    public int notificationsSeen;
    /** The last string value the page got under each key, and the last return value. */
    public final Map<String, String> values = new LinkedHashMap<>();

    public void table() {
        commands.put("help", a -> System.out.println("commands: " + String.join(" ", commands.keySet())));
        // Intents from other apps and the system.
        commands.put("open-game", a -> deliver(new Intent("com.dormera.one.OPEN_GAME").setPackage(app.getPackageName())
                .putExtra("com.dormera.one.extra.PACKAGE", a.trim())));
        commands.put("open-chat", a -> deliver(new Intent().setClassName(app, MainActivity.class.getName())
                .putExtra("com.dormera.one.OPEN", "chat")
                .putExtra("com.dormera.one.PLAYER", words(a)[0]).putExtra("com.dormera.one.THREAD", words(a)[1])));
        commands.put("view", a -> view(a.trim()));
        // Lifecycle steps, as Android takes the activity through them.
        commands.put("pause", a -> main.pause());
        commands.put("resume", a -> main.resume());
        commands.put("stop", a -> leave());
        commands.put("start", a -> comeBack());
        commands.put("back", a -> back());
        // A key pressed and released on a keyboard or gamepad: key BUTTON_A, key DPAD_LEFT, key 96.
        commands.put("key", a -> key(a.trim()));
        commands.put("destroy", a -> destroy());
        commands.put("wait", a -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(a.trim()))));
        // The page's calls: native NAME ARG... with JSON arguments, e.g. native launchGame "com.example.game".
        commands.put("native", a -> callNative(a));
        // The user's answer to the permission dialog the app asked for: grant or deny.
        commands.put("permission-answer", a -> answerPermission(a.trim().equals("grant")));
        // The app started anew in the same process (same preferences and keystore).
        commands.put("relaunch", a -> relaunch());
        // The app's stored preferences file NAME, as it lies on the device.
        commands.put("prefs", a -> System.out.println("prefs " + a.trim() + ": "
                + app.getSharedPreferences(a.trim(), 0).getAll()));
        // Gamepad keys and sticks, touches on the pad, battery and network broadcasts.
        PadHost.commands(this);
        // Games, looks and licences: downloads, the installer, other apps, the Platform stand-in.
        GamesHost.commands(this);
        // The messaging host: a push with its data, push type=message threadId=t1 ...; a new token.
        commands.put("push", a -> push(new Intent("com.google.android.c2dm.intent.RECEIVE"), words(a)));
        commands.put("token", a -> push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", a.trim()), new String[0]));
        // The notifications now showing.
        commands.put("notifications", a -> {
            List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            System.out.println("showing: " + all.size() + " notifications");
            for (Notification n : all) {
                System.out.println("showing: title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            }
        });
        // The user taps the notification posted last.
        commands.put("tap", a -> tap());
        // Another app opens a content URI it was given, e.g. from the share sheet.
        commands.put("open-uri", a -> openUri(Uri.parse(a.trim().startsWith("$") ? values.get(a.trim().substring(1)) : a.trim())));
        // The files in the app's folder NAME, e.g. files captures, files voice.
        commands.put("files", a -> {
            File[] files = new File(app.getFilesDir(), a.trim()).listFiles();
            for (File f : files == null ? new File[0] : files) {
                System.out.println("file: " + a.trim() + "/" + f.getName() + " " + f.length() + " bytes");
            }
        });
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A phone counts its boots; game sessions use it to trust elapsed realtime.
        Settings.Global.putInt(app.getContentResolver(), "boot_count", 1);
        table();
        // What the microphone and media player give the app on a device.
        DeviceMedia.install();
        // The device keystore the account store encrypts with.
        java.security.Security.addProvider(new keystore.AndroidKeyStoreProvider());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch: " + launcher);
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        String file = System.getProperty("dormera.start.commands");
        InputStream source = file == null ? System.in : new java.io.FileInputStream(file);
        BufferedReader in = new BufferedReader(new InputStreamReader(source));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 2);
            Command command = commands.get(parts[0]);
            if (command == null) {
                System.out.println("unknown command; try help");
                continue;
            }
            try {
                command.run(parts.length > 1 ? parts[1] : "");
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            settle();
        }
    }

    public static String[] words(String args) {
        return args.trim().split("\\s+");
    }

    /** Runs what is due on the main thread, finishes page loads, then prints what came back. */
    public void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Screenshots and voice messages are written on worker threads, which post back.
        drain((ExecutorService) main.get().webBridge.captureStore.delegate);
        if (main.get().webBridge.voiceStore != null) {
            drain(((PlaybackController) main.get().webBridge.voiceStore.secondaryTask).executor);
        }
        shadowOf(Looper.getMainLooper()).idle();
        while (!RecordingWebView.loads.isEmpty()) {
            WebView view = RecordingWebView.loads.remove(0);
            finishLoad(view);
            shadowOf(Looper.getMainLooper()).idle();
        }
        report();
    }

    /** The WebView's part: asks the client for the page, then reports the load finished. */
    public void finishLoad(WebView view) throws Exception {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        if (url == null || client == null || url.equals("about:blank")) {
            return;
        }
        WebResourceRequest request = new PageRequest(Uri.parse(url));
        WebResourceResponse response = client.shouldInterceptRequest(view, request);
        if (response == null || response.getData() == null) {
            System.out.println("page: " + url + " not served");
            client.onReceivedHttpError(view, request, new WebResourceResponse("text/html", null, 404, "Not Found",
                    Collections.emptyMap(), null));
            return;
        }
        int size = 0;
        try (InputStream data = response.getData()) {
            while (data.read() >= 0) {
                size++;
            }
        }
        System.out.println("page: " + url + " " + response.getStatusCode() + " " + response.getMimeType() + " " + size + " bytes");
        // The WebView reports the load to its client (Robolectric's shadow no longer does).
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    public void report() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + describe(started));
            // Another installed app's activity comes in front: the app goes to the background.
            ResolveInfo front = app.getPackageManager().resolveActivity(started, 0);
            if (front != null && !front.activityInfo.packageName.equals(app.getPackageName())
                    && stage() == LifecycleStage.RESUMED) {
                System.out.println("in front: " + front.activityInfo.packageName);
                leave();
            }
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            Uri stream = shared == null ? null : shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            if (stream != null) {
                System.out.println("shares: " + stream);
                values.put("stream", stream.toString());
            }
        }
        for (String script : RecordingWebView.takeScripts()) {
            // The 150 ms layer poll would fill the screen; it runs no page code here anyway.
            if (!script.startsWith("(function(){var d=window.__dbg")) {
                System.out.println("js: " + script);
                remember(script);
            }
        }
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (int i = notificationsSeen; i < all.size(); i++) {
            Notification n = all.get(i);
            System.out.println("notification: channel=" + n.getChannelId() + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " sub=" + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) + " number=" + n.number);
        }
        notificationsSeen = all.size();
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        if (asked != null && asked != lastAsked) {
            System.out.println("permission asked: " + String.join(",", asked.requestedPermissions));
        }
        lastAsked = asked;
        PadHost.report(this);
    }

    public Object lastAsked;

    /** Keeps the string fields of a script's JSON argument, e.g. a capture's name or a recording's id. */
    public void remember(String script) {
        int open = script.indexOf("({");
        if (open < 0 || !script.endsWith("})")) {
            return;
        }
        try {
            JSONObject payload = new JSONObject(script.substring(open + 1, script.length() - 1));
            for (java.util.Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (payload.get(key) instanceof String) {
                    values.put(key, payload.getString(key));
                }
            }
        } catch (org.json.JSONException e) {
            // Not a JSON object argument.
        }
    }

    public static String describe(Intent intent) {
        return intent.toUri(0);
    }

    /** An intent sent to the app: resolved as the system would, then handed to the running activity. */
    public void deliver(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("no activity for " + describe(intent));
            return;
        }
        ComponentName target = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        System.out.println("to: " + target.getShortClassName());
        if (target.getClassName().equals(MainActivity.class.getName())) {
            // singleTop: the activity on top gets the intent through onNewIntent.
            main.newIntent(intent);
        }
    }

    /** A link opened by the browser: the app's link activity runs and starts MainActivity. */
    public void view(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.name.equals(CheckoutReturnActivity.class.getName())) {
            System.out.println("not the app's link: " + (info == null ? "no activity" : info.activityInfo.name));
            return;
        }
        System.out.println("to: .CheckoutReturnActivity");
        ActivityController<CheckoutReturnActivity> link = Robolectric.buildActivity(CheckoutReturnActivity.class, intent).setup();
        System.out.println("CheckoutReturnActivity finishing: " + link.get().isFinishing());
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started: " + describe(started));
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                main.newIntent(started);
            }
        }
    }

    public static void drain(ExecutorService executor) throws Exception {
        if (!executor.isShutdown()) {
            executor.submit(() -> null).get();
        }
    }

    /** The messaging host delivers an intent, with KEY=VALUE data, to the app's messaging service. */
    public void push(Intent intent, String[] data) {
        for (String pair : data) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Robolectric.buildService(DormeraMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The notification's tap intent is sent; MainActivity comes forward with it. */
    public void tap() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        if (all.isEmpty()) {
            System.out.println("no notification");
            return;
        }
        Intent intent = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        System.out.println("tap: " + describe(intent));
        if (stage().compareTo(LifecycleStage.STARTED) < 0) {
            comeBack();
        }
        main.newIntent(intent);
    }

    public void openUri(Uri uri) throws Exception {
        System.out.println("type: " + app.getContentResolver().getType(uri));
        int size = 0;
        try (InputStream data = app.getContentResolver().openInputStream(uri)) {
            while (data.read() >= 0) {
                size++;
            }
        }
        System.out.println("opened: " + uri + " " + size + " bytes");
    }

    public LifecycleStage stage() {
        return main.get().lifecycleTracker.state;
    }

    /** The user leaves the app (home, another app in front): pause, then stop. */
    public void leave() {
        if (stage() == LifecycleStage.RESUMED) {
            main.pause();
        }
        main.stop();
    }

    /** The user comes back: restart, start, resume. */
    public void comeBack() {
        main.restart();
        if (stage().compareTo(LifecycleStage.STARTED) < 0) {
            main.start();
        }
        main.resume();
    }

    /** System back: the key reaches the activity as on a phone. */
    public void back() {
        MainActivity activity = main.get();
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        System.out.println("finishing: " + activity.isFinishing());
    }

    /** Asked permission dialog answered by the user; the answer goes back through the activity. */
    public void answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        if (request == null) {
            System.out.println("no permission asked");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        System.out.println("answered " + String.join(",", request.requestedPermissions) + ": " + (grant ? "grant" : "deny"));
        deliverPermissionAnswer(main.get(), request.requestCode, request.requestedPermissions, results);
    }

    /**
     * The permission controller's answer, delivered as Android delivers it: as the activity's result
     * for the request, which also ends the open request so that the next one is asked.
     */
    public static void deliverPermissionAnswer(Activity activity, int requestCode, String[] names, int[] results) {
        Intent answer = new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "permission answer"));
    }

    /** The app closed and launched again from the launcher in the same process. */
    public void relaunch() throws Exception {
        destroy();
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    public void key(String name) {
        int code = name.matches("[0-9]+") ? Integer.parseInt(name) : KeyEvent.keyCodeFromString("KEYCODE_" + name);
        MainActivity activity = main.get();
        long now = SystemClock.uptimeMillis();
        System.out.println("handled: " + activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))
                + " " + activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0)));
    }

    public void destroy() {
        if (stage() == LifecycleStage.RESUMED) {
            main.pause();
        }
        if (stage() == LifecycleStage.STARTED) {
            main.stop();
        }
        main.destroy();
    }

    /** Calls a DormeraNative method as the page would, on a bridge thread, and prints its return. */
    public void callNative(String args) throws Exception {
        // $name stands for the last value the page got under that key, $return for the last return.
        for (Map.Entry<String, String> value : values.entrySet()) {
            args = args.replace("$" + value.getKey(), JSONObject.quote(value.getValue()));
        }
        String[] parts = args.trim().split("\\s+", 2);
        List<Object> values = new ArrayList<>();
        if (parts.length > 1) {
            JSONTokener tokens = new JSONTokener(parts[1]);
            while (tokens.more()) {
                char c = tokens.nextClean();
                if (c == ',' || c == 0) {
                    continue;
                }
                tokens.back();
                values.add(tokens.nextValue());
            }
        }
        Object bridge = shadowOf(main.get().webBridge.webView).getJavascriptInterface("DormeraNative");
        Method method = null;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(parts[0]) && m.getParameterCount() == values.size()
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                method = m;
            }
        }
        if (method == null) {
            System.out.println("DormeraNative has no " + parts[0] + " taking " + values.size() + " arguments");
            return;
        }
        Object[] call = new Object[values.size()];
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < call.length; i++) {
            call[i] = convert(values.get(i), types[i]);
        }
        Method target = method;
        Object[] result = new Object[2];
        Thread thread = new Thread(() -> {
            try {
                result[0] = target.invoke(bridge, call);
            } catch (InvocationTargetException e) {
                result[1] = e.getCause();
            } catch (Exception e) {
                result[1] = e;
            }
        }, "JavaBridge");
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        if (result[1] != null) {
            System.out.println("threw: " + result[1]);
        } else if (method.getReturnType() == void.class) {
            System.out.println("return: (void)");
        } else {
            System.out.println("return: " + (String.valueOf(result[0]).length() > 300
                    ? String.valueOf(result[0]).substring(0, 300) + "... (" + String.valueOf(result[0]).length() + " chars)" : result[0]));
            this.values.put("return", String.valueOf(result[0]));
        }
    }

    public static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value instanceof String ? value : String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        return value;
    }

    /** The main-frame GET request a WebView makes for a page. */
    public static final class PageRequest implements WebResourceRequest {
        public final Uri url;

        public PageRequest(Uri url) {
            this.url = url;
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    }

    /** Robolectric's WebView, keeping every script evaluated and every page load asked for. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
        public static final List<WebView> loads = Collections.synchronizedList(new ArrayList<>());

        public static List<String> takeScripts() {
            synchronized (scripts) {
                List<String> taken = new ArrayList<>(scripts);
                scripts.clear();
                return taken;
            }
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loads.add((WebView) realView);
        }
    }
}
