/*
 * Signals a lone surrogate in text, and its message gives the start index and the end index.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
  public UnpairedSurrogateException(int startIndex, int endIndex) {
    super("Unpaired surrogate at index " + startIndex + " of " + endIndex);
  }
}
