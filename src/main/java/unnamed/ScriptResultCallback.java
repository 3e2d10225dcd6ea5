package unnamed;

import android.webkit.ValueCallback;

// Takes the answer of the console's 150 ms layer poll (TaskRunnable kind 5): a JSON string holding
// 'a' while the page's game layer is on top. The console's active flag follows it, and the pad is
// redrawn when it changes.
public final class ScriptResultCallback implements ValueCallback<String> {
    public final WebConsole console;

    public ScriptResultCallback(WebConsole console) {
        this.console = console;
    }

    @Override
    public final void onReceiveValue(String value) {
        boolean gameOnTop = value != null && value.indexOf('a') >= 0;
        WebConsole console = this.console;
        if (console.running && gameOnTop != console.active) {
            console.active = gameOnTop;
            DeferredAction refresh = console.padRefresh;
            if (refresh != null) {
                refresh.invoke();
            }
        }
    }
}
