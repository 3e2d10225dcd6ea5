/*
 * Turns each network capability change into a JSON status and posts it, with the reporter, to the
 * reporter's handler; losing the network posts a separate StoreNotifyTask instead. Neither
 * callback acts on the reporter directly.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.json.JSONObject;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final DeviceStatusReporter owner;

    public NetworkStateCallback(DeviceStatusReporter deviceReporter) {
        super();
        this.owner = deviceReporter;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        try {
            // The getClass calls throw NullPointerException if either argument is null.
            network.getClass();
            capabilities.getClass();
            // type takes the first matching transport in order VPN, wifi, cellular, ethernet, so a
            // VPN over wifi reports vpn; metered is the negation of NOT_METERED and bandwidths
            // come in kbps.
            final JSONObject status = new JSONObject()
                    .put("connected", capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                    .put("type", capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "vpn"
                            : (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                            : (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular"
                            : (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other"))))
                    .put("validated", capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                    .put("metered", !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
                    .put("downKbps", capabilities.getLinkDownstreamBandwidthKbps())
                    .put("upKbps", capabilities.getLinkUpstreamBandwidthKbps());
            status.getClass();
            final DeviceStatusReporter deviceReporter = this.owner;
            deviceReporter.handler.post(new BackgroundTask2(deviceReporter, status, (byte) 7));
        } catch (Throwable thrown) {
            // JSONObject.put declares JSONException; it and any other throwable propagate
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        final DeviceStatusReporter deviceReporter = this.owner;
        deviceReporter.handler.post(new StoreNotifyTask(deviceReporter, (byte) 2));
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
