package unnamed;

/** How a coroutine starts: dispatched cancellably, later on demand, dispatched at once, or right here. */
public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
