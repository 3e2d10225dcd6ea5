package unnamed;

/** Holds the session a delayed job acts on. */
public final class SessionContext {
    public Session session;
}
