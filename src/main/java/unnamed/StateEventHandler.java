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
    VoidResult result = VoidResult.INSTANCE;
    WebConsole sink = this.sink;
    JSONObject payload = (JSONObject) value;
    // Kinds 0 and 1 pass true when the payload's state is in finishedStates or doneStates. Any
    // other kind sends to "__dgCapture" with false. The result is always VoidResult.INSTANCE.
    switch (this.kind) {
      case 0:
        // A null payload throws NullPointerException here, before callJs runs.
        payload.getClass();
        sink.callJs(
            "__dgGame", payload, WebConsole.finishedStates.contains(payload.optString("state")));
        break;
      case 1:
        payload.getClass();
        sink.callJs(
            "__dgLook", payload, WebConsole.doneStates.contains(payload.optString("state")));
        break;
      default:
        payload.getClass();
        sink.callJs("__dgCapture", payload, false);
        break;
    }
    return result;
  }
}
