package unnamed;

/** A connection of one API client. */
public abstract class Session {
    public Client client;

    public abstract void close();
}
