package unnamed;

import android.os.Bundle;

/** One request to the messaging service: its id, what, data, and a task completed with the reply. */
public final class BundleRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final byte kind;
    public final Task result = new Task();

    public BundleRequest(int id, int what, Bundle data, byte kind) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.kind = kind;
    }
}
