package unnamed;

/** The results of a ResultBundle. */
public final class ResultMap {
}
