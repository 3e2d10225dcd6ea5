package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The licence grants games are launched with and the licences redeemed for them. grants maps a
 * package name to {"at","account","grant"} (written by GameBridge.launchLicensedGame); licences
 * maps "account|package|deviceKey" to {"licence","exp"} with exp in epoch seconds.
 */
public final class LicenseStore {
    /** The one getter of the shared store (MultiFactory.getInstance). */
    public static final MultiFactory factory = new MultiFactory((byte) 0);
    /** Device keys, once lower-cased: 64 hex digits. */
    public static final RegexMatcher deviceKeyValidator = new RegexMatcher("^[0-9a-f]{64}$");
    public static volatile LicenseStore instance;

    public final Context context;
    public final SharedPreferences grants;
    public final SharedPreferences licences;

    public LicenseStore(Context context) {
        this.context = context.getApplicationContext();
        this.grants = this.context.getSharedPreferences("licence_grants", Context.MODE_PRIVATE);
        this.licences = this.context.getSharedPreferences("licences", Context.MODE_PRIVATE);
    }

    /** The grant stored for the package, or null when there is none or it cannot be read. */
    public final AccountGrant grantFor(String packageName) {
        String text = grants.getString(packageName, null);
        if (text == null) return null;
        try {
            JSONObject entry = new JSONObject(text);
            return new AccountGrant(entry.optString("account"), entry.optString("grant"));
        } catch (Throwable t) {
            return null;
        }
    }
}
