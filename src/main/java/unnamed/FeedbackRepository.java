package unnamed;

/**
 * Merged holder selected by kind. Kind 2 is the builder of a TransportContext: it holds the
 * priority the context is built with.
 */
public class FeedbackRepository {
    public final byte kind;
    public Priority priority;

    public FeedbackRepository(byte kind) {
        this.kind = kind;
    }

    /** The topic-operation queue form: pending operations and the preferences they persist in (StoreNotifyTask kind 7). */
    public Object operationQueue;
    public Object preferences;

    /** Kind 0, the game-session form: the preferences the running game is kept in, and its tracker. */
    public Object prefs;
    public Object delegate;

    /** A game left running by a process that died is restored from the preferences. */
    public FeedbackRepository(com.dormera.one.MainActivity activity) {
        this.kind = 0;
        android.content.SharedPreferences sessions = activity.getSharedPreferences("game_session", android.content.Context.MODE_PRIVATE);
        this.prefs = sessions;
        String packageName = sessions.getString("package", null);
        PendingSession restored = packageName == null ? null : new PendingSession(packageName,
                sessions.getLong("startedAt", 0L), sessions.getLong("startedElapsed", 0L), sessions.getInt("boot", -1));
        this.delegate = new SessionTracker(new HandleRef(new CompositeHandle(activity.getContentResolver(), null, null, (byte) 0)),
                new MultiCallback(this, (byte) 4), restored);
    }
}
