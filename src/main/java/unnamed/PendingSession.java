/*
 * Immutable value holding a package name, two start times and a boot number; equality, hashing and
 * text form use all four fields.
 */
package unnamed;

public final class PendingSession {
    public final String packageName;
    public final long startedAt;
    public final long startedElapsed;
    public final int boot;

    public PendingSession(String packageName, long startedAt, long startedElapsed, int boot) {
        this.packageName = packageName;
        this.startedAt = startedAt;
        this.startedElapsed = startedElapsed;
        this.boot = boot;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingSession)) {
            return false;
        }
        PendingSession pendingSession = (PendingSession) obj;
        return packageName.equals(pendingSession.packageName) && startedAt == pendingSession.startedAt && startedElapsed == pendingSession.startedElapsed && boot == pendingSession.boot;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with a multiplier of 31 between them, matching
        // the fields equals compares. packageName must be non-null, since both methods call
        // methods on it.
        int result = packageName.hashCode() * 31;
        result = (Long.hashCode(startedAt) + result) * 31;
        result = (Long.hashCode(startedElapsed) + result) * 31;
        return Integer.hashCode(boot) + result;
    }

    @Override
    public final String toString() {
        return "PendingSession(packageName=" + packageName + ", startedAt=" + startedAt + ", startedElapsed=" + startedElapsed + ", boot=" + boot + ')';
    }
}
