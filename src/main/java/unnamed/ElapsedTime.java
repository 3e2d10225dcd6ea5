/*
 * Serializable mutable holder for one long, printed as its decimal value.
 */
package unnamed;

import java.io.Serializable;

public final class ElapsedTime implements Serializable {

  public long value;

  public ElapsedTime() {}

  @Override
  public final String toString() {
    return String.valueOf(value);
  }
}
