package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ScreenshotWorkers {
    /** The one background thread that writes screenshots. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
