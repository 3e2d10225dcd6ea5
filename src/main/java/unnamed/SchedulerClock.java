package unnamed;

/** Wall-clock time in milliseconds since the epoch. */
public final class SchedulerClock implements TimeSource {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
