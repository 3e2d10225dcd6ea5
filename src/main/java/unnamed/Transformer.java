package unnamed;

/**
 * Single-method contract that maps t2 to a result under the given options.
 */
public interface Transformer {
  Object transform(Transformer2 t2, Resumable options);
}
