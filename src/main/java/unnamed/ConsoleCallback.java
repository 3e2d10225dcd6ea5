package unnamed;

import org.json.JSONObject;

// Page sink handed to the console's services (voice, permissions, push): kind 1 calls
// window.<function>(payload) through the console, queueing the calls whose state ends a run.
public final class ConsoleCallback {
    public final byte kind;
    public final WebConsole console;

    public ConsoleCallback(WebConsole console, byte kind) {
        this.kind = kind;
        this.console = console;
    }

    public final void dispatch(String function, JSONObject payload) {
        console.callPage(function, payload, WebConsole.FINISHED_RUN_STATES.contains(payload.optString("state")));
    }
}
