package unnamed;

/** Told how installing the app's startup profile went. */
public interface InstallCallback {
    void onCompressed();

    void onResult(int resultCode, Object data);
}
