/*
 * Base for runnables that carry a time in milliseconds and a flag marking them as repeating.
 */
package unnamed;

public abstract class TimedTask implements Runnable {
    public long timeMillis;
    public boolean repeating;

    public TimedTask(long timeMillis, boolean repeating) {
        this.timeMillis = timeMillis;
        this.repeating = repeating;
    }
}
