/*
 * Extends NullSafeStrings with one mutable, untyped cached value.
 */
package unnamed;

public final class CachedContextElement extends NullSafeStrings {
    public Object cached;
}
