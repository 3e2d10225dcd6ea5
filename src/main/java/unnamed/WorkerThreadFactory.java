/*
 * Wraps each runnable so that the new thread first lowers its own priority to Android background
 * priority and then runs the task. The thread is returned unstarted.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes background threads at background priority. */
public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        });
        return thread;
    }
}
