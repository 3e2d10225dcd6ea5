package unnamed;

/** A function of one argument. */
public interface PartVisibility {
    Object invoke(Object value);
}
