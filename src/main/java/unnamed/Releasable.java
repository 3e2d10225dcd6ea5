/*
 * Single-method callback contract, invoked through release() by TaskRunnable's default case.
 */
package unnamed;

public interface Releasable {
    void release();
}
