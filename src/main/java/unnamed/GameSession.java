package unnamed;

/** A finished game session: which game, when it started and ended (epoch ms), and how long it ran. */
public final class GameSession {
    public final String packageName;
    public final long startedAt;
    public final long endedAt;
    public final long seconds;

    public GameSession(String packageName, long startedAt, long endedAt, long seconds) {
        this.packageName = packageName;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.seconds = seconds;
    }
}
