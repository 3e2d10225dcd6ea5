package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The messaging settings file, which also holds "auto_init" (see MessagingAutoInit). */
public final class PreferenceStore {
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
