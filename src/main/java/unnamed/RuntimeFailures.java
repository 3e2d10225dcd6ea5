package unnamed;

/** Failures of the component runtime. */
public final class RuntimeFailures {
    /** Events queued before start-up have no one to deliver them to. */
    public static void fail() {
        throw new IllegalStateException("Events were queued before the component runtime started");
    }
}
