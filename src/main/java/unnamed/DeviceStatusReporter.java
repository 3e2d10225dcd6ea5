/*
 * Builds the device status as JSON and hands its text to callback. Battery and network parts come
 * from the cached batteryStatus and networkStatus fields, while input devices, time and the two
 * settings stores' current values are read fresh on each publishStatus. The three input-device
 * callbacks here and hubListener end in publishStatus, which skips any snapshot equal to the last
 * one sent, so extra triggers cost only the JSON build. The handler runs what is posted to it on
 * the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.InputDevice;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device status the page gets as __dgDevice: battery, network, input devices, time and the
 * feedback and light settings. Started and stopped by the activity's resume and pause; sent on
 * every change it hears of and once a minute, only when it differs from what was sent last.
 */
public final class DeviceStatusReporter implements InputManager.InputDeviceListener {
    public final Context context;
    public final Handler handler;
    public final SettingsStore keyHub;
    public final SettingsStore touchHub;
    public final PartVisibility callback;
    public final MultiActionReceiver receiver;
    public final ConnectivityManager connectivityManager;
    public final NetworkStateCallback networkCallback;
    public final InputManager inputManager;
    public final InputManager.InputDeviceListener inputDeviceListener;
    public final DeferredAction hubListener;
    public final TaskRunnable pollTask;
    public boolean active;
    /**
     * Starts as an empty object; publishStatus sends whatever object this field holds at the time.
     */
    public JSONObject batteryStatus;
    public JSONObject networkStatus;
    /**
     * The exact text last handed to callback; whole strings are compared, so any changed value,
     * including the minute, sends again.
     */
    public String lastSnapshot = "";

    public DeviceStatusReporter(Context context, SettingsStore keyHub, SettingsStore touchHub, PartVisibility callback) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.keyHub = keyHub;
        this.touchHub = touchHub;
        this.callback = callback;
        this.receiver = new MultiActionReceiver(this, (byte) 0);
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
        this.networkCallback = new NetworkStateCallback(this);
        this.inputManager = context.getSystemService(InputManager.class);
        // Holds this reporter itself, whose three input-device callbacks each republish the
        // status.
        this.inputDeviceListener = this;
        // DeferredAction kinds from 6 up publish the status.
        this.hubListener = new DeferredAction(this, (byte) 6);
        this.pollTask = new TaskRunnable(this, (byte) 0);
        this.batteryStatus = new JSONObject();
        // Starts as the no-network shape, so the page gets every network key before any network is
        // reported.
        this.networkStatus = defaultNetworkJson();
    }

    /** From a battery broadcast: level 0 to 100, charging, and what it is plugged into. */
    public static JSONObject batteryJson(Intent intent) {
        try {
            // -1 when the extra is missing; with scale it becomes a percentage below, e.g. level
            // 45 of scale 50 gives Math.round(90.0) = 90.
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", 100);
            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            int plugged = intent.getIntExtra("plugged", 0);
            // Plug value 0 maps to none, and any value other than AC, USB or wireless to other.
            String source = plugged == BatteryManager.BATTERY_PLUGGED_AC ? "ac"
                    : (plugged == BatteryManager.BATTERY_PLUGGED_USB ? "usb"
                    : (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "wireless" : (plugged == 0 ? "none" : "other")));
            // A missing level or a scale of zero or less gives JSON null instead of a wrong or
            // infinite percentage; FULL counts as charging as well as full.
            return new JSONObject()
                    .put("level", level < 0 || scale <= 0 ? JSONObject.NULL : Math.round(level * 100.0F / scale))
                    .put("charging", status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
                    .put("full", status == BatteryManager.BATTERY_STATUS_FULL)
                    .put("plugged", source);
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, neither of which occurs
            // here, so this is turned into an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    /** No network, until the network callback reports one. */
    public static JSONObject defaultNetworkJson() {
        try {
            return new JSONObject().put("connected", false).put("type", "none").put("validated", false)
                    .put("metered", false).put("downKbps", 0).put("upKbps", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the status to the page unless it is what was sent last. */
    public final void publishStatus() {
        try {
            JSONArray gamepads = new JSONArray();
            boolean keyboard = false;
            // Each real device counts once, and a gamepad or joystick source wins over the
            // keyboard test, so a controller with keys is listed as a gamepad.
            for (int id : InputDevice.getDeviceIds()) {
                InputDevice device = InputDevice.getDevice(id);
                if (device == null || device.isVirtual()) {
                    continue;
                }
                int sources = device.getSources();
                // All bits of each source constant must be present, since they share class bits
                // with other sources.
                if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                        || (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                    gamepads.put(device.getName());
                } else if (device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                    keyboard = true;
                }
            }
            TimeZone zone = TimeZone.getDefault();
            // One reading of now feeds the minute and the zone offset, so they agree across a DST
            // change; e.g. now 125000 gives minute 120000, and a +5:30 zone gives offsetMinutes
            // 330.
            long now = System.currentTimeMillis();
            // Whole minutes, so the once-a-minute poll is what moves the clock on the page.
            JSONObject time = new JSONObject()
                    .put("minute", now / 60000L * 60000L)
                    .put("zone", zone.getID())
                    .put("offsetMinutes", zone.getOffset(now) / 60000)
                    .put("is24Hour", DateFormat.is24HourFormat(this.context));
            // The settings stores' current values are cast to FeedbackSettings and LightSettings,
            // so the stores must hold those types.
            JSONObject status = new JSONObject()
                    .put("battery", this.batteryStatus)
                    .put("network", this.networkStatus)
                    .put("input", new JSONObject().put("gamepads", gamepads).put("keyboard", keyboard))
                    .put("time", time)
                    .put("feedback", ((FeedbackSettings) this.keyHub.current).toJson())
                    .put("light", ((LightSettings) this.touchHub.current).toJson());
            String snapshot = status.toString();
            if (snapshot.equals(this.lastSnapshot)) {
                return;
            }
            // Stored before callback runs, so a publish started from within the callback finds an
            // equal snapshot and returns.
            this.lastSnapshot = snapshot;
            this.callback.invoke(snapshot);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adding, removing or changing any device rebuilds everything; the snapshot check drops
     * changes that alter neither the gamepad list nor the keyboard flag.
     */
    @Override
    public final void onInputDeviceAdded(int deviceId) {
        this.publishStatus();
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        this.publishStatus();
    }

    @Override
    public final void onInputDeviceChanged(int deviceId) {
        this.publishStatus();
    }
}
