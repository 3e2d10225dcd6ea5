package unnamed;

/** The loop a thread blocked in a coroutine runs its work on. */
public interface BlockingEventLoop {
}
