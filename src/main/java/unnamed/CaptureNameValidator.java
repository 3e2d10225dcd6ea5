package unnamed;

public abstract class CaptureNameValidator {
    /**
     * Capture stems as ScreenshotSaver names them: "cap-" and the capture time in milliseconds,
     * with "-n" when that name was taken.
     */
    public static final RegexMatcher NAME_PATTERN = new RegexMatcher("^cap-[0-9]{1,19}(-[0-9]{1,9})?$");
}
