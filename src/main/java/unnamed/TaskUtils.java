/*
 * Blocks the calling thread until a task finishes, by registering a continuation on the direct
 * executor that releases a one-count latch. It then returns the task's result, or wraps the task's
 * exception in an ExecutionException.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/** Blocks until a task finishes; its failure comes as an ExecutionException. */
public abstract class TaskUtils {
    public static Object await(Task task) throws InterruptedException, ExecutionException {
        CountDownLatch done = new CountDownLatch(1);
        task.continueWith(ExecutorConstants.DIRECT_EXECUTOR, finished -> {
            done.countDown();
            return null;
        });
        done.await();
        if (task.isSuccessful()) return task.getResult();
        throw new ExecutionException(task.getException());
    }
}
