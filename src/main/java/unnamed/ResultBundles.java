package unnamed;

import android.os.Bundle;

/** The reply bundles of the licence provider: protocol 1, a status and an optional message. */
public abstract class ResultBundles {
    public static Bundle create(String status, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("protocol", 1);
        bundle.putString("status", status);
        if (message != null) bundle.putString("message", message);
        return bundle;
    }
}
