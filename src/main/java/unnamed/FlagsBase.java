/*
 * Abstract element base whose shared flags constant is always zero.
 */
package unnamed;

public abstract class FlagsBase extends BaseElement implements Element {
  public static final int flags;

  static {
    flags = 0;
  }
}
