package unnamed;

/** A computation whose result BackgroundTask2 kind 10 hands to a TaskResultSink. */
public interface ComputeTask {
    Object compute() throws Exception;
}
