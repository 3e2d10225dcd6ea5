/*
 * Immutable value pairing a backend name, optional extras bytes and a priority, with content-based
 * equality and a printable form.
 */
package unnamed;

import android.util.Base64;

import java.util.Arrays;

public final class TransportContext {
  public final String backendName;
  public final byte[] extras;
  public final Priority priority;

  public TransportContext(String backendName, byte[] extras, Priority priority) {
    this.backendName = backendName;
    this.extras = extras;
    this.priority = priority;
  }

  public static FeedbackRepository builder() {
    // The builder starts with priority DEFAULT, so callers that never set it still get one.
    FeedbackRepository builder = new FeedbackRepository((byte) 2);
    builder.priority = Priority.DEFAULT;
    return builder;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    // extras are compared by content, so distinct arrays holding the same bytes, or two nulls,
    // count as equal; backendName and priority must be non-null.
    if (!(o instanceof TransportContext) || !backendName.equals(((TransportContext) o).backendName)
        || !Arrays.equals(this.extras, ((TransportContext) o).extras)
        || !priority.equals(((TransportContext) o).priority)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    return priority.hashCode()
        ^ ((((backendName.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(extras))
            * 1000003);
  }

  @Override
  public final String toString() {
    // Null extras print as empty; NO_WRAP keeps the Base64 text on one line.
    String dataStr = extras == null ? "" : Base64.encodeToString(extras, Base64.NO_WRAP);
    return "TransportContext(" + backendName + ", " + priority + ", " + dataStr + ")";
  }
}
