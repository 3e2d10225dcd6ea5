/*
 * A Disposable that can be offered a failure cause, answering with a boolean, and that exposes its
 * parent job handle.
 */
package unnamed;

public interface ParentJob extends Disposable {
    boolean handleCause(Throwable cause);

    JobHandle getParent();
}
