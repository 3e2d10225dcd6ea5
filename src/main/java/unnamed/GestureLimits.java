package unnamed;

public abstract class GestureLimits {
    /** The system honours at most 200 dp of edge exclusion on each side; 600 px at density 3. */
    public static final int MAX_EXCLUSION_PX = 600;
}
