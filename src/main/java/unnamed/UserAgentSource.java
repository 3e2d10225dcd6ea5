package unnamed;

/** Gives the user-agent string that names the app's libraries and versions. */
public interface UserAgentSource {
    String getUserAgent();
}
