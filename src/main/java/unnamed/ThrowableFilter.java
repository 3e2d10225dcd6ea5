/*
 * CompletableJob whose canRecover answers false for every throwable it is given.
 */
package unnamed;

public final class ThrowableFilter extends CompletableJob {
    @Override
    public final boolean canRecover(Throwable cause) {
        return false;
    }
}
