package unnamed;

/** Told how scheduling an event went; BackgroundTask kind 1 takes one but keeps none. */
public interface ScheduleCallback {
}
