package unnamed;

import com.google.android.gms.common.internal.BaseGmsClient;

/** Posted to a client's handler once its service is bound (message 7). */
public final class BoundServiceConnectEvent {
    public final BaseGmsClient client;
    public final int statusCode;

    public BoundServiceConnectEvent(BaseGmsClient client, int statusCode) {
        this.client = client;
        this.statusCode = statusCode;
    }
}
