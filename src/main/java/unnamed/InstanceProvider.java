package unnamed;

/** Supplies a value when asked. */
public interface InstanceProvider {
    Object get();
}
