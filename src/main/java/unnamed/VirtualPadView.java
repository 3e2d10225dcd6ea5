/*
 * Draws a virtual game pad around a hosted game view, turns touches, keyboard d-pad keys and stick
 * values into pad state, and forwards presses, directions and left-stick values to the WebConsole
 * bridge. Input methods such as dispatchTouchEvent, setButton, setDpad and setStick change shared
 * fields (pressed, dirX/dirY, the two StickInput objects, the pointer maps) and call
 * scheduleFrame. scheduleFrame posts doFrame to the Choreographer, and updateFrame then steps
 * spring animations, repeats held directions, eases offset and dimming, and hands a ShellState
 * snapshot to the GlShellView for drawing. updateFrame keeps reposting itself until everything is
 * at rest. onLayout builds a perspective projection and places every hit area and redraw region
 * from model coordinates. setPower, activate and stop move the pad between running, suspended, off
 * and detached states.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormera.one.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Registers itself as the Choreographer frame callback, so scheduleFrame and updateFrame post this
 * object directly rather than a separate runnable.
 */
public final class VirtualPadView extends ViewGroup implements Choreographer.FrameCallback {
    /**
     * Holds the handle values from the last ShellState push, in the same nine-pairs layout as
     * handleValues, so updateFrame can find which handles moved since then.
     */
    public final int[] sentHandleValues;
    /**
     * Nine handles, each stored as an (x, y) pair of ints at indexes 2i and 2i+1, filled by
     * setHandleValue each frame.
     */
    public final int[] handleValues;
    /**
     * Only the low 16 bits are used, packed into the state key that updateFrame compares to decide
     * on a full redraw.
     */
    public int mode;
    /**
     * Width and height of the phone-shaped pad area chosen in onLayout; a viewWidth of 0 means no
     * layout has happened yet and updateFrame skips drawing.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Horizontal shift of the pad area inside this view; every touch x has it subtracted so hit
     * tests work in pad coordinates.
     */
    public int xOffset;
    public final BrightnessFrameLayout gameView;
    public final GlShellView emulatorView;
    public final DimView dimView;
    public final ErrorView errorView;
    public final PadProjection projection;
    public final HandleGeometry layout;
    public final SettingsStore state;
    public final MessagingAutoInit feedback;
    public final WebConsole bridge;
    /**
     * Pixels per millimetre, used to turn stick flick speed from pixels into millimetres per
     * second for the hit sound level.
     */
    public float pxPerMm;
    public float density;
    public final LookStore cache;
    public SkinFiles scene;
    /**
     * Key codes currently held on a keyboard; applyKeyboardDpad reads the four d-pad codes from
     * it.
     */
    public final HashSet heldKeys;
    /**
     * Maps pointer id to the button index it holds; several pointers may hold the same button, and
     * the button only releases when the last one lifts.
     */
    public final HashMap pointerButtons;
    /**
     * Maps pointer id to NoStick.INSTANCE for a finger on the d-pad area or to a StickTouch for a
     * finger dragging a stick; a pointer appears in at most one of the two pointer maps at a time
     * through the down handler.
     */
    public final HashMap pointerTargets;
    public int keyboardX;
    public int keyboardY;
    public final boolean[] pressed;
    /**
     * Spring position per button, 0 at rest and 1 fully pressed, with buttonVelocity as its speed;
     * both are stepped in updateFrame.
     */
    public final float[] buttonAnim;
    public final float[] buttonVelocity;
    public final StickInput leftStick;
    public final StickInput rightStick;
    public final SpringState dpadSpring;
    public final SpringState leftSpring;
    public final SpringState rightSpring;
    /**
     * Current d-pad direction, each component -1, 0 or 1 with positive y meaning down.
     */
    public int dirX;
    public int dirY;
    /**
     * Last direction sent or repeated, compared with the current one to detect a change and drive
     * auto-repeat.
     */
    public int lastDirX;
    public int lastDirY;
    /**
     * Seconds until the held direction is sent again: 0.36 after a change, then 0.13 between
     * repeats.
     */
    public float repeatTimer;
    /**
     * True while a game session is running; suspended is only meaningful while active is true.
     */
    public boolean active;
    public boolean suspended;
    public boolean sessionFlag;
    public final DeferredAction settingsListener;
    public final DisplayWatcher systemMonitor;
    public final PadTask screenTimeoutTask;
    public final PadTask frameRetryTask;
    public long lastInputTime;
    /**
     * Offset and dim each go through three stages: target, eased current value, and the value last
     * sent or applied. updateFrame stops easing once all three agree.
     */
    public float targetOffsetX;
    public float targetOffsetY;
    public float offsetX;
    public float offsetY;
    public float sentOffsetX;
    public float sentOffsetY;
    public float targetDim;
    public float currentDim;
    public float appliedDim;
    /**
     * Uptime of the last offset or dim push, used to limit those pushes to one per 33 ms.
     */
    public long lastRedrawTime;
    /**
     * Values sent in the last ShellState; any mismatch with the new frame forces a full redraw
     * instead of a partial one.
     */
    public long lastStateKey;
    public float lastOffsetX;
    public float lastOffsetY;
    public float lastLevel;
    public float lastDimFactor;
    public float lastScale;
    public final SensorManager sensorManager;
    public final Sensor gravitySensor;
    public final SensorListener sensorListener;
    public final FrameTimer frameTimer;
    public final DisplayManager displayManager;
    public final DisplayListener displayListener;
    /**
     * Rectangle the game view is fitted to; null falls back to the pad bounds computed in
     * onLayout.
     */
    public RectF borderRect;
    public boolean attached;
    /**
     * Set while a frame callback is posted, so scheduleFrame never posts a second one.
     */
    public boolean frameRequested;
    /**
     * Frame time of the previous frame in nanoseconds; 0 tells updateFrame to use a nominal frame
     * length instead of a measured gap.
     */
    public long lastFrameTime;

    /**
     * Builds the child views and callbacks, prunes the stored looks down to one version each, and
     * starts every animated value at rest. It also registers this view with the settings store and
     * the bridge, so those can call back before the first layout.
     */
    public VirtualPadView(MainActivity activity, WebConsole console, SettingsStore persisted, SettingsStore controller) {
        super(activity);
        this.bridge = console;
        this.state = controller;
        this.gameView = new BrightnessFrameLayout(activity, console.container);
        this.emulatorView = new GlShellView(activity);
        PadProjection padProjection = new PadProjection();
        padProjection.width = 1.0F;
        padProjection.height = 1.0F;
        padProjection.view = MatrixMath.identity();
        padProjection.proj = MatrixMath.identity();
        padProjection.mvp = MatrixMath.identity();
        this.projection = padProjection;
        this.layout = new HandleGeometry();
        this.feedback = new MessagingAutoInit(activity, persisted);
        this.pxPerMm = 1.0f;
        this.density = 1.0f;
        LookStore store = new LookStore(activity);
        // The look store is locked for the whole pruning pass, so other users of the same store
        // instance do not see folders half deleted.
        synchronized (store) {
            // Drop hidden folders and every version but the newest readable one of each look
            File[] looks = store.looksDir.listFiles();
            // File.listFiles returns null when the path is not a directory or cannot be read; both
            // cases are treated as an empty folder.
            if (looks == null) {
                looks = new File[0];
            }
            int lookCount = looks.length;
            for (int i = 0; i < lookCount; i++) {
                File look = looks[i];
                String name = look.getName();
                if (name.startsWith(".")) {
                    FileUtils.deleteRecursively(look);
                } else {
                    File[] versions = look.listFiles();
                    if (versions == null) {
                        versions = new File[0];
                    }
                    // Each version folder is paired with its readLook result. A null result marks
                    // the folder unreadable, and such folders are always deleted further down.
                    ArrayList entries = new ArrayList<>(versions.length);
                    for (int v = 0; v < versions.length; v++) {
                        File version = versions[v];
                        ValuePair entry = LookStore.readLook(version);
                        entries.add(new ValuePair(version, entry));
                    }
                    ArrayList readable = new ArrayList<>();
                    int entryCount = entries.size();
                    int e = 0;
                    while (e < entryCount) {
                        Object item = entries.get(e);
                        e++;
                        // Each readable result is itself a pair whose first part is a number used
                        // as the version time and whose second part is a LookEntry.
                        ValuePair entry = (ValuePair) ((ValuePair) item).second;
                        if (entry != null) {
                            readable.add(entry);
                        }
                    }
                    // Linear scan for the largest time. The comparison is strict, so on a tie the
                    // earlier entry wins: times 5, 9, 9 keep the first 9.
                    Iterator iterator = readable.iterator();
                    Object newest;
                    if (!iterator.hasNext()) {
                        newest = null;
                    } else {
                        newest = iterator.next();
                        if (iterator.hasNext()) {
                            long newestTime = ((Number) ((ValuePair) newest).first).longValue();
                            do {
                                Object candidate = iterator.next();
                                long candidateTime = ((Number) ((ValuePair) candidate).first).longValue();
                                if (newestTime < candidateTime) {
                                    newest = candidate;
                                    newestTime = candidateTime;
                                }
                            } while (iterator.hasNext());
                        }
                    }
                    ValuePair newestEntry = (ValuePair) newest;
                    File keep;
                    LookEntry manifest;
                    // With no readable version, keep stays null and every version folder of this
                    // look is deleted.
                    if (newestEntry != null && (manifest = (LookEntry) newestEntry.second) != null) {
                        keep = manifest.dir;
                    } else {
                        keep = null;
                    }
                    int k = 0;
                    while (k < entryCount) {
                        Object item = entries.get(k);
                        k++;
                        ValuePair entry = (ValuePair) item;
                        File folder = (File) entry.first;
                        // A folder survives only if it was readable and equals the newest entry's
                        // directory.
                        if ((ValuePair) entry.second != null && ObjectEquals.areEqual(folder, keep)) {
                            continue;
                        }
                        FileUtils.deleteRecursively(folder);
                    }
                    // The look folder itself is removed once nothing is left inside it.
                    File[] remaining = look.listFiles();
                    if (remaining == null || remaining.length == 0) {
                        look.delete();
                    }
                }
            }
        }
        this.cache = store;
        // The selection is resolved only after pruning, so it sees only the versions that were
        // kept.
        this.scene = this.cache.resolveSelection();
        // Six buttons: face buttons 0 to 3, the left pill 4 and the right pill 5.
        this.pressed = new boolean[6];
        this.leftStick = new StickInput();
        this.rightStick = new StickInput();
        this.buttonAnim = new float[6];
        this.buttonVelocity = new float[6];
        this.dpadSpring = new SpringState();
        this.leftSpring = new SpringState();
        this.rightSpring = new SpringState();
        this.pointerButtons = new HashMap();
        this.pointerTargets = new HashMap();
        this.heldKeys = new HashSet();
        // These sentinels (-1, NaN, -1) can never match real frame values (NaN never equals
        // anything), so the first updateFrame always sends a full ShellState.
        this.lastStateKey = -1L;
        this.lastOffsetX = Float.NaN;
        this.lastOffsetY = Float.NaN;
        this.lastLevel = -1.0f;
        this.lastDimFactor = -1.0f;
        this.lastScale = -1.0f;
        DeferredAction monitorCallback = new DeferredAction(this, (byte) 0);
        this.systemMonitor = new DisplayWatcher(activity, monitorCallback);
        this.targetDim = 1.0f;
        this.currentDim = 1.0f;
        this.appliedDim = 1.0f;
        this.settingsListener = new DeferredAction(this, (byte) 2);
        Object service = activity.getSystemService("sensor");
        this.sensorManager = (SensorManager) service;
        Sensor gravity = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Falls back to the accelerometer when there is no gravity sensor; the field stays null if
        // neither exists.
        this.gravitySensor = gravity == null ? this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : gravity;
        // All three offset stages start equal, so updateFrame has nothing to ease until a new
        // target is set.
        this.targetOffsetX = -0.45f;
        this.targetOffsetY = -0.6f;
        this.offsetX = -0.45f;
        this.offsetY = -0.6f;
        this.sentOffsetX = -0.45f;
        this.sentOffsetY = -0.6f;
        this.sensorListener = new SensorListener(this, (byte) 0);
        // 18 ints are nine handles times two coordinates.
        this.sentHandleValues = new int[18];
        this.handleValues = new int[18];
        FrameTimer timer = new FrameTimer(activity);
        // 16666667 ns is one frame at 60 Hz, the starting interval until updateRefreshRate
        // supplies the real display rate.
        timer.setIntervalNanos(16666667L);
        this.frameTimer = timer;
        this.displayManager = activity.getSystemService(DisplayManager.class);
        this.displayListener = new DisplayListener(this);
        this.dimView = new DimView(activity);
        DeferredAction onRetry = new DeferredAction(this, (byte) 3);
        ErrorView view = new ErrorView(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // 32 dp of padding converted to pixels with the display density.
        int pad = PixelMath.roundToPixel(32.0F * view.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.addView(view.createText(com.dormera.one.R.string.shell_failed_title, 20.0f, -15658732, true));
        TextView body = view.createText(com.dormera.one.R.string.shell_failed_body, 15.0f, -11184804, false);
        body.setPadding(0, PixelMath.roundToPixel(12.0F * view.getResources().getDisplayMetrics().density), 0,
                PixelMath.roundToPixel(24.0F * view.getResources().getDisplayMetrics().density));
        view.addView(body);
        Button retry = new Button(activity);
        retry.setText(com.dormera.one.R.string.try_again);
        retry.setOnClickListener(new ActionClickListener(onRetry));
        view.addView(retry);
        this.errorView = view;
        // White until setDimLevel replaces it with a gray matched to the dim level.
        this.setBackgroundColor(Color.WHITE);
        // Children draw in add order, so the dim overlay covers the game and GL shell and the
        // error panel sits above everything.
        this.addView(this.gameView);
        this.addView(this.emulatorView);
        this.addView(this.dimView);
        // The error panel stays hidden until the shell reports a failure; while it is visible,
        // dispatchTouchEvent passes touches through to it.
        this.errorView.setVisibility(View.GONE);
        this.addView(this.errorView);
        this.emulatorView.setOnFailed(new PadCallback(this, (byte) 0));
        this.emulatorView.setOnFirstFrame(new DeferredAction(this, (byte) 4));
        this.emulatorView.setOnOpening(new Dispatcher(this, (byte) 1));
        this.bridge.powerListener = new PadCallback(this, (byte) 1);
        this.bridge.padRefresh = new DeferredAction(this, (byte) 5);
        this.state.listeners.add(this.settingsListener);
        // Game view brightness is applied once from the current settings; later changes reach this
        // view through settingsListener.
        this.gameView.setBrightness(((LightSettings) this.state.current).screen);
        // Must run before the first layout, because onLayout and the touch tolerance read density
        // and pxPerMm.
        this.updateDisplayMetrics();
        this.screenTimeoutTask = new PadTask(this, (byte) 5);
        this.frameRetryTask = new PadTask(this, (byte) 6);
    }

    /**
     * Returns -1, 0 or 1; NaN fails both comparisons and gives 0.
     */
    public static int sign(float value) {
        if (value > 0.0F) {
            return 1;
        }
        if (value < 0.0F) {
            return -1;
        }
        return 0;
    }

    /**
     * While a finger holds the stick, the spring copies the stick position with zero velocity so
     * it tracks the finger exactly. Once released, it springs toward the stick value with
     * stiffness 14000 and damping 130, which gives the overshoot when the stick snaps back.
     */
    public static void stepStick(SpringState spring, StickInput stick, float dt) {
        boolean captured = stick.captured;
        float x = stick.x;
        if (captured) {
            spring.x = x;
            spring.y = stick.y;
            spring.vx = 0.0F;
            spring.vy = 0.0F;
            return;
        }
        spring.step(x, stick.y, dt, 14000.0F, 130.0F);
    }

    public static final void onPowerChanged(VirtualPadView view, PowerState power) {
        view.setPower(power);
    }

    /**
     * Scales by 200 and rounds, so x = 0.5 stores 100. Changes smaller than 1/200 leave the int
     * unchanged and do not trigger a partial redraw.
     */
    public static final void setHandleValue(VirtualPadView view, int index, float x, float y) {
        int[] values = view.handleValues;
        int base = index * 2;
        values[base] = PixelMath.roundToPixel(x * 200.0F);
        values[base + 1] = PixelMath.roundToPixel(y * 200.0F);
    }

    /**
     * The dead zone is the larger of the device's reported flat range and 0.12. With flat 0.05, a
     * value of 0.1 reads as 0 while 0.3 is returned unchanged, not rescaled.
     */
    public static final float getCenteredAxis(MotionEvent event, int axis) {
        InputDevice device = event.getDevice();
        InputDevice.MotionRange motionRange;
        float flat;
        if (device != null && (motionRange = device.getMotionRange(axis, event.getSource())) != null) {
            flat = motionRange.getFlat();
        } else {
            flat = 0.0F;
        }
        float deadZone = Math.max(flat, 0.12F);
        float value = event.getAxisValue(axis);
        if (Math.abs(value) <= deadZone) {
            return 0.0F;
        }
        return value;
    }

    /**
     * Has no effect while a finger holds the stick. Vectors longer than 1 are normalised, so (1,
     * 1) becomes about (0.707, 0.707); unchanged values are skipped so they schedule no frame.
     */
    public static final void applyStickInput(VirtualPadView view, StickInput stick, float x, float y) {
        if (!stick.captured) {
            float length = (float) Math.hypot(x, y);
            if (length > 1.0F) {
                view.setStick(stick, x / length, y / length, false);
                return;
            }
            if (x != stick.x || y != stick.y) {
                view.setStick(stick, x, y, false);
            }
        }
    }

    /**
     * Measures the child at exactly the given size before placing it, so the child cannot choose
     * another size.
     */
    public static void layoutChild(View child, int x, int y, int width, int height) {
        child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        child.layout(x, y, width + x, height + y);
    }

    /**
     * Ordinal 0 resumes a suspended session, 1 suspends a running one, 2 ends it, and any other
     * value throws. Each branch only acts when the session is in the matching state, so repeated
     * reports of the same power state do nothing.
     */
    private final void setPower(PowerState power) {
        int ordinal = power.ordinal();
        if (ordinal != 0) {
            WebConsole console = this.bridge;
            MessagingAutoInit sound = this.feedback;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    // Ending the session clears both flags, zeroes the sent stick, unloads the
                    // page and hides the game content; pad state such as held directions is left
                    // alone.
                    throw new InvalidStateException();
                }
                if (this.active) {
                    this.active = false;
                    this.suspended = false;
                    sound.initialized = false;
                    this.lastDirX = 0;
                    this.lastDirY = 0;
                    console.sendStick(0.0F, 0.0F);
                    console.unload();
                    this.gameView.content.setVisibility(View.INVISIBLE);
                    this.updateKeepScreenOn();
                    this.scheduleFrame();
                }
            } else if (this.active && !this.suspended) {
                // suspended is set before zeroing the inputs, which is why setDpad and setStick
                // are called with force: without it they would ignore the change while suspended.
                this.suspended = true;
                sound.initialized = true;
                this.lastDirX = 0;
                this.lastDirY = 0;
                this.setDpad(0, 0, true, true);
                this.setStick(this.leftStick, 0.0F, 0.0F, true);
                this.setStick(this.rightStick, 0.0F, 0.0F, true);
                console.sendStick(0.0F, 0.0F);
                this.updateKeepScreenOn();
                this.scheduleFrame();
            }
        } else if (this.active && this.suspended) {
            this.powerOn(false);
        }
    }

    /**
     * Bit 4 of mask forces sound on; with the mask of 8 used by every caller here, quiet passes
     * through unchanged.
     */
    public static void setDpadWithDefaults(VirtualPadView view, int x, int y, boolean quiet, int mask) {
        view.setDpad(x, y, (mask & 4) != 0 ? false : quiet, false);
    }

    /**
     * A stick already held by another finger ignores a second one, and that pointer then maps to
     * nothing. The first drag update runs at the touch-down point so the stick responds without
     * waiting for a move.
     */
    public final void beginStick(int pointer, StickInput stick, CircleHitArea geometry, float x, float y, long eventTime) {
        if (stick.captured) {
            return;
        }
        StickTouch touch = new StickTouch(stick, geometry, x, y, this.active);
        this.pointerTargets.put(pointer, touch);
        stick.captured = true;
        this.updateStickDrag(touch, x, y, eventTime);
    }

    /**
     * Stick position is measured from a reference point that starts where the finger landed and
     * slides toward the stick centre as the finger travels. Past full deflection it plays a hit
     * sound scaled by flick speed, and beyond half the ring radius it turns the stick into a
     * direction press.
     */
    public final void updateStickDrag(StickTouch touch, float touchX, float touchY, long nowMs) {
        CircleHitArea area = touch.area;
        float[] intensities = touch.speeds;
        long[] timestamps = touch.times;
        StickAnchor anchor = touch.anchor;
        float anchorX = area.centerX;
        float anchorY = area.centerY;
        float ringRadius = area.radius;
        float homeY = anchor.startY;
        float homeX = anchor.startX;
        // Before dragging starts, the segment from the previous point to this one is tested: the
        // centre is projected onto it with the parameter clamped to 0..1, and its closest point is
        // measured against 0.35 of the ring radius.
        if (!anchor.dragging) {
            float lastX = anchor.lastX;
            float lastY = anchor.lastY;
            float dx = touchX - lastX;
            float dy = touchY - lastY;
            float lengthSquared = dy * dy + dx * dx;
            float amount;
            if (lengthSquared <= 0.0f) {
                amount = 0.0f;
            } else {
                amount = NumberMath.clamp(((anchorY - lastY) * dy + (anchorX - lastX) * dx) / lengthSquared, 0.0f, 1.0f);
            }
            // The drag only starts once the finger path passes close to the stick centre
            if ((float) Math.hypot(dx * amount + lastX - anchorX, dy * amount + lastY - anchorY) <= 0.35f * ringRadius) {
                anchor.dragging = true;
                // The slide length is the distance from where the touch started to the centre, but
                // at least half the radius. Starting 60 px from the centre with radius 100 gives
                // 60, so after 30 px of travel the reference point is halfway to the centre.
                anchor.slideLength = Math.max(ringRadius * 0.5f, (float) Math.hypot(anchorX - homeX, anchorY - homeY));
            }
        } else {
            float travelled = anchor.travelled;
            anchor.travelled = (float) Math.hypot(touchX - anchor.lastX, touchY - anchor.lastY) + travelled;
        }
        anchor.lastX = touchX;
        anchor.lastY = touchY;
        float pulled;
        if (anchor.dragging) {
            pulled = Math.min(1.0f, anchor.travelled / anchor.slideLength);
        } else {
            pulled = 0.0f;
        }
        float offsetX = anchor.offsetX = touchX - ((anchorX - homeX) * pulled + homeX);
        float offsetY = anchor.offsetY = touchY - ((anchorY - homeY) * pulled + homeY);
        // Dividing by handleSize maps the finger offset to stick units, where 1 is full
        // deflection.
        float pixels = this.layout.handleSize;
        float nx = offsetX / pixels;
        float ny = offsetY / pixels;
        float length = (float) Math.hypot(nx, ny);
        if (length > 1.0f) {
            // The hit sound plays once per excursion past full deflection. It re-arms only after
            // the stick falls below 0.9, so jitter around 1 does not repeat it.
            if (!touch.hitPlayed) {
                touch.hitPlayed = true;
                int samples = touch.sampleCount;
                long previousTime;
                float previousLength;
                // Walks back through the eight-sample ring buffer, starting with the newest stored
                // sample even if it is older than 30 ms. It then keeps stepping back while samples
                // are at most 30 ms old, or until the stored samples run out.
                if (1 <= samples) {
                    previousTime = nowMs;
                    previousLength = length;
                    int back = 1;
                    while (true) {
                        int index = (touch.writeIndex - back + 8) % 8;
                        long time = timestamps[index];
                        if (nowMs - time > 30L && previousTime != nowMs) {
                            break;
                        }
                        previousLength = intensities[index];
                        if (back == samples) {
                            previousTime = time;
                            break;
                        }
                        back++;
                        previousTime = time;
                    }
                } else {
                    previousTime = nowMs;
                    previousLength = length;
                }
                // Speed is the rise in deflection per second, with the time gap at least 4 ms,
                // converted to mm/s. A rise from 0.6 to 1.2 over 20 ms with a 40 px handle and 16
                // px per mm gives 30 per second times 40 / 16 = 75 mm/s.
                float speed = Math.max(0.0F, (length - previousLength) / (Math.max(nowMs - previousTime, 4L) / 1000.0F)) * pixels / this.pxPerMm;
                MessagingAutoInit sound = this.feedback;
                int maxLevel = ((StickSoundPlayer) sound.cache).hitCount;
                float[] thresholds = StickThresholds.HIT_SPEEDS;
                // The level counts how many of the four speed thresholds were reached, limited to
                // the number of hit samples minus one. The volume table index is also capped at 4.
                int level = 0;
                for (int i = 0; i < 4; i++) {
                    if (speed >= thresholds[i]) {
                        level++;
                    }
                }
                if (level > --maxLevel) {
                    level = maxLevel;
                }
                int samplePos = NumberMath.clampInt(level < 0 ? 0 : level, ((StickSoundPlayer) sound.cache).hitCount - 1);
                String name = KeyFormat.indexed(samplePos, "stick_hit_");
                int volumeIndex = samplePos <= 4 ? samplePos : 4;
                sound.enqueueTextSize(name, MessagingAutoInit.textSizesSp[volumeIndex]);
            }
            nx /= length;
            ny /= length;
        } else if (length < 0.9f) {
            touch.hitPlayed = false;
        }
        // The buffer stores deflection capped at 1, so the speed above measures the approach to
        // full deflection, not how far past it the finger went.
        float intensity = Math.min(length, 1.0f);
        int write = touch.writeIndex;
        timestamps[write] = nowMs;
        intensities[write] = intensity;
        touch.writeIndex = (write + 1) % 8;
        int n = touch.sampleCount;
        if (n < 8) {
            touch.sampleCount = n + 1;
        }
        this.setStick(touch.stick, nx, ny, false);
        ringRadius = area.radius;
        int heldX = anchor.dirX;
        // A held direction persists while the offset still points more than 1/8 of the ring radius
        // along it, and no new direction is chosen during that time. Once it drops below, the
        // direction clears and may be chosen again.
        if (heldX != 0 || anchor.dirY != 0) {
            float dot = anchor.offsetX * heldX;
            if (anchor.offsetY * anchor.dirY + dot > 0.125f * ringRadius) {
                return;
            }
            anchor.dirX = 0;
            anchor.dirY = 0;
        }
        // A direction is chosen along the dominant axis once either offset component reaches half
        // the ring radius; ties go to the horizontal axis.
        if (!(Math.max(Math.abs(anchor.offsetX), Math.abs(anchor.offsetY)) < ringRadius * 0.5f)) {
            if (Math.abs(anchor.offsetX) >= Math.abs(anchor.offsetY)) {
                anchor.dirX = anchor.offsetX > 0.0f ? 1 : -1;
            } else {
                anchor.dirY = anchor.offsetY > 0.0f ? 1 : -1;
            }
            // Sent immediately only when the touch drives directions and the session is running,
            // not suspended, and the bridge is not active.
            if (touch.driving && this.active && !this.suspended && !this.bridge.active) {
                this.sendDirection(anchor.dirX, anchor.dirY);
            }
        }
    }

    /**
     * Routes a moving pointer by what it touched down on. A pointer that started on neither a
     * button nor anything else can slide onto a stick area and pick it up, with the right stick
     * area checked first; pointers holding buttons never slide onto other controls.
     */
    public final void movePointer(int pointer, float x, float y, long eventTime) {
        PointerTarget pointerTarget = (PointerTarget) this.pointerTargets.get(pointer);
        if (ObjectEquals.areEqual(pointerTarget, NoStick.INSTANCE)) {
            this.updateAimDirection(x, y);
            return;
        }
        if (pointerTarget instanceof StickTouch) {
            this.updateStickDrag((StickTouch) pointerTarget, x, y, eventTime);
            return;
        }
        if (pointerTarget != null) {
            throw new InvalidStateException();
        }
        if (this.pointerButtons.containsKey(pointer)) {
            return;
        }
        HandleGeometry hitAreas = this.layout;
        CircleHitArea move = hitAreas.rightStickArea;
        CircleHitArea aim = hitAreas.leftStickArea;
        if (move.contains(x, y)) {
            this.beginStick(pointer, this.rightStick, hitAreas.rightStickArea, x, y, eventTime);
        } else if (aim.contains(x, y)) {
            this.beginStick(pointer, this.leftStick, aim, x, y, eventTime);
        }
    }

    /**
     * Keeps the screen on for 300000 ms (five minutes) after the last input while a session runs.
     * With input 120 s ago it posts the timeout task for 180 s. Any earlier post is removed first,
     * so only one timeout is pending.
     */
    public final void updateKeepScreenOn() {
        PadTask task = this.screenTimeoutTask;
        this.removeCallbacks(task);
        long remaining = 300000L - (SystemClock.uptimeMillis() - this.lastInputTime);
        boolean shouldKeepOn = this.attached && this.active && !this.suspended && remaining > 0L;
        this.setKeepScreenOn(shouldKeepOn);
        if (shouldKeepOn) {
            this.postDelayed(task, remaining);
        }
    }

    /**
     * Resumes from suspension and, when asked, tells the page through __dgPower with state "on"
     * and reason "button". JSONObject.put declares a checked exception, which sneakyThrow rethrows
     * without wrapping.
     */
    public final void powerOn(boolean sendMessage) {
        try {
            this.suspended = false;
            this.feedback.initialized = false;
            this.lastInputTime = SystemClock.uptimeMillis();
            this.updateKeepScreenOn();
            this.scheduleFrame();
            if (sendMessage) {
                WebConsole webConsole = this.bridge;
                JSONObject message = new JSONObject().put("state", "on").put("reason", "button");
                webConsole.callPage("__dgPower", message, false);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when this call starts a session. Callers use that to avoid also forwarding
     * the input that woke the pad.
     */
    public final boolean activate() {
        if (this.active) {
            return false;
        }
        this.active = true;
        this.suspended = false;
        this.feedback.initialized = false;
        this.lastDirX = 0;
        this.lastDirY = 0;
        this.repeatTimer = 0.0f;
        this.gameView.content.setVisibility(View.VISIBLE);
        WebConsole webConsole = this.bridge;
        webConsole.running = true;
        webConsole.active = false;
        webConsole.stickX = Float.NaN;
        webConsole.stickY = Float.NaN;
        webConsole.rendererLosses.clear();
        webConsole.loadSoftware();
        Handler handler = webConsole.handler;
        TaskRunnable runnable = webConsole.resetTask;
        handler.removeCallbacks(runnable);
        // The bridge's reset task is only reposted, 500 ms later, when the bridge reports itself
        // as resumed; any earlier post is cancelled either way.
        if (webConsole.resumed) {
            handler.postDelayed(runnable, 500L);
        }
        this.lastInputTime = SystemClock.uptimeMillis();
        this.updateKeepScreenOn();
        this.scheduleFrame();
        return true;
    }

    public final void setDimLevel(float dim) {
        // Applies a 1/2.2 gamma before scaling to 0..255, so dim 0.5 gives 0.5^0.4545 ≈ 0.73 and a
        // gray of 186.
        int gray = NumberMath.clampInt(PixelMath.roundToPixel((float) Math.pow(dim, 0.45454545454545453) * 255.0F), 255);
        this.setBackgroundColor(Color.rgb(gray, gray, gray));
        this.dimView.setDim(dim);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (this.errorView.getVisibility() == View.VISIBLE) {
            return super.dispatchTouchEvent(event);
        }
        this.markInput();
        HashMap<Integer, PointerTarget> targets = this.pointerTargets;
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                int id = event.getPointerId(index);
                float x = event.getX(index) - (float) this.xOffset;
                float y = event.getY(index);
                // The larger touch axis stands in for finger size and sets the near-miss tolerance
                // for the face buttons.
                float width = Math.max(event.getTouchMajor(index), event.getTouchMinor(index));
                long time = event.getEventTime();
                HandleGeometry layout = this.layout;
                RectF inner = layout.rightPillRect;
                CircleHitArea aim = layout.leftStickArea;
                CircleHitArea move = layout.rightStickArea;
                ArrayList buttons = layout.handles;
                if (inner.contains(x, y)) {
                    // Down priority: right pill (button 5), left pill (button 4), sticks, d-pad
                    // area, face buttons, then a near miss on the face buttons area.
                    this.pressButton(5, id);
                } else if (layout.leftPillRect.contains(x, y)) {
                    this.pressButton(4, id);
                } else if (move.contains(x, y)) {
                    this.beginStick(id, this.rightStick, move, x, y, time);
                } else if (aim.contains(x, y)) {
                    this.beginStick(id, this.leftStick, aim, x, y, time);
                } else if (layout.dpadArea.contains(x, y)) {
                    targets.put(id, NoStick.INSTANCE);
                    this.updateAimDirection(x, y);
                } else {
                    // Check the face buttons from the last one to the first
                    Iterator iterator = new IntSpan(3, 0, -1).iterator();
                    Object found;
                    do {
                        IntSpanIterator steps = (IntSpanIterator) iterator;
                        if (!steps.hasMore) {
                            found = null;
                            break;
                        }
                        found = steps.next();
                    } while (!((CircleHitArea) buttons.get(((Number) found).intValue())).contains(x, y));
                    // found is null when no face button circle contains the touch.
                    Integer hit = (Integer) found;
                    if (hit != null) {
                        this.pressButton(hit, id);
                    } else if (layout.faceButtonsArea.contains(x, y)) {
                        int count = buttons.size();
                        int index2 = 0;
                        float bestDistance = Float.MAX_VALUE;
                        int bestIndex = -1;
                        while (index2 < count) {
                            CircleHitArea handle = (CircleHitArea) buttons.get(index2);
                            float distance = (float) Math.hypot(x - handle.centerX, y - handle.centerY);
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                bestIndex = index2;
                            }
                            index2++;
                        }
                        if (bestIndex >= 0) {
                            float d = this.density;
                            float tolerance = NumberMath.clamp(width / 2.0F, 22.0f * d, d * 36.0f);
                            if (!(bestDistance > ((CircleHitArea) buttons.get(bestIndex)).radius + tolerance)) {
                                this.pressButton(bestIndex, id);
                            }
                        }
                    }
                }
                return true;
            }
            // Batched historical samples are replayed oldest first with their own times before the
            // current one, so the stick speed buffer sees real gaps between samples.
            case MotionEvent.ACTION_MOVE: {
                int p = 0;
                int pointerCount = event.getPointerCount();
                while (p < pointerCount) {
                    int q = 0;
                    int id = event.getPointerId(p);
                    int historySize = event.getHistorySize();
                    while (q < historySize) {
                        this.movePointer(id, event.getHistoricalX(p, q) - (float) this.xOffset, event.getHistoricalY(p, q), event.getHistoricalEventTime(q));
                        ++q;
                    }
                    this.movePointer(id, event.getX(p) - (float) this.xOffset, event.getY(p), event.getEventTime());
                    ++p;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture releases every pointer with sounds, but unlike stop it does
                // not clear keyboard state.
                this.releaseAll(false);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // The button and the target map are both cleared for the lifted pointer; a pointer
                // in neither map needs nothing else.
                int id = event.getPointerId(index);
                this.releasePointer(id, false);
                PointerTarget target = targets.remove(id);
                if (ObjectEquals.areEqual(target, NoStick.INSTANCE)) {
                    this.setDpad(0, 0, false, false);
                    return true;
                }
                if (target instanceof StickTouch) {
                    this.endStick((StickTouch) target, false);
                    return true;
                }
                if (target != null) {
                    throw new InvalidStateException();
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        FrameTimer timer = this.frameTimer;
        this.frameRequested = false;
        if (!this.attached) {
            return;
        }
        long start = SystemClock.elapsedRealtimeNanos();
        try {
            this.updateFrame(frameTimeNanos);
        } finally {
            timer.recordFrameCost(SystemClock.elapsedRealtimeNanos() - start);
        }
    }

    public final void updateFrame(long frameTimeNanos) {
        long previous = this.lastFrameTime;
        float dt;
        // A zero previous time, set by scheduleFrame, means the pad was idle. dt then comes from
        // the display refresh rate, or 60 Hz below 30 Hz or without a display, instead of from the
        // long idle gap.
        if (previous == 0L) {
            Display display = this.getDisplay();
            float rate;
            if (display != null) {
                float refreshRate = display.getRefreshRate();
                Float usable = refreshRate;
                if (!(refreshRate >= 30.0F)) {
                    usable = null;
                }
                if (usable != null) {
                    rate = usable;
                } else {
                    rate = 60.0F;
                }
            } else {
                rate = 60.0F;
            }
            dt = 1.0F / rate;
        } else {
            // Measured gaps are clamped to 0..0.05 s, so a 200 ms stall advances the springs by
            // only 50 ms.
            dt = NumberMath.clamp((frameTimeNanos - previous) / 1E09F, 0.0F, 0.05F);
        }
        this.lastFrameTime = frameTimeNanos;
        if (this.active) {
            this.sendStick();
            if (!this.suspended && !this.bridge.active) {
                int newDirX = this.dirX;
                int newDirY = this.dirY;
                StickInput[] sticks = {this.leftStick, this.rightStick};
                for (int i = 0; i < 2; i++) {
                    StickInput inputStick = sticks[i];
                    // An uncaptured stick pushed past 0.55 acts as a direction only while the
                    // d-pad is idle, along its dominant axis; the left stick is checked first and
                    // wins.
                    if (!inputStick.captured && newDirX == 0 && newDirY == 0 && (float) Math.hypot(inputStick.x, inputStick.y) > 0.55F) {
                        if (Math.abs(inputStick.x) > Math.abs(inputStick.y)) {
                            newDirX = sign(inputStick.x);
                        } else {
                            newDirY = sign(inputStick.y);
                        }
                    }
                }
                if (newDirX == this.lastDirX && newDirY == this.lastDirY) {
                    // A held direction repeats every 0.13 s once the first 0.36 s delay has run
                    // out.
                    if ((newDirX != 0 || newDirY != 0) && (this.repeatTimer -= dt) <= 0.0F) {
                        this.repeatTimer = 0.13F;
                        this.sendDirection(newDirX, newDirY);
                    }
                } else {
                    // A change that matches the d-pad was already sent by setDpad, so only
                    // stick-made changes are sent here. Either way the repeat delay restarts at
                    // 0.36 s.
                    boolean fromDpad = newDirX == this.dirX && newDirY == this.dirY;
                    this.lastDirX = newDirX;
                    this.lastDirY = newDirY;
                    this.repeatTimer = 0.36F;
                    if ((newDirX != 0 || newDirY != 0) && !fromDpad) {
                        this.sendDirection(newDirX, newDirY);
                    }
                }
            } else {
                this.lastDirX = 0;
                this.lastDirY = 0;
            }
        }
        SpringState rightSpring = this.rightSpring;
        SpringState leftSpring = this.leftSpring;
        float[] buttonAnim = this.buttonAnim;
        // Splits the frame into substeps of at most 2 ms for stable stiff springs: 16.7 ms becomes
        // 9 steps of about 1.85 ms.
        int steps = Math.max(1, (int) (float) Math.ceil(dt / 0.002F));
        float stepDt = dt / steps;
        for (int step = 0; step < steps; step++) {
            for (int i = 0; i < 6; i++) {
                boolean down = this.pressed[i];
                // Pressing uses a stiff, well-damped spring (2600, 90); releasing uses a softer
                // one (1100, 28) that overshoots past 0.
                float stiffness = down ? 2600.0F : 1100.0F;
                float damping = down ? 90.0F : 28.0F;
                float acceleration = ((down ? 1.0F : 0.0F) - buttonAnim[i]) * stiffness;
                float[] buttonVelocity = this.buttonVelocity;
                float velocity = buttonVelocity[i];
                // Semi-implicit Euler: velocity is updated first and the new velocity moves the
                // position.
                buttonAnim[i] = (buttonVelocity[i] = (acceleration - damping * velocity) * stepDt + velocity) * stepDt + buttonAnim[i];
            }
            int currentDirX = this.dirX;
            float diagonal;
            // Diagonal d-pad targets are scaled to 0.78 so the drawn deflection stays near the
            // straight-line length.
            if (currentDirX != 0 && this.dirY != 0) {
                diagonal = 0.78F;
            } else {
                diagonal = 1.0F;
            }
            this.dpadSpring.step(currentDirX * diagonal, this.dirY * diagonal, stepDt, 1500.0F, 40.0F);
            stepStick(leftSpring, this.leftStick, stepDt);
            stepStick(rightSpring, this.rightStick, stepDt);
        }
        SpringState[] springs = {leftSpring, rightSpring};
        for (int i = 0; i < 2; i++) {
            SpringState spring = springs[i];
            // Clamping to ±1.3 and -0.25..1.2 limits how far overshoot can carry the drawn parts.
            spring.x = NumberMath.clamp(spring.x, -1.3F, 1.3F);
            spring.y = NumberMath.clamp(spring.y, -1.3F, 1.3F);
        }
        for (int i = 0; i < 6; i++) {
            buttonAnim[i] = NumberMath.clamp(buttonAnim[i], -0.25F, 1.2F);
        }
        float[] buttonVelocity = this.buttonVelocity;
        boolean[] pressed = this.pressed;
        boolean steady = false;
        boolean buttonsResting = true;
        for (int i = 0; i < 6; i++) {
            // Buttons count as resting within 0.0005 of their target and below 0.005 velocity.
            // Only then are the springs checked with settle, which short-circuits from the d-pad
            // to the left and right sticks.
            if (Math.abs(buttonAnim[i] - (pressed[i] ? 1.0F : 0.0F)) > 0.0005F || Math.abs(buttonVelocity[i]) > 0.005F) {
                buttonsResting = false;
                break;
            }
        }
        if (buttonsResting) {
            int currentDirX = this.dirX;
            float diagonal;
            if (currentDirX != 0 && this.dirY != 0) {
                diagonal = 0.78F;
            } else {
                diagonal = 1.0F;
            }
            SpringState dpad = this.dpadSpring;
            StickInput left = this.leftStick;
            StickInput right = this.rightStick;
            if (dpad.settle(currentDirX * diagonal, this.dirY * diagonal) && leftSpring.settle(left.x, left.y) && rightSpring.settle(right.x, right.y)) {
                // Snapping every value exactly onto its target means the next frame computes
                // identical handle values and sends nothing.
                for (int i = 0; i < 6; i++) {
                    buttonAnim[i] = pressed[i] ? 1.0F : 0.0F;
                    buttonVelocity[i] = 0.0F;
                }
                dpad.x = this.dirX * diagonal;
                dpad.y = this.dirY * diagonal;
                dpad.vx = 0.0F;
                dpad.vy = 0.0F;
                leftSpring.x = left.x;
                leftSpring.y = left.y;
                leftSpring.vx = 0.0F;
                leftSpring.vy = 0.0F;
                rightSpring.x = right.x;
                rightSpring.y = right.y;
                rightSpring.vx = 0.0F;
                rightSpring.vy = 0.0F;
                steady = true;
            }
        }
        // 0: nothing to animate, 1: offset or dim animated, 2: waiting for input to stop
        int easing;
        if (this.offsetX == this.targetOffsetX && this.offsetY == this.targetOffsetY && this.sentOffsetX == this.offsetX && this.sentOffsetY == this.offsetY && this.currentDim == this.targetDim && this.appliedDim == this.currentDim) {
            easing = 0;
        } else {
            long now = SystemClock.uptimeMillis();
            // Offset and dim only ease when no finger is down and input is at least 300 ms old;
            // otherwise easing is 2 and the loop waits.
            if (this.pointerButtons.isEmpty() && this.pointerTargets.isEmpty() && now - this.lastInputTime >= 300L) {
                if (this.currentDim != this.targetDim) {
                    // Exponential smoothing at rate 4 per second: at 60 Hz each frame covers 1 -
                    // e^-0.0667 ≈ 6.5% of the remaining gap, and it snaps once within 0.004.
                    float amount = 1.0F - (float) Math.exp(-dt * 4.0F);
                    float dim = this.currentDim;
                    float target = this.targetDim;
                    if (Math.abs(target - (this.currentDim = (target - dim) * amount + dim)) < 0.004F) {
                        this.currentDim = this.targetDim;
                    }
                }
                if (this.offsetX != this.targetOffsetX || this.offsetY != this.targetOffsetY) {
                    // Offsets ease at rate 6 per second and snap only when both axes are within
                    // 0.002.
                    float amount = 1.0F - (float) Math.exp(-dt * 6.0F);
                    float oldX = this.offsetX;
                    float targetX = this.targetOffsetX;
                    float newX = this.offsetX = (targetX - oldX) * amount + oldX;
                    float oldY = this.offsetY;
                    this.offsetY = (this.targetOffsetY - oldY) * amount + oldY;
                    if (Math.abs(targetX - newX) < 0.002F && Math.abs(this.targetOffsetY - this.offsetY) < 0.002F) {
                        this.offsetX = this.targetOffsetX;
                        this.offsetY = this.targetOffsetY;
                    }
                }
                // Offset and dim pushes are limited to one every 33 ms; values that are waiting
                // keep easing nonzero so frames continue until they go out.
                if ((this.offsetX != this.sentOffsetX || this.offsetY != this.sentOffsetY || this.currentDim != this.appliedDim) && now - this.lastRedrawTime >= 33L) {
                    this.sentOffsetX = this.offsetX;
                    this.sentOffsetY = this.offsetY;
                    float dim = this.currentDim;
                    if (this.appliedDim != dim) {
                        this.appliedDim = dim;
                        this.setDimLevel(dim);
                    }
                    this.lastRedrawTime = now;
                }
                easing = 1;
            } else {
                easing = 2;
            }
        }
        if (this.viewWidth != 0) {
            SpringState dpad = this.dpadSpring;
            // D-pad and stick springs are scaled by 4 before setHandleValue's ×200. Button handles
            // carry their animation in x with y fixed at 0.
            setHandleValue(this, 0, dpad.x * 4.0F, dpad.y * 4.0F);
            for (int i = 0; i < 4; i++) {
                setHandleValue(this, i + 1, this.buttonAnim[i], 0.0F);
            }
            setHandleValue(this, 5, this.leftSpring.x * 4.0F, this.leftSpring.y * 4.0F);
            setHandleValue(this, 6, this.rightSpring.x * 4.0F, this.rightSpring.y * 4.0F);
            float dimFactor = 0.0F;
            setHandleValue(this, 7, this.buttonAnim[4], 0.0F);
            setHandleValue(this, 8, this.buttonAnim[5], 0.0F);
            // Packs width from bit 40, height into bits 16–39 and the mode into the low 16 bits,
            // so one comparison detects a size or mode change.
            long state = (long) this.viewWidth << 40 | (long) this.viewHeight << 16 | this.mode & 0xffffL;
            LightSettings settings = (LightSettings) this.state.current;
            float level;
            if (settings.on) {
                level = settings.level;
            } else {
                level = 0.0F;
            }
            // The dim factor is 0 with no session, 0.3 while suspended and 1 while running.
            if (this.active) {
                if (this.suspended) {
                    dimFactor = 0.3F;
                } else {
                    dimFactor = 1.0F;
                }
            }
            boolean changed = true;
            RectF rect = null;
            if (state == this.lastStateKey && this.sentOffsetX == this.lastOffsetX && this.sentOffsetY == this.lastOffsetY && level == this.lastLevel && dimFactor == this.lastDimFactor && this.appliedDim == this.lastScale) {
                // Only the regions whose handles moved need to be redrawn
                for (int i = 0; i < 9; i++) {
                    int base = i * 2;
                    if (this.handleValues[base] == this.sentHandleValues[base] && this.handleValues[base + 1] == this.sentHandleValues[base + 1]) {
                        continue;
                    }
                    if (rect == null) {
                        rect = new RectF();
                    }
                    rect.union(this.layout.edgeRects[i]);
                }
                // If no handle moved and nothing global changed, changed becomes false and no
                // state is sent this frame.
                changed = rect != null;
            }
            if (changed) {
                this.lastStateKey = state;
                this.lastOffsetX = this.sentOffsetX;
                this.lastOffsetY = this.sentOffsetY;
                this.lastLevel = level;
                this.lastDimFactor = dimFactor;
                this.lastScale = this.appliedDim;
                IntArrays.copyChanged(this.handleValues, this.sentHandleValues, 0, 14);
                GlShellView shell = this.emulatorView;
                PadProjection projection = this.projection;
                RectF[] regions = new RectF[9];
                for (int i = 0; i < 9; i++) {
                    regions[i] = new RectF(this.layout.edgeRects[i]);
                }
                // Regions and button animation are copied into the snapshot, so later changes here
                // do not alter the state the shell holds.
                ShellState shellState = new ShellState(this.viewWidth, this.viewHeight, projection.view, projection.proj, projection.inset, this.scene, regions, Arrays.copyOf(this.buttonAnim, this.buttonAnim.length), this.dpadSpring.x, this.dpadSpring.y, this.leftSpring.x, this.leftSpring.y, this.rightSpring.x, this.rightSpring.y, this.layout.bounds.centerX(), this.layout.bounds.centerY(), this.sentOffsetX, this.sentOffsetY, level, dimFactor, this.appliedDim);
                synchronized (shell.lock) {
                    shell.state = shellState;
                    // A null rect means a full redraw; otherwise the moved regions are merged into
                    // any region still waiting to be drawn.
                    if (rect == null) {
                        shell.frameRequested = true;
                    } else {
                        shell.pendingRect.union(rect);
                    }
                }
                shell.scheduleRender();
            }
        }
        // The loop stops only when springs are at rest, no easing step ran this frame, and no
        // direction is waiting to repeat. While easing waits for input to stop, a retry task
        // checks again in 300 ms.
        if (steady && easing != 1 && (!this.active || this.suspended || this.bridge.active || this.lastDirX == 0 && this.lastDirY == 0)) {
            if (easing == 2) {
                this.removeCallbacks(this.frameRetryTask);
                this.postDelayed(this.frameRetryTask, 300L);
            }
            return;
        }
        // Posts directly instead of through scheduleFrame so lastFrameTime is kept and the next dt
        // is the real gap.
        this.frameRequested = true;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Rates below 30 Hz are ignored. The shell only reconfigures when the rate differs from its
     * current one: 120 Hz gives an interval of 8333333 ns.
     */
    public final void updateRefreshRate() {
        Display display = this.getDisplay();
        if (display != null) {
            float refreshRate = display.getRefreshRate();
            Float usable = refreshRate;
            if (!(refreshRate >= 30.0F)) {
                usable = null;
            }
            if (usable != null) {
                float rate = usable;
                GlShellView emulatorView = this.emulatorView;
                if (!(rate <= 0.0F)) {
                    if (rate != emulatorView.refreshRate) {
                        emulatorView.refreshRate = rate;
                        emulatorView.frameIntervalNanos = (long) (1E09 / rate);
                        emulatorView.renderHandler.post(new RenderTask(emulatorView, (byte) 1));
                        emulatorView.applyFrameRate();
                    }
                }
                this.frameTimer.updateInterval((long) (1E09 / rate));
            }
        }
    }

    /**
     * A pointer that slides to a different button releases the old one first. If another pointer
     * already holds this button, the new pointer is only recorded, so no second press is sent.
     */
    public final void pressButton(int code, int pointerId) {
        Integer key = pointerId;
        HashMap buttons = this.pointerButtons;
        Number current = (Integer) buttons.get(key);
        if (current != null && current.intValue() != code) {
            this.releasePointer(pointerId, false);
        }
        boolean heldElsewhere = false;
        for (Integer held : (Collection<Integer>) buttons.values()) {
            if (held != null && held.intValue() == code) {
                heldElsewhere = true;
                break;
            }
        }
        buttons.put(pointerId, code);
        if (heldElsewhere) {
            return;
        }
        // A button already pressed with no pointer holding it is released first, so this touch
        // produces a fresh release and press.
        if (this.pressed[code]) {
            this.setButton(code, false, false);
        }
        this.setButton(code, true, false);
    }

    /**
     * The button is released only when no other pointer still holds it.
     */
    public final void releasePointer(int pointerId, boolean silent) {
        Integer key = pointerId;
        HashMap buttons = this.pointerButtons;
        Integer released = (Integer) buttons.remove(key);
        if (released != null) {
            int code = released;
            for (Integer held : (Collection<Integer>) buttons.values()) {
                if (held != null && held.intValue() == code) {
                    return;
                }
            }
            this.setButton(code, false, silent);
        }
    }

    public final void markInput() {
        this.lastInputTime = SystemClock.uptimeMillis();
        // When keep-screen-on is already set, only the time is updated and the timeout is not
        // re-posted here.
        if (!this.getKeepScreenOn()) {
            this.updateKeepScreenOn();
        }
    }

    /**
     * Horizontal wins over vertical, so a diagonal sends only left or right; (0, 0) sends nothing.
     */
    public final void sendDirection(int dx, int dy) {
        if (dx < 0) {
            this.bridge.sendPress("left");
        } else if (dx > 0) {
            this.bridge.sendPress("right");
        } else if (dy < 0) {
            this.bridge.sendPress("up");
        } else if (dy > 0) {
            this.bridge.sendPress("down");
        }
    }

    /**
     * Only the left stick's values are sent to the bridge, and nothing is sent outside a running,
     * unsuspended session.
     */
    public final void sendStick() {
        if (!this.active || this.suspended) {
            return;
        }
        float leftX = this.leftStick.x;
        float leftY = this.leftStick.y;
        float rightX = this.rightStick.x;
        this.bridge.sendStick(leftX, leftY);
    }

    /**
     * Within 10% of the radius from the centre the d-pad releases. Otherwise a component is set
     * when the cosine or sine of the touch angle exceeds 0.38, which gives eight sectors: 30°
     * gives cos 0.87 and sin 0.5, a diagonal, while 15° gives sin 0.26 and only right.
     */
    public final void updateAimDirection(float localX, float localY) {
        CircleHitArea area = this.layout.dpadArea;
        float dx = localX - area.centerX;
        float radius = area.radius;
        float normalizedY = (localY - area.centerY) / radius;
        double normalizedX = dx / radius;
        double ny = normalizedY;
        if ((float) Math.hypot(normalizedX, ny) < 0.1f) {
            this.setDpad(0, 0, false, false);
            return;
        }
        double angle = (float) Math.atan2(ny, normalizedX);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        int newX = Math.abs(cos) > 0.38f ? sign(cos) : 0;
        int newY = Math.abs(sin) > 0.38f ? sign(sin) : 0;
        this.setDpad(newX, newY, false, false);
    }

    /**
     * Tears down everything registered while attached, returns window brightness to -1 (no
     * override), and releases all input silently. attached is cleared first, so updateKeepScreenOn
     * at the end turns keep-screen-on off.
     */
    public final void stop() {
        this.attached = false;
        this.frameRequested = false;
        DisplayWatcher monitor = this.systemMonitor;
        if (monitor.registered) {
            monitor.registered = false;
            monitor.resolver.unregisterContentObserver(monitor.observer);
            try {
                monitor.context.unregisterReceiver(monitor.receiver);
            } catch (IllegalArgumentException e) {
                // the receiver was not registered
            }
            SensorManager lightSensors = monitor.sensorManager;
            if (lightSensors != null) {
                lightSensors.unregisterListener(monitor.lightListener);
            }
            monitor.handler.removeCallbacks(monitor.pollTask);
        }
        DisplayManager displayManager = this.displayManager;
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(this.displayListener);
        }
        Context context = this.getContext();
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null && window.getAttributes().screenBrightness != -1.0F) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.screenBrightness = -1.0f;
                window.setAttributes(attrs);
            }
        }
        this.sensorManager.unregisterListener(this.sensorListener);
        Choreographer.getInstance().removeFrameCallback(this);
        this.releaseAll(true);
        this.updateKeepScreenOn();
    }

    /**
     * In power-saver mode the window brightness override is removed and the pad stays undimmed.
     * Otherwise the window is forced to full brightness and the pad dims to the system brightness,
     * rounded to 1/200: 0.337 becomes 67/200 = 0.335.
     */
    public final void updateBrightness() {
        if (!this.attached) {
            return;
        }
        PowerManager powerManager = this.systemMonitor.powerManager;
        boolean saver = powerManager != null && powerManager.isPowerSaveMode();
        Context context = this.getContext();
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        float level = 1.0f;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                float desired = saver ? -1.0f : 1.0f;
                if (window.getAttributes().screenBrightness != desired) {
                    WindowManager.LayoutParams attrs = window.getAttributes();
                    attrs.screenBrightness = desired;
                    window.setAttributes(attrs);
                }
            }
        }
        if (!saver) {
            level = PixelMath.roundToPixel(this.systemMonitor.brightness * 200.0f) / 200.0f;
        }
        this.targetDim = level;
        // Before any ShellState has been sent the level is applied at once, with no easing.
        if (this.lastStateKey == -1L) {
            this.currentDim = level;
            this.appliedDim = level;
            this.setDimLevel(level);
        }
        this.scheduleFrame();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Refresh rate is read first so the new configuration's display rate applies before layout
        // is redone.
        this.updateRefreshRate();
        super.onConfigurationChanged(newConfig);
        this.updateDisplayMetrics();
        this.requestLayout();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (width == 0 || height == 0) {
            return;
        }
        float heightF = height;
        // A ratio below 0.72 counts as a portrait dock and the pad fills the width. Otherwise a
        // 9:19.5 area is centred: 1920×1080 gives 9 × 1080 / 19.5 ≈ 498 px wide with an xOffset of
        // 711.
        boolean dock = width / heightF < 0.72f;
        int newViewWidth = dock ? width : PixelMath.roundToPixel(9.0f * heightF / 19.5f);
        HandleGeometry geometry = this.layout;
        if (newViewWidth != this.viewWidth || height != this.viewHeight) {
            this.viewWidth = newViewWidth;
            this.viewHeight = height;
            this.xOffset = (width - newViewWidth) / 2;
            float phoneWidth = newViewWidth;
            PadProjection projection = this.projection;
            projection.width = phoneWidth;
            projection.height = heightF;
            float viewAspect = phoneWidth / heightF;
            float halfFov = (float) Math.tan(0.11999999731779099);
            // The inset widens the modelled screen for narrower aspects: at 9:19.5 the aspect is
            // 0.4615, giving 0.92 / 0.4615 - 1.903 ≈ 0.090, which lies within the -0.015..0.32
            // clamp.
            float forcedInset = 0.92f / viewAspect - 1.903f;
            float inset = NumberMath.clamp(forcedInset, -0.015f, 0.32f);
            projection.inset = inset;
            float screenWidth = 1.903f + inset;
            float screenHalfWidth = screenWidth / 2.0f;
            float fill;
            if (dock && forcedInset == inset) {
                float slack;
                // Grow the slack until the scaled corners fit inside the unit circle
                for (slack = 0.012f; slack < 0.12f && (float) Math.pow(1.0f - slack * 0.46f / 0.16f, 2.0)
                        + (float) Math.pow(1.0f - screenWidth * slack / 0.32f, 2.0) > 1.0f; slack += 0.001f) {}
                // The slack found in 0.001 steps, plus 0.006, is taken off the fill; other cases
                // fill fully when docked or 98.8% otherwise.
                fill = 1.0f - slack - 0.006f;
            } else {
                fill = dock ? 1.0f : 0.988f;
            }
            // The camera backs off until the larger of half the screen width and 0.46 / aspect
            // fits the 0.12 rad half field of view, scaled by fill, plus 0.03.
            float cameraDistance = Math.max(screenHalfWidth, 0.46f / viewAspect) / halfFov * fill + 0.03f;
            float far = 4.0f + cameraDistance;
            float focal = 1.0f / (float) Math.tan(0.11999999731779099);
            float depth = 1.0f - far;
            // Column-major OpenGL perspective with the near plane at 1 and the far plane 4 units
            // past the camera distance; entries 10 and 14 are (f + n) / (n - f) and 2fn / (n - f).
            projection.proj = new float[]{focal / viewAspect, 0.0f, 0.0f, 0.0f, 0.0f, focal, 0.0f, 0.0f, 0.0f, 0.0f, (far + 1.0f) / depth,
                    -1.0f, 0.0f, 0.0f, far * 2.0f * 1.0f / depth, 0.0f};
            // Moves the camera down by half the screen width and back by the camera distance.
            float[] view = projection.view = MatrixMath.translation(0.0f, -screenHalfWidth, -cameraDistance);
            projection.mvp = MatrixMath.multiply(projection.proj, view);
            RectF rightPill = geometry.rightPillRect;
            RectF leftPill = geometry.leftPillRect;
            RectF[] reserved = geometry.edgeRects;
            float[] screen = ObjectEquals.BOUNDS;
            PointF topLeft = projection.project(screen[0] - 0.014f, projection.projectY(screen[3] + 0.012f), 0.0f);
            PointF bottomRight = projection.project(screen[2] + 0.014f, projection.projectY(screen[1] - 0.012f), 0.0f);
            geometry.bounds.set(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
            List specs = PartLayout.parts;
            Iterator iterator = specs.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                PartSpec spec = (PartSpec) iterator.next();
                HandleGeometry.placeHandle(projection, (CircleHitArea) geometry.handles.get(i), spec.x, spec.y, 0.058f);
                i++;
            }
            HandleGeometry.placeHandle(projection, geometry.faceButtonsArea, ((PartSpec) specs.get(0)).x, ((PartSpec) specs.get(1)).y, 0.235f);
            HandleGeometry.placeHandle(projection, geometry.dpadArea, -0.222f, 0.706f, 0.165f);
            // Pixel length of one model unit at depth 0.03, measured by projecting two points; it
            // scales the handle size that defines full stick deflection.
            float unit = Math.abs(projection.project(1.0f, 0.0f, 0.03f).x - projection.project(0.0f, 0.0f, 0.03f).x);
            HandleGeometry.placeHandle(projection, geometry.leftStickArea, -0.217f, 0.395f, 0.135f);
            HandleGeometry.placeHandle(projection, geometry.rightStickArea, 0.212f, 0.395f, 0.135f);
            geometry.handleSize = (float) Math.sin(0.5) * 0.0858f * unit;
            HandleGeometry.placePill(projection, leftPill, -0.22f);
            HandleGeometry.placePill(projection, rightPill, 0.22f);
            geometry.startPoint.set(projection.project(0.0f, 0.985f, 0.03f));
            geometry.endPoint.set(projection.project(-0.22f, 0.118f, 0.03f));
            geometry.centerPoint.set(projection.project(0.22f, 0.118f, 0.03f));
            // The redraw regions follow the handle index order used by updateFrame: 0 is the
            // d-pad, the next ones are the face buttons, 5 and 6 the sticks, 7 and 8 the pills.
            HandleGeometry.placeCorner(projection, reserved[0], -0.222f, 0.706f, 0.175f);
            Iterator specIterator = specs.iterator();
            i = 0;
            while (specIterator.hasNext()) {
                PartSpec spec = (PartSpec) specIterator.next();
                HandleGeometry.placeCorner(projection, reserved[i + 1], spec.x, spec.y, 0.072f);
                i++;
            }
            HandleGeometry.placeCorner(projection, reserved[5], -0.217f, 0.395f, 0.21f);
            HandleGeometry.placeCorner(projection, reserved[6], 0.212f, 0.395f, 0.21f);
            reserved[7].set(leftPill);
            reserved[8].set(rightPill);
            for (RectF region : reserved) {
                // Each region grows by 4 px on every side so partial redraws cover the edges of
                // moved parts.
                region.inset(-4.0f, -4.0f);
            }
            // Resetting the state key forces a full redraw with the new geometry.
            this.lastStateKey = -1L;
            this.borderRect = null;
            this.scheduleFrame();
        }
        int offset = this.xOffset;
        int shellWidth = this.viewWidth;
        int shellHeight = this.viewHeight;
        layoutChild(this.emulatorView, offset, 0, shellWidth, shellHeight);
        layoutChild(this.dimView, 0, 0, width, height);
        layoutChild(this.errorView, 0, 0, width, height);
        RectF rectF = this.borderRect;
        if (rectF == null) {
            rectF = geometry.bounds;
        }
        int frameWidth = PixelMath.roundToPixel(rectF.width() * 0.0F);
        BrightnessFrameLayout gameView = this.gameView;
        gameView.setBorder(frameWidth);
        int containerOffset = this.xOffset;
        layoutChild(gameView, PixelMath.roundToPixel(rectF.left) + containerOffset, PixelMath.roundToPixel(rectF.top), PixelMath.roundToPixel(rectF.width()), PixelMath.roundToPixel(rectF.height()));
        // Reserves two 32 dp edge strips from system back gestures, spanning the d-pad and left
        // stick vertically but at most 200 dp, centred on that span. They are only applied on API
        // 29 and later, where exclusion rects exist.
        if (this.viewWidth != 0) {
            Rect[] zones = new Rect[2];
            CircleHitArea aimArea = geometry.dpadArea;
            CircleHitArea stickArea = geometry.leftStickArea;
            float slotTop = Math.min(aimArea.centerY - aimArea.radius, stickArea.centerY - stickArea.radius);
            float slotBottom = Math.max(aimArea.centerY + aimArea.radius, stickArea.centerY + stickArea.radius);
            float length = Math.min(slotBottom - slotTop, this.density * 200.0f);
            int top = PixelMath.roundToPixel((slotTop + slotBottom - length) / 2.0f);
            int bottom = PixelMath.roundToPixel(top + length);
            int inset = PixelMath.roundToPixel(this.density * 32.0f);
            zones[0] = new Rect(0, top, inset, bottom);
            zones[1] = new Rect(width - inset, top, width, bottom);
            List list = CollectionUtils.listOf(zones);
            int limit = GestureLimits.MAX_EXCLUSION_PX;
            if (Build.VERSION.SDK_INT >= 29) {
                GestureExclusion.apply(this, list);
            }
        }
    }

    /**
     * Starts from the stored keyboard direction, then held keys override it; right beats left and
     * down beats up because they are checked later. A finger on the touch d-pad takes precedence
     * and the keys are ignored.
     */
    public final void applyKeyboardDpad() {
        int x = this.keyboardX;
        int y = this.keyboardY;
        HashSet keys = this.heldKeys;
        // Key codes of the d-pad: 21 left, 22 right, 19 up, 20 down
        if (keys.contains(KeyEvent.KEYCODE_DPAD_LEFT)) {
            x = -1;
        }
        if (keys.contains(KeyEvent.KEYCODE_DPAD_RIGHT)) {
            x = 1;
        }
        if (keys.contains(KeyEvent.KEYCODE_DPAD_UP)) {
            y = -1;
        }
        if (keys.contains(KeyEvent.KEYCODE_DPAD_DOWN)) {
            y = 1;
        }
        Collection targets = this.pointerTargets.values();
        if (!targets.isEmpty()) {
            Iterator iterator = targets.iterator();
            while (iterator.hasNext()) {
                if (ObjectEquals.areEqual((PointerTarget) iterator.next(), NoStick.INSTANCE)) {
                    return;
                }
            }
        }
        setDpadWithDefaults(this, x, y, true, 8);
    }

    /**
     * Does nothing if the state is unchanged. A press that wakes a suspended session, or one that
     * starts a session, is not forwarded; releases are never sent to the page.
     */
    public final void setButton(int index, boolean isPressed, boolean noFeedback) {
        if (this.pressed[index] == isPressed) {
            return;
        }
        this.pressed[index] = isPressed;
        boolean wokePwa = isPressed && this.suspended && this.active;
        if (wokePwa) {
            this.powerOn(true);
        }
        this.scheduleFrame();
        if (!noFeedback) {
            this.feedback.enqueueTextSize(isPressed ? "button_press" : "button_release", 20.0f);
        }
        if (isPressed && !wokePwa && !this.activate() && this.active) {
            String text = ThemePresets.PAGE_IDS[index];
            this.bridge.sendPress(text);
        }
    }

    /**
     * An xdpi outside 50–2000 is treated as unreported and densityDpi is used instead: 400 dpi
     * gives 400 / 25.4 ≈ 15.7 px per mm.
     */
    public final void updateDisplayMetrics() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        Float xdpi = displayMetrics.xdpi;
        float value = xdpi.floatValue();
        if (!(50.0f <= value) || !(value <= 2000.0f)) {
            xdpi = null;
        }
        this.pxPerMm = (xdpi != null ? xdpi.floatValue() : displayMetrics.densityDpi) / 25.4f;
        this.density = displayMetrics.density;
    }

    /**
     * Key sets are copied to lists before iterating because releasing removes entries from the
     * same maps. flash is passed on as the silent flag; when true, every button, key, direction
     * and stick is also cleared without sound.
     */
    public final void releaseAll(boolean flash) {
        Set ids = this.pointerButtons.keySet();
        for (Integer id : (List<Integer>) CollectionUtils.toList(ids)) {
            this.releasePointer(id, flash);
        }
        HashMap targets = this.pointerTargets;
        Set targetIds = targets.keySet();
        Iterator iterator = CollectionUtils.toList(targetIds).iterator();
        while (iterator.hasNext()) {
            PointerTarget target = (PointerTarget) targets.remove((Integer) iterator.next());
            if (ObjectEquals.areEqual(target, NoStick.INSTANCE)) {
                setDpadWithDefaults(this, 0, 0, flash, 8);
                continue;
            }
            if (target instanceof StickTouch) {
                this.endStick((StickTouch) target, flash);
                continue;
            }
            if (target != null) {
                throw new InvalidStateException();
            }
        }
        if (flash) {
            for (int i = 0; i < 6; i++) {
                this.setButton(i, false, true);
            }
            this.heldKeys.clear();
            this.keyboardX = 0;
            this.keyboardY = 0;
            setDpadWithDefaults(this, 0, 0, true, 8);
            this.setStick(this.leftStick, 0.0f, 0.0f, false);
            this.setStick(this.rightStick, 0.0f, 0.0f, false);
        }
    }

    /**
     * The release sound level comes from the stick's deflection, or 1 if the hit sound played. It
     * counts the four release thresholds reached, minus one; no sound plays below the first
     * threshold, and the table index is capped at 3.
     */
    public final void endStick(StickTouch touch, boolean silent) {
        StickInput stick = touch.stick;
        float level = touch.hitPlayed ? 1.0F : (float) Math.hypot(stick.x, stick.y);
        // The stick is released before it is zeroed, so stepStick springs it back instead of
        // snapping it.
        stick.captured = false;
        this.setStick(stick, 0.0F, 0.0F, false);
        float[] thresholds = StickThresholds.RELEASE_LEVELS;
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (level >= thresholds[i]) {
                count++;
            }
        }
        if (--count >= 0 && !silent) {
            MessagingAutoInit sound = this.feedback;
            int samplePos = NumberMath.clampInt(count, ((StickSoundPlayer) sound.cache).releaseCount - 1);
            String name = KeyFormat.indexed(samplePos, "stick_release_");
            int volumeIndex = samplePos > 3 ? 3 : samplePos;
            sound.enqueueTextSize(name, MessagingAutoInit.lineSpacings[volumeIndex]);
        }
    }

    /**
     * Resetting lastFrameTime makes the first frame after idle use a nominal dt instead of the
     * idle gap.
     */
    public final void scheduleFrame() {
        if (!this.attached || this.frameRequested) {
            return;
        }
        this.frameRequested = true;
        this.lastFrameTime = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Ignores unchanged directions, and any change while suspended unless forced. A release sounds
     * only if a direction was held and quiet is false.
     */
    public final void setDpad(int newX, int newY, boolean quiet, boolean force) {
        if (newX == this.dirX && newY == this.dirY) {
            return;
        }
        if (this.suspended && !force) {
            return;
        }
        boolean wasActive = this.dirX != 0 || this.dirY != 0;
        this.dirX = newX;
        this.dirY = newY;
        this.scheduleFrame();
        this.sendStick();
        if (newX == 0 && newY == 0) {
            if (!(wasActive && !quiet)) {
                return;
            }
            this.feedback.enqueueTextSize("dpad_release", 20.0f);
            return;
        }
        if (!quiet) {
            this.feedback.enqueueTextSize("dpad_press", 20.0f);
        }
        // A press that starts the session is not sent as a direction. Otherwise it is sent at once
        // and lastDir is set, so updateFrame sees no change and only counts down the 0.36 s repeat
        // delay.
        if (this.activate()) {
            return;
        }
        this.sendStick();
        if (!this.active || this.suspended || this.bridge.active) {
            return;
        }
        this.lastDirX = this.dirX;
        this.lastDirY = this.dirY;
        this.repeatTimer = 0.36f;
        this.sendDirection(this.lastDirX, this.lastDirY);
    }

    /**
     * Ignored while suspended unless forced. A nonzero value can start a session, and that first
     * value is then not forwarded.
     */
    public final void setStick(StickInput stick, float x, float y, boolean force) {
        if (this.suspended && !force) {
            return;
        }
        if (stick.x == x && stick.y == y) {
            return;
        }
        stick.x = x;
        stick.y = y;
        this.scheduleFrame();
        if (!(x == 0.0f && y == 0.0f) && this.activate()) {
            return;
        }
        this.sendStick();
    }

    /**
     * The generic cast is erased at run time, so the throwable propagates unchanged without being
     * declared. The return type lets callers write throw at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
