package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.dormera.one.MainActivity;

/**
 * Follows the system's screen brightness, 0 to 1. With automatic brightness the system level sets
 * where the curve starts and the light sensor moves it (TaskRunnable kind 2). Registered on resume
 * by the activity, undone by VirtualPadView.stop.
 */
public final class DisplayWatcher {
    public final Context context;
    public final ContentResolver resolver;
    public final Handler handler;
    public final BrightnessObserver observer;
    public final MultiActionReceiver receiver;
    public final SensorManager sensorManager;
    public final Sensor lightSensor;
    public final SensorListener lightListener;
    public final TaskRunnable pollTask;
    public final PowerManager powerManager;
    public final Invokable listener;
    public boolean registered;
    public float brightness = 1.0F;
    public boolean enabled;
    public boolean ready;
    public float lux = Float.NaN;
    public float referenceLux = Float.NaN;
    public float offset = 1.0F;
    public long pendingSince;
    public boolean pendingRising;

    public DisplayWatcher(MainActivity activity, Invokable listener) {
        this.context = activity;
        this.resolver = activity.getContentResolver();
        this.handler = new Handler(Looper.getMainLooper());
        this.observer = new BrightnessObserver(this, this.handler);
        this.receiver = new MultiActionReceiver(this, (byte) 2);
        this.sensorManager = activity.getSystemService(SensorManager.class);
        this.lightSensor = this.sensorManager != null ? this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) : null;
        this.lightListener = new SensorListener(this, (byte) 1);
        this.pollTask = new TaskRunnable(this, (byte) 2);
        this.powerManager = activity.getSystemService(PowerManager.class);
        this.listener = listener;
    }

    /** Reads the system setting; the listener hears of every change of the level. */
    public final void refresh() {
        float level = NumberMath.clamp(Settings.System.getInt(this.resolver, "screen_brightness", 255) / 255.0F, 0.0F, 1.0F);
        // Mode 1 is automatic; without a light sensor the system level is followed as it is.
        boolean automatic = Settings.System.getInt(this.resolver, "screen_brightness_mode", 0) == 1 && this.lightSensor != null;
        this.offset = level;
        this.referenceLux = this.lux;
        this.pendingSince = 0L;
        this.ready = false;
        this.handler.removeCallbacks(this.pollTask);
        if (automatic) {
            this.enabled = true;
            // The next reading restarts the tick, from this level at that light.
            this.sensorManager.registerListener(this.lightListener, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (this.enabled) {
            this.enabled = false;
            this.sensorManager.unregisterListener(this.lightListener);
        }
        if (level != this.brightness) {
            this.brightness = level;
            this.listener.invoke();
        }
    }
}
