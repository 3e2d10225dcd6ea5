package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** Sensor readings: kind 0 gravity tilts the pad's light, kind 1 ambient light feeds a DisplayWatcher. */
public final class SensorListener implements SensorEventListener {
    public final Object target;
    public final byte kind;

    public SensorListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (this.kind == 0) {
            VirtualPadView view = (VirtualPadView) this.target;
            // The light leans with the phone around its resting tilt (-0.45, -0.6); a phone held
            // upright (gravity 9.81 along y) keeps it there.
            float x = NumberMath.clamp(-0.45F + values[0] / 9.81F * 0.5F, -1.0F, 1.0F);
            float y = NumberMath.clamp(-0.6F + (9.81F - values[1]) / 9.81F * 0.5F, -1.0F, 1.0F);
            // Changes under 0.01 are sensor noise and start no frame.
            if (Math.abs(x - view.targetOffsetX) < 0.01F && Math.abs(y - view.targetOffsetY) < 0.01F) {
                return;
            }
            view.targetOffsetX = x;
            view.targetOffsetY = y;
            view.scheduleFrame();
            return;
        }
        DisplayWatcher watcher = (DisplayWatcher) this.target;
        watcher.lux = values[0];
        // The first reading anchors the curve and starts the 500 ms tick.
        if (!watcher.ready) {
            watcher.ready = true;
            if (Float.isNaN(watcher.referenceLux)) {
                watcher.referenceLux = watcher.lux;
            }
            watcher.handler.removeCallbacks(watcher.pollTask);
            watcher.handler.post(watcher.pollTask);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
