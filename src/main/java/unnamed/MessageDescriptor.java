package unnamed;

/** Describes a map entry message: the key and value types and the default value. */
public final class MessageDescriptor {
    public final FieldType keyType;
    public final FieldType valueType;
    public final Object defaultValue;

    public MessageDescriptor(FieldType keyType, FieldType valueType, Object defaultValue) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
