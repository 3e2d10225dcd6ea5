/*
 * Implements the ProtobufField annotation interface directly, carrying one tag and always
 * reporting DEFAULT integer encoding.
 */
package unnamed;

public final class ProtobufTagAnnotation implements ProtobufField {
    public final int tag;

    public ProtobufTagAnnotation(int tag) {
        this.tag = tag;
    }

    @Override
    public final Class annotationType() {
        // Returns the interface rather than this class, so the object reports itself as a
        // ProtobufField annotation.
        return ProtobufField.class;
    }

    /**
     * Any ProtobufField with the same tag and DEFAULT encoding is equal, not just this class.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProtobufField)) {
            return false;
        }
        ProtobufField field = (ProtobufField) other;
        return this.tag == field.tag() && FormatMode.DEFAULT.equals(field.intEncoding());
    }

    @Override
    public final int hashCode() {
        // The encoding is fixed, so the hash depends only on the tag. Equal objects therefore hash
        // alike whenever the other side reports DEFAULT encoding.
        return (this.tag ^ 0xde0d66) + (FormatMode.DEFAULT.hashCode() ^ 0x79ad669e);
    }

    @Override
    public final FormatMode intEncoding() {
        return FormatMode.DEFAULT;
    }

    @Override
    public final int tag() {
        return this.tag;
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + FormatMode.DEFAULT + ')';
    }
}
