package unnamed;

// The rule for account store keys: 1 to 64 characters, each an ASCII letter or digit or one of
// "._:-".
public final class AccountChecks {
    public static boolean isValidStorageKey(String key) {
        int length = key.length();
        if (length < 1 || length > 64) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c = key.charAt(i);
            if ((!Character.isLetterOrDigit(c) || c >= '\u0080') && "._:-".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
