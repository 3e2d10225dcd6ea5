package unnamed;

/** The wire type of a field. */
public enum FieldType {
    STRING, MESSAGE
}
