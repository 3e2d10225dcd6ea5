/*
 * Message event kinds, each exposing its fixed numeric code through number().
 */
package unnamed;

public enum MessageEventType implements NumberedValue {
  UNKNOWN_EVENT(0),

  MESSAGE_DELIVERED(1),

  MESSAGE_OPEN(2);

  public final byte code;

  MessageEventType(int code) {
    this.code = (byte) code;
  }

  @Override
  public final int number() {
    return code;
  }
}
