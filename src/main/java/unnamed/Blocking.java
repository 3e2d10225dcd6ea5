package unnamed;

import java.util.concurrent.Callable;

/** Runs a store operation to its end on the calling thread and returns its value. */
public final class Blocking {
    public static Object run(Object block) {
        try {
            return ((Callable) block).call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
