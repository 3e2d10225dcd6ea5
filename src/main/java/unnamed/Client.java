package unnamed;

/** An API client of a session; told why it is going. */
public interface Client {
    void log(String message);
}
