package unnamed;

import org.json.JSONObject;

// Voice recorder and player events ({type:"rec"|"play", state, ...}) to the page's __dgVoice.
public final class EventSink {
    public final ConsoleCallback bridge;

    public EventSink(ConsoleCallback bridge) {
        this.bridge = bridge;
    }

    public final void send(JSONObject event) {
        bridge.dispatch("__dgVoice", event);
    }
}
