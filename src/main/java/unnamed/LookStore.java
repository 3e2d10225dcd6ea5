package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormera.one.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads installed look sets from the app's `looks` folder, where each pack folder holds one or
 * more entries with a `look.json`, and resolves the selected shell and buttons.
 */
public final class LookStore {

    /** Look slug: lowercase alphanumerics with inner hyphens, 1 to 64 characters. */
    public static final RegexMatcher SLUG_PATTERN = new RegexMatcher("^[a-z0-9](?:[a-z0-9-]{0,62}[a-z0-9])?$");

    /** The colour scale used when an installed shell is selected. */
    public static final float[] DEFAULT_SCALE = {1.0f, 1.0f, 1.0f};

    public final File looksDir;
    public final SharedPreferences prefs;

    /**
     * Looks live under the app's private files directory, and the selection under the private
     * "looks" preferences.
     */
    public LookStore(MainActivity activity) {
        looksDir = new File(activity.getFilesDir(), "looks");
        prefs = activity.getSharedPreferences("looks", Context.MODE_PRIVATE);
    }

    /**
     * The built-in a look id names — `builtin:<theme id>` → that [BuiltInItem], else null.
     */
    public static BuiltInItem findBuiltin(String id) {
        BuiltInItem hit = null;
        if (StringUtils.startsWith(id, "builtin:")) {
            for (Object o : ThemePresets.presets) {
                BuiltInItem x = (BuiltInItem) o;
                // Matches only the full "builtin:" plus theme id; the first preset that matches
                // wins.
                if ("builtin:".concat(x.id).equals(id)) { hit = x; break; }
            }
        }
        return hit;
    }

    /** One entry's `look.json` paired with its install time, or null when it is missing,
     *  unreadable, or names an unknown kind. */
    public static ValuePair readLook(File slugDir) {
        File lookFile = new File(slugDir, "look.json");
        if (!lookFile.isFile()) return null;
        try {
            JSONObject o = new JSONObject(FileUtils.readText(lookFile));
            // A missing kind, slug, sha256 or installedAt throws JSONException, so the entry reads
            // as null.
            String kind = o.getString("kind");
            if (!SkinPackValidator.kindSpecs.containsKey(kind)) return null;
            Long installedAt = o.getLong("installedAt");
            LookEntry look = new LookEntry(
                    Objects.requireNonNull(o.getString("slug")),
                    Objects.requireNonNull(kind),
                    Objects.requireNonNull(o.getString("sha256")),
                    Objects.requireNonNull(o.optString("version")),
                    Objects.requireNonNull(o.optString("title", o.getString("slug"))),
                    slugDir);
            return new ValuePair(installedAt, look);
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    /** The selected shell and buttons. An installed shell uses [DEFAULT_SCALE]; otherwise the
     *  selected built-in (or the default shell with preset 3's colours) is used. Buttons fall
     *  back to the standard built-in when none installed matches. */
    public final SkinFiles resolveSelection() {
        // With no stored choice, the default shell and the standard built-in buttons are used.
        String shellId = prefs.getString("shell", null);
        if (shellId == null) shellId = SkinFiles.DEFAULT_SHELL;
        String buttonsId = prefs.getString("buttons", null);
        if (buttonsId == null) buttonsId = "builtin:standard";
        LookEntry shell = null;
        LookEntry buttons = null;
        // Listed once, so the shell and buttons lookups see the same snapshot.
        List all = listLooks();
        for (Object o : all) {
            LookEntry x = (LookEntry) o;
            // The first match in sorted order wins when two entries share kind and slug.
            if (x.kind.equals("shell") && x.slug.equals(shellId)) { shell = x; break; }
        }
        for (Object o : all) {
            LookEntry x = (LookEntry) o;
            if (x.kind.equals("buttons") && x.slug.equals(buttonsId)) { buttons = x; break; }
        }
        BuiltInItem builtin = findBuiltin(shellId);
        // An installed shell wins over a built-in with the same id.
        if (shell != null) {
            return new SkinFiles(shell.slug,
                    buttons != null ? buttons.slug : "builtin:standard", DEFAULT_SCALE,
                    shell.dir, buttons != null ? buttons.dir : null);
        }
        // An id that is neither installed nor built-in falls back to the default shell, coloured
        // by preset 3.
        String effectiveShellId = builtin != null ? shellId : SkinFiles.DEFAULT_SHELL;
        String effectiveButtonsId = buttons != null ? buttons.slug : "builtin:standard";
        BuiltInItem shellLook = builtin != null ? builtin : (BuiltInItem) ThemePresets.presets.get(3);
        float[] scale = shellLook.colors;
        return new SkinFiles(effectiveShellId, effectiveButtonsId, scale, null,
                buttons != null ? buttons.dir : null);
    }

    /** The installed looks — the latest entry of each pack folder, sorted. Hidden folders are
     *  skipped. */
    public final synchronized List listLooks() {
        // Synchronized so two listings on the same store never interleave their scans.
        ArrayList out = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; that reads as no looks.
        File[] slugDirs = looksDir.listFiles();
        for (File slugDir : slugDirs == null ? new File[0] : slugDirs) {
            if (!slugDir.isDirectory() || slugDir.getName().startsWith(".")) continue;
            // The newest look.json in a pack folder wins; ties keep the earlier-scanned.
            ValuePair best = null;
            File[] files = slugDir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                // Children without a look.json file read as null and are ignored.
                ValuePair e = readLook(f);
                if (e != null && (best == null
                        || ((Number) e.first).longValue() > ((Number) best.first).longValue())) best = e;
            }
            // A pack folder with no readable look.json is skipped.
            if (best != null) out.add(best.second);
        }
        return CollectionUtils.sortedList(out, new OrderComparator((byte) 1));
    }

}
