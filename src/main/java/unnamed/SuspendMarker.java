package unnamed;

/** Returned by a suspending call that will resume its continuation later instead of returning. */
public enum SuspendMarker {
    COROUTINE_SUSPENDED
}
