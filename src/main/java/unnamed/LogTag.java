package unnamed;

/** The log tag of the task queue's workers. */
public final class LogTag {
    public static final String TAG = "TaskQueue";
}
