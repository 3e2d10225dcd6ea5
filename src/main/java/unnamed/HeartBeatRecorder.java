package unnamed;

/** Records that the app was used today. */
public interface HeartBeatRecorder {
}
