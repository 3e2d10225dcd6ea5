package unnamed;

/** A function of no arguments. */
public interface Invokable {
    Object invoke();
}
