package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Small numeric helpers. */
public abstract class NumberMath {
    /** value held within min..max. */
    public static float clamp(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        return value < min ? min : (value > max ? max : value);
    }

    /** value, at least min. */
    public static double clampMin(double value, double min) {
        return value < min ? min : value;
    }

    /** value, at most max. */
    public static int clampInt(int value, int max) {
        return value > max ? max : value;
    }

    /** value, at most max. */
    public static int atMost(int value, int max) {
        return value > max ? max : value;
    }

    /** Provides the transport's single worker executor. */
    public static final MultiFactory INSTANCE = new MultiFactory((byte) 9);

    /** A task already completed with the value. */
    public static Task forResult(Object value) {
        Task task = new Task();
        task.setResult(value);
        return task;
    }

    /** Runs the callable on the executor; the task completes with its value or its failure. */
    public static Task call(Executor executor, Callable callable) {
        MatrixMath.checkNotNull(executor, "Executor must not be null");
        MatrixMath.checkNotNull(callable, "Callback must not be null");
        Task task = new Task();
        executor.execute(new DispatchTask(callable, task, (byte) 12));
        return task;
    }

    /** The continuation as its context's dispatcher resumes it, or itself without one. */
    public static Resumable intercepted(Resumable continuation) {
        ContextElement interceptor = continuation.getContext().get(InterceptorKey.INSTANCE);
        return interceptor instanceof CoroutineDispatcher ? ((CoroutineDispatcher) interceptor).interceptContinuation(continuation) : continuation;
    }

    /** Throws ClassCastException unless function is a function of the given number of arguments. */
    public static void checkFunctionArity(int arity, Object function) {
        boolean matches = arity == 0 ? function instanceof Invokable : arity == 1 ? function instanceof PartVisibility
                : arity == 2 ? function instanceof TwoArgFunction : arity == 3 && function instanceof TriFunction;
        if (function != null && !matches) throw new ClassCastException(function.getClass().getName() + " is not a function of " + arity + " arguments");
    }
}
