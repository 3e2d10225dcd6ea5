package com.dormera.one;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import unnamed.CircleHitArea;
import unnamed.SoundEntry;
import unnamed.StickSoundPlayer;
import unnamed.VirtualPadView;

/**
 * The start's input and device commands, as Android delivers them: keys and joystick motion from a
 * gamepad, touches on the screen, battery and network broadcasts. After each command it prints the
 * sounds played, the vibrations and whether the shell's error view shows.
 */
public final class PadHost {
    public static int played;
    public static boolean errorShown;
    public static String lastPower = "off";
    public static String lastLight = "";

    public static void commands(StartSession s) {
        // A phone always has the sticky battery broadcast before the app starts.
        battery(s, new String[]{"80"});
        // key CODE: a gamepad key pressed and released, by number or name (96 or BUTTON_A). Here a frame
        // follows at once on the last, so a direction held across commands would repeat for ever.
        s.commands.put("key", a -> key(s, StartSession.words(a)));
        // stick X Y [RX RY [HATX HATY]]: a gamepad's sticks and hat, each -1..1, then back to rest.
        s.commands.put("stick", a -> stick(s, StartSession.words(a)));
        // touch X Y | touch button N | touch dpad left|right|up|down: a finger down and up on the pad.
        s.commands.put("touch", a -> touch(s, StartSession.words(a)));
        // battery LEVEL [charging]: the system's battery broadcast.
        s.commands.put("battery", a -> battery(s, StartSession.words(a)));
        // network wifi|cellular|none: the default network changes.
        s.commands.put("network", a -> network(s, a.trim()));
        // gl on|off: whether the device's EGL gives the shell a display (off, as here, by default).
        s.commands.put("gl", a -> GlHost.available = a.trim().equals("on"));
        // retry: the error view's Try again button; waits up to 2 s for the shell to start or fail.
        s.commands.put("retry", a -> retry(pad(s)));
    }

    public static void retry(VirtualPadView pad) throws InterruptedException {
        pad.errorView.getChildAt(2).performClick();
        System.out.println("shell: starting again");
        for (int i = 0; i < 200 && !pad.emulatorView.eglReady && pad.errorView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        errorShown = pad.errorView.getVisibility() == View.VISIBLE;
        System.out.println("shell: " + (errorShown ? "failed again, error view shown" : "started (no frame drawn: no surface here)"));
    }

    public static VirtualPadView pad(StartSession s) {
        return s.main.get().gameView;
    }

    public static void key(StartSession s, String[] w) {
        int code = w[0].matches("\\d+") ? Integer.parseInt(w[0]) : KeyEvent.keyCodeFromString("KEYCODE_" + w[0]);
        long now = SystemClock.uptimeMillis();
        s.main.get().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD));
        s.main.get().dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD));
    }

    public static void stick(StartSession s, String[] w) {
        float[] v = new float[6];
        for (int i = 0; i < w.length && i < 6; i++) {
            v[i] = Float.parseFloat(w[i]);
        }
        motion(s, v);
        motion(s, new float[6]);
    }

    public static void motion(StartSession s, float[] v) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        int[] axes = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};
        for (int i = 0; i < 6; i++) {
            coords.setAxisValue(axes[i], v[i]);
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1.0F, 1.0F, 1, 0, InputDevice.SOURCE_JOYSTICK, 0);
        s.main.get().dispatchGenericMotionEvent(event);
        event.recycle();
    }

    public static void touch(StartSession s, String[] w) {
        VirtualPadView pad = pad(s);
        float x;
        float y;
        if (w[0].equals("button")) {
            CircleHitArea area = pad.layout.handles.get(Integer.parseInt(w[1]));
            x = area.centerX;
            y = area.centerY;
        } else if (w[0].equals("dpad")) {
            CircleHitArea area = pad.layout.dpadArea;
            float reach = area.radius * 0.7F;
            x = area.centerX + (w[1].equals("left") ? -reach : w[1].equals("right") ? reach : 0.0F);
            y = area.centerY + (w[1].equals("up") ? -reach : w[1].equals("down") ? reach : 0.0F);
        } else {
            x = Float.parseFloat(w[0]) - pad.xOffset;
            y = Float.parseFloat(w[1]);
        }
        // The pad's own coordinates are shifted by xOffset; the window's are not.
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float windowX = x + pad.xOffset + at[0];
        float windowY = y + at[1];
        System.out.println("touch at " + Math.round(windowX) + "," + Math.round(windowY));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, windowX, windowY, 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        s.main.get().dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, windowX, windowY, 0);
        up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        s.main.get().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public static void battery(StartSession s, String[] w) {
        boolean charging = w.length > 1 && w[1].equals("charging");
        // Status 2 is charging and 3 discharging; plugged 2 is USB.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", Integer.parseInt(w[0])).putExtra("scale", 100)
                .putExtra("status", charging ? 2 : 3).putExtra("plugged", charging ? 2 : 0);
        s.app.sendStickyBroadcast(intent);
    }

    public static void network(StartSession s, String kind) {
        ConnectivityManager manager = s.app.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (kind.equals("wifi")) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        } else {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            if (kind.equals("none")) {
                callback.onLost(network);
            } else {
                callback.onCapabilitiesChanged(network, capabilities);
            }
        }
    }

    /** Prints the sounds played, the last vibration and the shell's error view, when they change. */
    public static void report(StartSession s) {
        VirtualPadView pad = pad(s);
        StickSoundPlayer player = (StickSoundPlayer) pad.feedback.cache;
        java.util.List<ShadowSoundPool.Playback> plays = SoundPoolHost.plays;
        for (; played < plays.size(); played++) {
            System.out.println("sound: " + soundName(player, plays.get(played).soundId) + " volume " + plays.get(played).leftVolume);
        }
        ShadowVibrator vibration = shadowOf(s.app.getSystemService(Vibrator.class));
        if (vibration.isVibrating()) {
            System.out.println("vibrate: " + vibration.getMilliseconds() + " ms");
            ShadowVibrator.reset();
        }
        String power = !pad.active ? "off" : pad.suspended ? "suspended" : "on";
        if (!power.equals(lastPower)) {
            lastPower = power;
            System.out.println("pad: " + power);
        }
        String light = "window brightness " + s.main.get().getWindow().getAttributes().screenBrightness
                + ", game screen dimmed to " + (1.0F - pad.gameView.dimOverlay.getAlpha());
        if (!light.equals(lastLight)) {
            lastLight = light;
            System.out.println("light: " + light);
        }
        boolean shown = pad.errorView.getVisibility() == View.VISIBLE;
        if (shown != errorShown) {
            errorShown = shown;
            System.out.println("shell: " + (shown ? "error view shown (\"" + text(pad) + "\")" : "error view hidden"));
        }
    }

    public static String text(VirtualPadView pad) {
        return ((android.widget.TextView) pad.errorView.getChildAt(0)).getText().toString();
    }

    public static String soundName(StickSoundPlayer player, int id) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) player.soundGroups).entrySet()) {
            for (SoundEntry sample : (SoundEntry[]) entry.getValue()) {
                if (sample.soundId == id) {
                    return (String) entry.getKey();
                }
            }
        }
        return "#" + id;
    }

    /** EGL as the device gives it: no display while unavailable, else Robolectric's own. */
    @Implements(EGL14.class)
    public static class GlHost extends ShadowEGL14 {
        public static volatile boolean available;

        @Implementation
        protected static EGLDisplay eglGetDisplay(int displayId) {
            return available ? ShadowEGL14.eglGetDisplay(displayId) : EGL14.EGL_NO_DISPLAY;
        }
    }

    /** SoundPool as the device runs it: a loaded sample is reported loaded on the pool's looper. */
    @Implements(SoundPool.class)
    public static class SoundPoolHost extends ShadowSoundPool {
        public static final java.util.List<Playback> plays = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        public static final java.util.concurrent.atomic.AtomicInteger ids = new java.util.concurrent.atomic.AtomicInteger();
        public SoundPool.OnLoadCompleteListener loaded;
        public final Handler looper = new Handler(Looper.getMainLooper());

        @Implementation
        protected int load(AssetFileDescriptor descriptor, int priority) {
            int id = ids.incrementAndGet();
            SoundPool.OnLoadCompleteListener listener = this.loaded;
            if (listener != null) {
                looper.post(() -> listener.onLoadComplete(null, id, 0));
            }
            return id;
        }

        @Implementation
        @Override
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            super.setOnLoadCompleteListener(listener);
            this.loaded = listener;
        }

        @Implementation
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
            plays.add(new Playback(soundId, left, right, priority, loop, rate));
            return super._play(soundId, left, right, priority, loop, rate, playerId);
        }
    }
}
