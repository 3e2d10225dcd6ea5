package unnamed;

/** An enum value with a wire number. */
public interface NumberedValue {
    int number();
}
