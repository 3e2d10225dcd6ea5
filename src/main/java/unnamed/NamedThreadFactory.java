/*
 * Makes threads through the platform default factory, wrapping each runnable in BackgroundTask2
 * kind 5 together with this factory. Each thread is named from the prefix and a running number.
 */
package unnamed;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();

    public final String namePrefix;
    public final byte threadPriority;
    public final StrictMode.ThreadPolicy strictPolicy;
    /**
     * Starts at 0 and is atomic, so concurrent newThread calls get distinct numbers.
     */
    public final AtomicLong counter = new AtomicLong();

    public NamedThreadFactory(String namePrefix, int threadPriority, StrictMode.ThreadPolicy strictPolicy) {
        this.namePrefix = namePrefix;
        // Narrowed to a byte, so values outside -128 to 127 wrap around.
        this.threadPriority = (byte) threadPriority;
        this.strictPolicy = strictPolicy;
    }


    @Override
    public final Thread newThread(Runnable runnable) {
        var wrapped = new BackgroundTask2(this, runnable, (byte) 5);
        Thread thread = DEFAULT_FACTORY.newThread(wrapped);
        // With prefix "Io", the first thread is named "Io Thread #0"; Locale.ROOT keeps the digits
        // the same on every device locale.
        thread.setName(String.format(Locale.ROOT, "%s Thread #%d", namePrefix, counter.getAndIncrement()));
        return thread;
    }
}
