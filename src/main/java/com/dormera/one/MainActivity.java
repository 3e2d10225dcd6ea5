/*
 * Hosts a full-screen game pad view and a web page bridge, and connects the Android activity
 * lifecycle and input events to them. onCreate styles the system bars, picks the fastest display
 * mode, registers a permission result launcher, and builds the WebConsole before the
 * VirtualPadView and DeviceStatusReporter that depend on it. Start, resume, pause, stop and
 * destroy each turn on or tear down listeners, WebView timers and a game-session tracker held
 * inside those three objects. Launch intents and later new intents are turned into page calls by
 * handleIntent. Key and joystick events are converted into pad buttons, sticks and d-pad state
 * before default dispatch sees them.
 */
package com.dormera.one;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

import unnamed.BackCallback;
import unnamed.BarDefaults;
import unnamed.BarStyle;
import unnamed.BaseActivity;
import unnamed.BrightnessObserver;
import unnamed.CaptureStore;
import unnamed.CheckoutUrlValidator;
import unnamed.CompositeHandle;
import unnamed.CutoutCompat;
import unnamed.DarkModeDetector;
import unnamed.DeviceStatusReporter;
import unnamed.DisplayWatcher;
import unnamed.FunctionRef;
import unnamed.GameInstaller;
import unnamed.GameSession;
import unnamed.GeneratedSequence;
import unnamed.GlShellView;
import unnamed.HandleRef;
import unnamed.HapticsController;
import unnamed.InsetsController;
import unnamed.Invokable;
import unnamed.LifecycleStage;
import unnamed.LifecycleTracker;
import unnamed.NullSafeStrings;
import unnamed.NumberSupplier;
import unnamed.PartVisibility;
import unnamed.PendingQueue;
import unnamed.PendingSession;
import unnamed.PermissionChecker;
import unnamed.PermissionContract;
import unnamed.PixelMath;
import unnamed.PlaybackController;
import unnamed.ReceiverCompat;
import unnamed.RegexMatcher;
import unnamed.RegistryObserver;
import unnamed.RenderTask;
import unnamed.ResultCallback;
import unnamed.ResultRegistry;
import unnamed.SessionTracker;
import unnamed.SettingsStore;
import unnamed.SingleUseSequence;
import unnamed.StickSoundPlayer;
import unnamed.StoreNotifyTask;
import unnamed.SystemBarsSetup;
import unnamed.SystemBarsSetup29;
import unnamed.SystemBarsSetup30;
import unnamed.TaskRunnable;
import unnamed.VirtualPadView;
import unnamed.VoiceRecorder;
import unnamed.WindowConfigurer;
import unnamed.WebConsole;

public final class MainActivity extends BaseActivity {
  /**
   * Accepts a package name made of two or more dot-separated segments, each starting with a letter
   * and followed by letters, digits or underscores; for example "com.example.game" matches, while
   * "game" and "1com.example" do not.
   */
  public static final RegexMatcher PACKAGE_NAME_PATTERN =
      new RegexMatcher("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$");
  /**
   * Set once in onCreate; every lifecycle and input method below reads it and throws through
   * throwUninitialized if it is still null.
   */
  public VirtualPadView gameView;
  public WebConsole webBridge;
  public DeviceStatusReporter deviceMonitor;

  /**
   * Setup order matters. The permission launcher is registered before STARTED. WebConsole is built
   * before VirtualPadView and DeviceStatusReporter, which take it or its method. handleIntent runs last, once
   * webBridge exists.
   */
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Two bar styles are built: one with zero colors and one with the default light and dark
    // scrims. Both are given the same dark-mode detector, and setUp receives both.
    BarStyle lightScrim = new BarStyle(0, 0, DarkModeDetector.INSTANCE);
    BarStyle darkScrim = new BarStyle(
        BarDefaults.LIGHT_SCRIM, BarDefaults.DARK_SCRIM, DarkModeDetector.INSTANCE);
    View view = getWindow().getDecorView();
    // Both flags come from the same detector call on the decor view's resources, so the status and
    // navigation bars always get the same dark setting.
    boolean isDark =
        ((Boolean) DarkModeDetector.INSTANCE.invoke(view.getResources())).booleanValue();
    boolean isDarkNavigation =
        ((Boolean) DarkModeDetector.INSTANCE.invoke(view.getResources())).booleanValue();
    // The bar setup class is chosen by API level, newest first: 30+, 29, 28, then a base version
    // for anything older.
    SystemBarsSetup barsSetup;
    if (Build.VERSION.SDK_INT >= 30) {
      barsSetup = new SystemBarsSetup30();
    } else if (Build.VERSION.SDK_INT >= 29) {
      barsSetup = new SystemBarsSetup29();
    } else if (Build.VERSION.SDK_INT >= 28) {
      barsSetup = new WindowConfigurer();
    } else {
      barsSetup = new SystemBarsSetup();
    }
    Window window = getWindow();
    barsSetup.setUp(lightScrim, darkScrim, window, view, isDark, isDarkNavigation);
    barsSetup.configure(getWindow());
    // On API 28+ content may extend into the display cutout. API 30+ uses ALWAYS and API 28–29 use
    // SHORT_EDGES, and the changed attributes are written back with setAttributes.
    if (Build.VERSION.SDK_INT >= 28) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      CutoutCompat.setCutoutMode(lp, (Build.VERSION.SDK_INT >= 30)
          ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
          : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
      window.setAttributes(lp);
    }
    // On API 30+ the mode with the highest refresh rate is chosen among the modes that share the
    // current mode's physical resolution, so resolution never changes.
    if (Build.VERSION.SDK_INT >= 30) {
      Display display = getDisplay();
      if (display != null) {
        Display.Mode current = display.getMode();
        Display.Mode[] modes = display.getSupportedModes();
        ArrayList highestCandidateModes = new ArrayList();
        for (Display.Mode mode : modes) {
          if ((mode.getPhysicalWidth() == current.getPhysicalWidth())
              && (mode.getPhysicalHeight() == current.getPhysicalHeight())) {
            highestCandidateModes.add(mode);
          }
        }
        Iterator modeIt = highestCandidateModes.iterator();
        // The first candidate is used as the starting best, and a later mode replaces it only if
        // its rate is strictly higher, so ties keep the earlier mode. For example, 60, 120 and 120
        // Hz candidates pick the first 120 Hz mode. The current mode always matches its own size,
        // so the list is not empty in practice, but a null result is still handled below.
        Object best = modeIt.hasNext() ? modeIt.next() : null;
        if (modeIt.hasNext()) {
          float bestHz = ((Display.Mode) best).getRefreshRate();
          do {
            Object candidate = modeIt.next();
            float candidateHz = ((Display.Mode) candidate).getRefreshRate();
            if (Float.compare(bestHz, candidateHz) < 0) {
              best = candidate;
              bestHz = candidateHz;
            }
          } while (modeIt.hasNext());
        }
        Display.Mode highest = (Display.Mode) best;
        // Attributes are written only when the preferred mode id would actually change, which
        // avoids a redundant window update.
        if ((highest != null) && (highest.getModeId() != getWindow().getAttributes().preferredDisplayModeId)) {
          WindowManager.LayoutParams lp2 = getWindow().getAttributes();
          lp2.preferredDisplayModeId = highest.getModeId();
          window.setAttributes(lp2);
        }
      }
    }
    // The hardware volume keys then adjust media volume instead of the ringer.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // The two stores differ only by their byte flag. Both are shared by the web bridge, the pad
    // view and the device reporter built below.
    SettingsStore feedbackSettings = new SettingsStore(this, (byte) 0);
    SettingsStore lightSettings =
        new SettingsStore(this, (byte) 1);
    // The checker keeps the activity, a private "permissions" preferences file and, further down,
    // the launcher handle used to request permissions.
    PermissionChecker permissionState = new PermissionChecker();
    permissionState.activity = this;
    permissionState.prefs = getSharedPreferences("permissions", MODE_PRIVATE);
    PermissionContract contract = new PermissionContract();
    ResultCallback callback = new ResultCallback(permissionState, (byte) 1);
    ResultRegistry registry = this.resultRegistry;
    // Each registration gets a unique key from the shared counter, for example "activity_rq#0" for
    // the first one.
    String key = "activity_rq#" + nextRequestCode.getAndIncrement();
    LinkedHashMap bindings = registry.keyToBinding;
    LifecycleTracker lifecycle = this.lifecycleTracker;
    // Registration is refused once the lifecycle has reached STARTED, which is why this block must
    // stay inside onCreate.
    if (lifecycle.state.compareTo(LifecycleStage.STARTED) >= 0) {
      String message = "LifecycleOwner " + this + " is attempting to register while current state is "
          + lifecycle.state + ". LifecycleOwners must call register before they are STARTED.";
      throw new IllegalStateException(message);
    }
    Map codeToKey = registry.codeToKey;
    LinkedHashMap keyToCode = registry.keyToCode;
    if (keyToCode.get(key) == null) {
      // Draws request codes until one is found that is not in use yet.
      NumberSupplier supplier = new NumberSupplier((byte) 6);
      GeneratedSequence sequence = new GeneratedSequence(supplier, (byte) 0);
      Iterator codes = new SingleUseSequence(sequence).iterator();
      Number code;
      do {
        if (!codes.hasNext()) {
          throw new NoSuchElementException("Sequence contains no element matching the predicate.");
        }
        code = (Number) codes.next();
      } while (codeToKey.containsKey(code.intValue()));
      int requestCode = code.intValue();
      // Both maps are updated together so that a request code and its key can each be looked up
      // from the other.
      codeToKey.put(requestCode, key);
      keyToCode.put(key, requestCode);
    }
    // An existing binding for the key is reused. Otherwise a new one is tied to this activity's
    // lifecycle. The observer is added to the lifecycle and also kept in the binding's queue.
    PendingQueue binding = (PendingQueue) bindings.get(key);
    if (binding == null) {
      binding = new PendingQueue(lifecycle);
    }
    RegistryObserver observer = new RegistryObserver(registry, key, callback, contract);
    binding.owner.addObserver(observer);
    binding.queue.add(observer);
    bindings.put(key, binding);
    // The handle built from the registry, key and contract becomes the permission launcher. It
    // must exist before the web bridge receives the checker.
    permissionState.launcher = new CompositeHandle(registry, key, contract, (byte) 1);
    webBridge = new WebConsole(this, feedbackSettings, lightSettings, permissionState);
    gameView = new VirtualPadView(this, webBridge, feedbackSettings, lightSettings);
    // Wraps WebConsole.device(String) on webBridge as a one-argument callback, so status reports
    // from the device reporter go straight to the page bridge.
    FunctionRef deviceCallback = new FunctionRef(1, webBridge, WebConsole.class, "device", "device(Ljava/lang/String;)V", 0, (byte) 1);
    deviceMonitor = new DeviceStatusReporter(this, feedbackSettings, lightSettings, deviceCallback);
    setContentView(gameView);
    // The bars are hidden and immersive mode is set at start-up. onWindowFocusChanged repeats this
    // every time focus returns.
    HandleRef decorRef = new HandleRef(getWindow().getDecorView());
    InsetsController insets;
    if (Build.VERSION.SDK_INT >= 30) {
      insets = new InsetsController(window, decorRef, (byte) 1);
    } else {
      insets = new InsetsController(window, decorRef, (byte) 0);
    }
    insets.hideBars();
    insets.setImmersive();
    NotificationManager nm = getSystemService(NotificationManager.class);
    // The "messages" channel is created only if it is missing, so later launches leave an existing
    // channel and the user's settings for it unchanged.
    if (nm != null && nm.getNotificationChannel("messages") == null) {
      NotificationChannel channel = new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription("New messages from your friends on Pixelpad");
      nm.createNotificationChannel(channel);
    }
    // The launch intent is handled last because every branch of handleIntent calls webBridge.
    handleIntent(getIntent());
    ((OnBackPressedDispatcher) backDispatcher.get()).addCallback(this, new BackCallback(this));
  }

  @Override public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The new intent is stored with setIntent so that getIntent returns it later, and then it is
    // handled like the launch intent.
    setIntent(intent);
    handleIntent(intent);
  }

  /**
   * Three branches are tried in order: a checkout result extra, the OPEN_GAME action, then a chat
   * open request. Each matching branch returns after its checks, even when validation fails and no
   * page call is made. JSONObject.put can throw the checked JSONException, so any Throwable is
   * rethrown unchecked.
   */
  public final void handleIntent(Intent intent) {
    try {
      Intent it = intent;
      String checkoutArgs = (it != null) ? it.getStringExtra("com.dormera.one.extra.CHECKOUT") : null;
      if (checkoutArgs != null) {
        String pendingResultArgs = it.getStringExtra("com.dormera.one.extra.CHECKOUT_RESULT");
        // The checkout extra is removed before validation, so a later handleIntent on the same
        // Intent object skips this branch and no second checkout call is made.
        it.removeExtra("com.dormera.one.extra.CHECKOUT");
        // The page is called only when the checkout id matches ID_PATTERN and the result is
        // exactly "success" or "cancel". Any other result value is dropped silently.
        if (CheckoutUrlValidator.ID_PATTERN.matches(checkoutArgs)
            && (NullSafeStrings.areEqual(pendingResultArgs, "success")
                || NullSafeStrings.areEqual(pendingResultArgs, "cancel"))) {
          JSONObject args = new JSONObject().put("checkout", checkoutArgs).put("result", pendingResultArgs);
          webBridge.callPage("__dgCheckout", args, true);
        }
        return;
      }
      if (NullSafeStrings.areEqual(it != null ? it.getAction() : null, "com.dormera.one.OPEN_GAME")) {
        String packageName = it.getStringExtra("com.dormera.one.extra.PACKAGE");
        if (packageName != null && (PACKAGE_NAME_PATTERN.matches(packageName) ? packageName : null) != null) {
          // The action is rewritten to MAIN, so handling the same Intent again does not reach this
          // branch a second time.
          it.setAction("android.intent.action.MAIN");
          JSONObject args = new JSONObject().put("kind", "game").put("pkg", packageName);
          webBridge.callPage("__dgOpen", args, true);
        }
        return;
      }
      // A player id is read only when the OPEN extra equals "chat". A missing player or thread id
      // ends handling without a call.
      String playerId = NullSafeStrings.areEqual(it != null ? it.getStringExtra("com.dormera.one.OPEN") : null,
          "chat") ? it.getStringExtra("com.dormera.one.PLAYER") : null;
      if (playerId == null) {
        return;
      }
      String threadIdArg = it.getStringExtra("com.dormera.one.THREAD");
      if (threadIdArg == null) {
        return;
      }
      // OPEN is removed so that re-handling the same Intent finds no "chat" request and returns
      // early.
      it.removeExtra("com.dormera.one.OPEN");
      webBridge.callPage("__dgOpen", new JSONObject().put("kind", "chat").put("playerId", playerId).put("threadId", threadIdArg), true);
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override public final void onResume() {
    super.onResume();
    // The foreground flag is kept in a static field and cleared again at the start of onPause.
    NullSafeStrings.inForeground = true;
    VirtualPadView game = gameView;
    if (game == null) {
      NullSafeStrings.throwUninitialized("dormera");
      throw null;
    }
    // The attached flag lets the listener registrations below run only while it is false, so a
    // repeated onResume does not register them twice.
    if (!game.attached) {
      game.attached = true;
      // The gravity sensor is skipped when the global animator duration scale is 0 (animations
      // turned off). If the setting is absent, 1.0 is assumed and the sensor is registered.
      boolean animationsDisabled =
          Settings.Global.getFloat(game.getContext().getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f;
      Sensor sensor = game.gravitySensor;
      if (sensor != null && !animationsDisabled) {
        game.sensorManager.registerListener(game.sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
      }
      // The input timestamp is reset so that the idle time is measured from the resume.
      game.lastInputTime = SystemClock.uptimeMillis();
      ((HapticsController) game.feedback.source).updateHapticEnabled();
      DisplayWatcher brightness = game.systemMonitor;
      BrightnessObserver observer = brightness.observer;
      ContentResolver contentResolver = brightness.resolver;
      // The brightness, brightness-mode and power-save registrations are guarded by their own
      // flag. refresh then reads the current values, because the observers report only later
      // changes.
      if (!brightness.registered) {
        brightness.registered = true;
        contentResolver.registerContentObserver(Settings.System.getUriFor("screen_brightness"), false, observer);
        contentResolver.registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), false, observer);
        brightness.context.registerReceiver(brightness.receiver, new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED"));
        brightness.refresh();
      }
      game.scheduleFrame();
      DisplayManager displayManager = game.displayManager;
      if (displayManager != null) {
        // Display changes are delivered on the view's own handler.
        displayManager.registerDisplayListener(game.displayListener, game.getHandler());
      }
      // Refresh rate, brightness and keep-screen-on are applied after the listeners are in place,
      // so they start from current values.
      game.updateRefreshRate();
      game.updateBrightness();
      game.updateKeepScreenOn();
    }
    if (deviceMonitor == null) {
      NullSafeStrings.throwUninitialized("device");
      throw null;
    }
    DeviceStatusReporter monitor = deviceMonitor;
    Invokable tick = monitor.hubListener;
    Handler handler = monitor.handler;
    // The active flag guards the registrations, and onPause undoes them in the same set.
    if (!monitor.active) {
      monitor.active = true;
      IntentFilter stateFilter = new IntentFilter();
      stateFilter.addAction("android.intent.action.BATTERY_CHANGED");
      stateFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
      stateFilter.addAction("android.intent.action.TIME_SET");
      // BATTERY_CHANGED is a sticky broadcast, so registration returns the last battery intent.
      // That intent fills batteryStatus at once instead of waiting for the next change.
      Intent sticky = ReceiverCompat.registerReceiver(monitor.context, monitor.receiver, stateFilter, null, null, 0);
      if (sticky != null) {
        monitor.batteryStatus = DeviceStatusReporter.batteryJson(sticky);
      }
      // A RuntimeException from registering the network callback is ignored, so the input
      // listeners and polling below are still set up.
      try {
        ConnectivityManager cm = monitor.connectivityManager;
        if (cm != null) {
          cm.registerDefaultNetworkCallback(monitor.networkCallback);
        }
      } catch (RuntimeException e) {
      }
      InputManager im = monitor.inputManager;
      if (im != null) {
        im.registerInputDeviceListener(monitor.inputDeviceListener, handler);
      }
      // The same listener object is added to both the key and touch hubs. onPause removes it by
      // identity.
      monitor.keyHub.listeners.add(tick);
      monitor.touchHub.listeners.add(tick);
      // The poll task is posted with an empty last snapshot.
      monitor.lastSnapshot = "";
      handler.post(monitor.pollTask);
    }
  }

  @Override public final void onPause() {
    // The foreground flag is cleared before any teardown step.
    NullSafeStrings.inForeground = false;
    if (deviceMonitor == null) {
      NullSafeStrings.throwUninitialized("device");
      throw null;
    }
    DeviceStatusReporter monitor = deviceMonitor;
    Invokable tick = monitor.hubListener;
    if (monitor.active) {
      monitor.active = false;
      // Removing the poll task first stops further posts from running while the receivers are
      // being unregistered.
      monitor.handler.removeCallbacks(monitor.pollTask);
      try {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is ignored, as is the same exception from
        // unregisterNetworkCallback below.
        monitor.context.unregisterReceiver(monitor.receiver);
      } catch (IllegalArgumentException e) {
      }
      try {
        ConnectivityManager cm = monitor.connectivityManager;
        if (cm != null) {
          cm.unregisterNetworkCallback(monitor.networkCallback);
        }
      } catch (IllegalArgumentException e) {
      }
      InputManager im = monitor.inputManager;
      if (im != null) {
        im.unregisterInputDeviceListener(monitor.inputDeviceListener);
      }
      monitor.keyHub.listeners.remove(tick);
      monitor.touchHub.listeners.remove(tick);
    }
    VirtualPadView game = gameView;
    if (game == null) {
      NullSafeStrings.throwUninitialized("dormera");
      throw null;
    }
    // The game view stops before super.onPause, and super.onPause runs last.
    game.stop();
    super.onPause();
  }

  @Override public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      Window w = getWindow();
      // A new insets controller is built on each focus gain, chosen by API level as in onCreate,
      // and the bars are hidden again.
      HandleRef decorRef = new HandleRef(getWindow().getDecorView());
      InsetsController controller;
      if (Build.VERSION.SDK_INT >= 30) {
        controller = new InsetsController(w, decorRef, (byte) 1);
      } else {
        controller = new InsetsController(w, decorRef, (byte) 0);
      }
      controller.hideBars();
      controller.setImmersive();
    }
  }

  @Override public final void onStart() {
    try {
      super.onStart();
      VirtualPadView game = gameView;
      GameSession finished = null;
      if (game == null) {
        NullSafeStrings.throwUninitialized("dormera");
        throw null;
      }
      WebConsole webView = game.bridge;
      TaskRunnable refresh = webView.resetTask;
      Handler handler = webView.handler;
      // The bridge is marked resumed before its WebView's timers and lifecycle are resumed.
      webView.resumed = true;
      WebView wv = webView.webView;
      if (wv != null) {
        wv.resumeTimers();
        wv.onResume();
      }
      // A restart requested while stopped is consumed here, but software is loaded only if the
      // bridge is still running.
      if (webView.restartPending) {
        webView.restartPending = false;
        if (webView.running) {
          webView.loadSoftware();
        }
      }
      if (webView.pageReady) {
        WebView it = webView.webView;
        if (it != null) {
          // This runs the script "window.__dgLifecycle&&__dgLifecycle('resume')". The && guard
          // makes the call a no-op when the page does not define the function.
          it.evaluateJavascript(String.format("window.__dgLifecycle&&__dgLifecycle('%s')", Arrays.copyOf(new Object[] {"resume"}, 1)), null);
        }
      }
      if (webView.running) {
        // The reset task is removed before it is posted, so at most one copy is queued.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
      }
      SessionTracker tracker = (SessionTracker) webView.feedbackRepository.delegate;
      HandleRef ref = (HandleRef) tracker.handleRef;
      PendingSession running = (PendingSession) tracker.current;
      // Only a session that onStop marked as suspended is closed here. It is cleared from the
      // tracker and the store is invoked with null before the duration is worked out.
      if (running != null && tracker.suspended) {
        tracker.current = null;
        tracker.suspended = false;
        ((PartVisibility) tracker.store).invoke(null);
        long now = System.currentTimeMillis();
        String packageName = running.packageName;
        long openedAtMillis = running.startedAt;
        long elapsedNow = SystemClock.elapsedRealtime();
        int currentBoot = -1;
        try {
          // The boot count defaults to -1 when the setting is missing or reading it throws
          // SecurityException, and -1 forces the wall-clock fallback below.
          currentBoot = Settings.Global.getInt((ContentResolver) ((CompositeHandle) ref.holder).payload, "boot_count", -1);
        } catch (SecurityException e1) {
        }
        int bootCount = running.boot;
        // Elapsed realtime is only comparable within the same boot; otherwise fall back to wall-clock time.
        long elapsedSession = (bootCount >= 0 && bootCount == currentBoot && elapsedNow >= running.startedElapsed) ? elapsedNow - running.startedElapsed : now - running.startedAt;
        // The elapsed milliseconds are clamped at zero and truncated to whole seconds. For
        // example, a start at elapsed 1,000,000 ms and a resume at 1,045,500 ms in the same boot
        // gives 45,500 ms, which is 45 seconds.
        finished = new GameSession(packageName, openedAtMillis, now, Math.max(0L, elapsedSession) / 1000L);
      }
      if (finished != null) {
        GameSession session = finished;
        // The finished session is sent to the page with its package name, its start and end
        // wall-clock times, and its length in seconds.
        JSONObject e = new JSONObject().put("state", "session").put("packageName", session.packageName).put("startedAt", session.startedAt).put("endedAt", session.endedAt).put("seconds", session.seconds);
        webView.callPage("__dgGame", e, true);
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override public final void onStop() {
    VirtualPadView game = gameView;
    if (game == null) {
      NullSafeStrings.throwUninitialized("dormera");
      throw null;
    }
    WebConsole webView = game.bridge;
    // The resumed flag is cleared first. Voice capture is stopped with the reason "interrupted",
    // playback is paused, and any queued reset task is dropped.
    webView.resumed = false;
    CaptureStore tasks = webView.voiceStore;
    ((VoiceRecorder) tasks.state).stop("interrupted");
    ((PlaybackController) tasks.secondaryTask).pause();
    webView.handler.removeCallbacks(webView.resetTask);
    SessionTracker tracker = (SessionTracker) webView.feedbackRepository.delegate;
    PendingSession running = (PendingSession) tracker.current;
    // A running session that has lasted 10,000 ms or less is suspended so onStart can close and
    // report it. An older one is dropped without a report. For example, a start at elapsed 5,000
    // and a stop at 12,000 (7,000 ms) suspends it, while a stop at 20,000 (15,000 ms) discards it.
    if (running != null && !tracker.suspended) {
      if (SystemClock.elapsedRealtime() - running.startedElapsed <= 10000) {
        tracker.suspended = true;
      } else {
        tracker.current = null;
        ((PartVisibility) tracker.store).invoke(null);
      }
    }
    if (webView.pageReady) {
      WebView it = webView.webView;
      if (it != null) {
        // The page gets the 'pause' notice while its timers still run. pauseTimers, called after
        // it, pauses timers for every WebView in the process.
        it.evaluateJavascript(String.format("window.__dgLifecycle&&__dgLifecycle('%s')", Arrays.copyOf(new Object[] {"pause"}, 1)), null);
      }
    }
    WebView wv = webView.webView;
    if (wv != null) {
      wv.onPause();
      wv.pauseTimers();
    }
    super.onStop();
  }

  @Override public final void onDestroy() {
    if (gameView == null) {
      NullSafeStrings.throwUninitialized("dormera");
      throw null;
    }
    VirtualPadView game = gameView;
    // Teardown runs from the game view inward: the settings listener, the frame timer, then the
    // queued timeout and retry callbacks.
    game.state.listeners.remove(game.settingsListener);
    game.stop();
    game.frameTimer.stop();
    game.removeCallbacks(game.screenTimeoutTask);
    game.removeCallbacks(game.frameRetryTask);
    GlShellView worker = game.emulatorView;
    // The surface is marked dead and a final render task is posted before quitSafely. quitSafely
    // still runs messages already due, so that task executes before the render thread ends.
    worker.surfaceAlive = false;
    worker.renderHandler.post(new RenderTask(worker, (byte) 5));
    worker.renderThread.quitSafely();
    StickSoundPlayer player = (StickSoundPlayer) game.feedback.cache;
    // Muting and clearing pending sounds stops new playback. If the loader refuses the cleanup
    // task, the sound pool is released here instead. shutdown then lets an accepted task finish.
    player.muted = true;
    player.pending.clear();
    try {
      player.loader.execute(new StoreNotifyTask(player, (byte) 1));
    } catch (RejectedExecutionException e) {
      player.soundPool.release();
    }
    player.loader.shutdown();
    WebConsole v = game.bridge;
    v.cancelPending();
    GameInstaller receivers = v.gameInstaller;
    // Running install work is interrupted. The receiver is unregistered only if it was marked
    // registered, and an IllegalArgumentException from a receiver that is already gone is ignored.
    receivers.executor.shutdownNow();
    if (receivers.registered) {
      try {
        receivers.activity.unregisterReceiver(receivers.receiver);
      } catch (IllegalArgumentException e) {
      }
      receivers.registered = false;
    }
    ((ExecutorService) v.kitInstaller.client).shutdownNow();
    CaptureStore tasks = v.voiceStore;
    // The static token receiver is cleared so nothing outside keeps a path back into this bridge.
    NullSafeStrings.tokenReceiver = null;
    VoiceRecorder tracked = (VoiceRecorder) tasks.state;
    if (tracked.recorder != null) {
      tracked.cancel();
    }
    PlaybackController secondary = (PlaybackController) tasks.secondaryTask;
    secondary.stop();
    secondary.executor.shutdownNow();
    ((ExecutorService) v.captureStore.delegate).shutdown();
    WebView y = v.webView;
    if (y != null) {
      // The bridge fields are cleared before the WebView is detached and destroyed, so later
      // bridge calls see no page. The view is removed from its container before destroy is called.
      v.webView = null;
      v.pageReady = false;
      v.container.removeView(y);
      y.stopLoading();
      y.destroy();
    }
    super.onDestroy();
  }

  @Override public final boolean dispatchGenericMotionEvent(MotionEvent e) {
    if (gameView == null) {
      NullSafeStrings.throwUninitialized("dormera");
      throw null;
    }
    VirtualPadView g = gameView;
    // Only joystick move events drive the sticks and hat. Everything else goes to the default
    // dispatch.
    if ((e.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
        && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
      g.markInput();
      // The left stick reads the X and Y axes and the right stick reads Z and RZ. Hat X and Y are
      // rounded into the same keyboard d-pad fields that key events use. The event is consumed by
      // returning true.
      VirtualPadView.applyStickInput(g, g.leftStick, VirtualPadView.getCenteredAxis(e, MotionEvent.AXIS_X), VirtualPadView.getCenteredAxis(e, MotionEvent.AXIS_Y));
      VirtualPadView.applyStickInput(g, g.rightStick, VirtualPadView.getCenteredAxis(e, MotionEvent.AXIS_Z), VirtualPadView.getCenteredAxis(e, MotionEvent.AXIS_RZ));
      g.keyboardX = PixelMath.roundToPixel(e.getAxisValue(MotionEvent.AXIS_HAT_X));
      g.keyboardY = PixelMath.roundToPixel(e.getAxisValue(MotionEvent.AXIS_HAT_Y));
      g.applyKeyboardDpad();
      return true;
    }
    return super.dispatchGenericMotionEvent(e);
  }

  @Override public final boolean dispatchKeyEvent(KeyEvent e) {
    if (gameView == null) {
      NullSafeStrings.throwUninitialized("dormera");
      throw null;
    }
    VirtualPadView g = gameView;
    HashSet hatPressed = g.heldKeys;
    int keyCode = e.getKeyCode();
    boolean boolValue;
    // The d-pad key codes are kept in a set while held, so several directions can combine in
    // applyInput.
    if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
      if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
        int button;
        // Several keys share one pad button: center, space, enter, A and numpad enter give 2. Tab,
        // menu, start and mode give 5. B gives 1, X gives 3, Y gives 0, and select and escape give
        // 4. Unknown keys give -1.
        switch (e.getKeyCode()) {
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_SPACE:
          case KeyEvent.KEYCODE_ENTER:
          case KeyEvent.KEYCODE_BUTTON_A:
          case KeyEvent.KEYCODE_NUMPAD_ENTER: {
            button = 2;
          };
          break;
          case KeyEvent.KEYCODE_TAB:
          case KeyEvent.KEYCODE_MENU:
          case KeyEvent.KEYCODE_BUTTON_START:
          case KeyEvent.KEYCODE_BUTTON_MODE: {
            button = 5;
          };
          break;
          case KeyEvent.KEYCODE_BUTTON_B: {
            button = 1;
          };
          break;
          case KeyEvent.KEYCODE_BUTTON_X: {
            button = 3;
          };
          break;
          case KeyEvent.KEYCODE_BUTTON_Y: {
            button = 0;
          };
          break;
          case KeyEvent.KEYCODE_BUTTON_SELECT:
          case KeyEvent.KEYCODE_ESCAPE: {
            button = 4;
          };
          break;
          default: {
            button = -1;
          }
        }
        // Unmapped keys go to default dispatch, and false is returned only when that dispatch also
        // returns false.
        if (button == -1) {
          if (!super.dispatchKeyEvent(e)) {
            return false;
          }
        } else {
          g.markInput();
          int action = e.getAction();
          if (action == KeyEvent.ACTION_DOWN) {
            // Only the first down event presses the button, so auto-repeat events do not press it
            // again. Key up always releases it.
            if (e.getRepeatCount() == 0) {
              g.setButton(button, true, true);
            }
          } else if (action == KeyEvent.ACTION_UP) {
            g.setButton(button, false, true);
          }
        }
        boolValue = true;
      } else {
        g.markInput();
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
          hatPressed.add(e.getKeyCode());
        } else if (e.getAction() == KeyEvent.ACTION_UP) {
          hatPressed.remove(e.getKeyCode());
        }
        g.applyKeyboardDpad();
        boolValue = true;
      }
    } else {
      g.markInput();
      if (e.getAction() == KeyEvent.ACTION_DOWN) {
        hatPressed.add(e.getKeyCode());
      } else if (e.getAction() == KeyEvent.ACTION_UP) {
        hatPressed.remove(e.getKeyCode());
      }
      g.applyKeyboardDpad();
      boolValue = true;
    }
    return boolValue;
  }

  // Rethrows checked exceptions (such as JSONException) without declaring them.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
