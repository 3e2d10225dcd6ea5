package unnamed;

/** A job as an element of a context, found under MultiFactory.KIND_THREE. */
public interface JobHandle extends ContextElement {
    boolean isActive();
}
