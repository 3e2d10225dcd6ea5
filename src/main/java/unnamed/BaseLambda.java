package unnamed;

/** A function object that knows how many arguments it takes. */
public abstract class BaseLambda {
    public final int arity;

    public BaseLambda(int arity) {
        this.arity = arity;
    }
}
