package unnamed;

import java.io.File;
import java.util.Arrays;

/** The shell and buttons the console wears: their ids, the shell tint and the kit folders, if installed. */
public final class SkinFiles {
    /** The preset the console wears when nothing else is chosen. */
    public static final String DEFAULT_SHELL = "builtin:white";

    public final String shell;
    public final String buttons;
    public final float[] tint;
    public final File shellDir;
    public final File buttonsDir;
    /** Changes whenever what is worn changes, so the renderer knows to load new images. */
    public final String key;

    public SkinFiles(String shell, String buttons, float[] tint, File shellDir, File buttonsDir) {
        this.shell = shell;
        this.buttons = buttons;
        this.tint = tint;
        this.shellDir = shellDir;
        this.buttonsDir = buttonsDir;
        this.key = shell + "|" + buttons + "|" + Arrays.toString(tint) + "|" + shellDir + "|" + buttonsDir;
    }
}
