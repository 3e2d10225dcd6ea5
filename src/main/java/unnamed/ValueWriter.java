/*
 * Writes a value to a ValueSink as a string when kind is 0, and as a boolean for any other kind.
 */
package unnamed;

import java.io.IOException;

public final class ValueWriter implements ObjectWriter {
  public final byte kind;

  public ValueWriter(byte kind) {
    this.kind = kind;
  }

  @Override
  public final void write(Object value, Object out) throws IOException {
    switch (kind) {
      case 0: {
        ((ValueSink) out).writeString((String) value);
        break;
      }
      default: {
        ((ValueSink) out).writeBoolean((Boolean) value);
        break;
      }
    }
  }
}
