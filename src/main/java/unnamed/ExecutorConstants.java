/*
 * Shared instances of one direct executor and one pooled executor.
 */
package unnamed;

public abstract class ExecutorConstants {

    public static final DirectExecutor DIRECT_EXECUTOR = new DirectExecutor((byte) 2);
    public static final PooledExecutor POOLED_EXECUTOR = new PooledExecutor();
}
