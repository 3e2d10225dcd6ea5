package unnamed;

import org.json.JSONObject;

public final class StateEventHandler implements PartVisibility {
  public final byte kind;
  public final WebConsole sink;

  public StateEventHandler(WebConsole sink, byte kind) {
    this.kind = kind;
    this.sink = sink;
  }

  @Override
  public final Object invoke(Object value) {
    UnitValue result = UnitValue.INSTANCE;
    WebConsole sink = this.sink;
    JSONObject payload = (JSONObject) value;
    // Kinds 0 and 1 pass true when the payload's state is in END_STATES_WITH_SESSION or INSTALL_END_STATES. Any
    // other kind sends to "__dgCapture" with false. The result is always UnitValue.INSTANCE.
    switch (this.kind) {
      case 0:
        // A null payload throws NullPointerException here, before callPage runs.
        payload.getClass();
        sink.callPage(
            "__dgGame", payload, WebConsole.END_STATES_WITH_SESSION.contains(payload.optString("state")));
        break;
      case 1:
        payload.getClass();
        sink.callPage(
            "__dgLook", payload, WebConsole.INSTALL_END_STATES.contains(payload.optString("state")));
        break;
      default:
        payload.getClass();
        sink.callPage("__dgCapture", payload, false);
        break;
    }
    return result;
  }
}
