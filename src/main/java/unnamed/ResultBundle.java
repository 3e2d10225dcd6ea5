/*
 * Holds a key set, a ResultMap and BundleMetadata as given, as final fields only.
 */
package unnamed;

import java.util.Set;

public final class ResultBundle implements KeyedBundle {
  public final Set keys;
  public final ResultMap results;
  public final BundleMetadata metadata;

  public ResultBundle(Set keys, ResultMap results, BundleMetadata metadata) {
    this.keys = keys;
    this.results = results;
    this.metadata = metadata;
  }

}
