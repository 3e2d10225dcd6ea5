package unnamed;

/** This install's id and auth token. */
public interface InstallationsApi {
    Task getId();

    Task getToken();
}
