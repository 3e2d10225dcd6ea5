/*
 * Immutable value holding two long durations and a flag set. Equality, hash code and text are all
 * built from these three fields.
 */
package unnamed;

import java.util.Set;

public final class ConfigValue {
  public final long delta;
  public final long maxAllowedDelay;
  public final Set flags;

  public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
    this.delta = delta;
    this.maxAllowedDelay = maxAllowedDelay;
    this.flags = flags;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof ConfigValue) {
      ConfigValue other = (ConfigValue) obj;
      // flags must be non-null, because equals and hashCode both call methods on it.
      if (this.delta == other.delta && this.maxAllowedDelay == other.maxAllowedDelay &&
        this.flags.equals(other.flags)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public final int hashCode() {
    // Each long is folded to an int by XORing its high and low halves, and the parts are mixed
    // with the 1000003 multiplier. Equal values therefore hash alike.
    return (int) (this.flags.hashCode() ^ ((((int) (this.delta ^ (this.delta >>> 32)) ^ 1000003)
          * 1000003) ^ ((int) (this.maxAllowedDelay ^ (this.maxAllowedDelay >>> 32)))) * 1000003);
  }

  @Override
  public final String toString() {
    return "ConfigValue{delta=" + this.delta + ", maxAllowedDelay=" + this.maxAllowedDelay + ", flags=" + this.flags
        + "}";
  }
}
