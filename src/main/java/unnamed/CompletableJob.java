package unnamed;

/** A job without a body of its own, active from the start. */
public class CompletableJob extends JobBase {
    public CompletableJob() {
        super(true);
    }
}
