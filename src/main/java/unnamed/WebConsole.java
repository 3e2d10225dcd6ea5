package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dormera.one.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// Runs the console software in a WebView, shows the status text when it
// cannot, and queues page calls until the page is ready.
public final class WebConsole {
    /**
     * Each set only lists state names; membership is all that these sets decide.
     */
    public static final Set FINISHED_RUN_STATES = CollectionUtils.setOf(new String[]{"stopped", "failed"});
    public static final Set END_STATES_WITH_SESSION = CollectionUtils.setOf(new String[]{"installed", "failed", "cancelled", "session"});
    public static final Set INSTALL_END_STATES = CollectionUtils.setOf(new String[]{"installed", "failed", "cancelled"});

    /**
     * The path starts with /assets/, the prefix the constructor routes to the bundled assets.
     */
    private static final String URL = "https://appassets.androidplatform.net/assets/software/index.html";

    public boolean active;
    public PartVisibility powerListener;
    public DeferredAction padRefresh;
    public boolean running;
    public boolean pageReady;
    public boolean pageLoading;
    public boolean restartPending;

    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CaptureStore captureStore;
    public final FeedbackRepository feedbackRepository;
    public final GameInstaller gameInstaller;
    public final AssetResolver resolver;
    public final CaptureStore voiceStore;
    public final KitInstaller kitInstaller;
    public final GameBridge nativeBridge;

    public final ConsoleFrame container;
    public WebView webView;

    public boolean resumed = true;

    /**
     * Uptimes of recent renderer losses; cleared whenever a press triggers loadSoftware.
     */
    public final ArrayQueue rendererLosses = new ArrayQueue();

    /**
     * Scripts held back by callPage until the page is ready; never more than 32.
     */
    public final ArrayQueue queuedScripts = new ArrayQueue();
    public final TaskRunnable resetTask;

    /**
     * NaN never equals any number, so the first stick value after start is always sent.
     */
    public float stickX = Float.NaN;

    public float stickY = Float.NaN;


    // native device info, sent to the page once it opens.
    public String deviceJson = "";

    public WebConsole(MainActivity activity, SettingsStore settings, SettingsStore extraSettings, PermissionChecker permissions) {
        this.activity = activity;

        captureStore = new CaptureStore(activity);
        feedbackRepository = new FeedbackRepository(activity);
        var uiHandler = new StateEventHandler(this, (byte) 0);
        gameInstaller = new GameInstaller(activity, uiHandler);

        // serve the bundled assets and the captures folder by path prefix
        var sources = new ArrayList<PathEntry>();
        sources.add(new PathEntry(new ViewController(activity), "/assets/"));
        sources.add(new PathEntry(new ViewController(activity, (File) captureStore.captureDir), "/captures/"));
        var resolvers = new ArrayList<ResourcePath>();
        for (PathEntry source : sources)

            resolvers.add(new ResourcePath(source.handler, source.path));
        this.resolver = new AssetResolver(resolvers);
        voiceStore = new CaptureStore(this.activity, permissions, new ConsoleCallback(this, (byte) 1));

        // the look service client shared by the kit installer and the bridge.
        LookStore lookStore = new LookStore(this.activity);
        var lookHandler = new StateEventHandler(this, (byte) 1);
        KitInstaller kit = new KitInstaller();
        kit.firebaseApp = this.activity;
        kit.environment = lookStore;
        kit.serviceClient = lookHandler;
        kit.handler = new Handler(Looper.getMainLooper());
        kit.client = Executors.newSingleThreadExecutor();
        kit.cancelled = Collections.synchronizedSet(new HashSet<>());
        kitInstaller = kit;
        nativeBridge = new GameBridge(
                activity,
                new ViewController(this, (byte) 28),
                gameInstaller, feedbackRepository, captureStore, settings, new EncryptedAccountStore(activity, (byte) 0),
                lookStore, kitInstaller, extraSettings,
                voiceStore);

        container = new ConsoleFrame(this.activity);

        // May leave webView null when no WebView can be built; every user checks for null.
        this.webView = createWebView();

        // Removed from the handler in unload so a pending reset cannot fire on the blank page.
        resetTask = new TaskRunnable(this, (byte) 5);
    }

    // callPage: calls window.<function>(payload) on the page, or queues the call
    // while the page is not ready.
    public final void callPage(String function, JSONObject payload, boolean queueIfNotReady) {
        // The window.<function>&& guard makes the call a no-op when the page lacks that function.
        String script = "window." + function + "&&" + function + "(" + payload + ")";
        WebView view = this.webView;
        if (running && pageReady && view != null) {
            view.evaluateJavascript(script, null);
            return;
        }
        if (queueIfNotReady) {
            // keep only the 32 most recent calls
            if (queuedScripts.size >= 32) {
                queuedScripts.removeFirst();
            }
            queuedScripts.addLast(script);
        }
    }

    // unload: blanks the page.
    public final void unload() {
        // Clearing the flags first sends later callPage calls to the queue instead of the blank
        // page.
        running = false;
        pageReady = false;
        active = false;
        handler.removeCallbacks(resetTask);
        container.setStatusVisible(false);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl("about:blank");
        }
    }

    // loadSoftware: loads the local console, or shows the status text if there is no WebView.
    public final void loadSoftware() {

        if (webView == null)
            webView = createWebView();
        // createWebView failed again, so the status text is shown in its place.
        if (webView == null) {
            hideView();
            return;
        }

        container.setStatusVisible(false);
        webView.setVisibility(View.VISIBLE);
        // The new page starts not ready, so calls queue until it reports ready.
        pageReady = false;
        pageLoading = false;
        webView.loadUrl(URL);
    }

    // createWebView: builds the sandboxed WebView and wires the bridge in.
    public final WebView createWebView() {
        try {
            var view = new WebView(activity);
            view.setBackgroundColor(Color.WHITE);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setVerticalScrollBarEnabled(false);
            view.setHorizontalScrollBarEnabled(false);
            // The second argument waives the raised priority while the view is not visible.
            view.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true);
            var settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setTextZoom(100);
            // With file and content access off, the page reaches local data only through the path
            // routes and the bridge.
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            view.setWebViewClient(webClient);
            // Every page loaded in this view can call the bridge as DormeraNative.
            view.addJavascriptInterface(nativeBridge, "DormeraNative");
            // Index 0 puts the page beneath the container's other children, such as the status
            // text.
            container.addView(view, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Matches the activity's state when the view is created while paused.
            if (!resumed)
                view.onPause();
            return view;
        } catch (RuntimeException e) {
            Log.e("HandheldSoftware", "No WebView to run the console software in", e);
            return null;
        }
    }

    public final void sendStick(float motionX, float motionY) {
        if (!running || !pageReady)
            return;
        // Round to two decimals and skip values that did not change.
        float roundedX = PixelMath.roundToInt(motionX * 100f) / 100f;
        float roundedY = PixelMath.roundToInt(motionY * 100f) / 100f;
        // Compares against the last values sent, so an unchanged stick sends nothing.
        if (roundedX == stickX && roundedY == stickY)
            return;

        stickX = roundedX;
        stickY = roundedY;
        if (webView != null) {
            // Locale.US keeps the decimal point a dot; a comma would break the JavaScript object
            // literal.
            webView.evaluateJavascript(String.format(Locale.US, "window.__dbg&&(__dbg.S.stick={x:%.2f,y:%.2f})",
                    roundedX, roundedY), null);
        }
    }

    // sendPress: passes a button event to the browser console.
    public final void sendPress(String code) {
        if (!running)
            return;

        // while the status text is shown, any button loads the software again.
        if (container.statusView.getVisibility() == View.VISIBLE) {
            rendererLosses.clear();
            loadSoftware();
            return;
        }
        // Presses that arrive before the page is ready are dropped, not queued.
        if (pageReady && webView != null) {
            // The code sits inside single quotes unescaped, so it must not contain a quote or
            // backslash.
            webView.evaluateJavascript("window.__dbg&&__dbg.press('" + code + "')", null);
        }
    }

    // sendDeviceInfo: gives the browser console this Android device info.
    public final void sendDeviceInfo() {
        // Nothing is sent while deviceJson is empty or the page is not ready.
        if (!pageReady || deviceJson.length() <= 0)
            return;
        if (webView != null) {
            webView.evaluateJavascript("window.__dgDevice&&__dgDevice(" + deviceJson + ")", null);
        }
    }

    // device: takes the latest device info JSON and sends it to the page if it is ready.
    public final void device(String json) {
        deviceJson = json;
        sendDeviceInfo();
    }

    // cancelPending: drops the posted layer poll and the calls still waiting for the page.
    public final void cancelPending() {
        handler.removeCallbacks(resetTask);
        queuedScripts.clear();
        rendererLosses.clear();
    }

    // hideView: hides the page and shows the status text, keeping the page for later.
    public final void hideView() {
        // The WebView is only made invisible, so loadSoftware can reuse it.
        pageReady = false;
        if (webView != null)
            webView.setVisibility(View.INVISIBLE);
        container.setStatusVisible(true);
    }

    // webClient: handles page loading and hosted page errors.
    public final AssetWebViewClient webClient = new AssetWebViewClient(this);
}
