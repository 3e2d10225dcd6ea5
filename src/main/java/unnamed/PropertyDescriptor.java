/*
 * Describes an encoded field by its name and a map of annotations keyed by annotation class.
 * Equality and hashing cover both parts, so two descriptors built separately with equal contents
 * match.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/** Names a field of an encoded object, with its annotations (such as its protobuf tag) by type. */
public final class PropertyDescriptor {
    /**
     * These fixed descriptors for a map entry's key and value carry tags 1 and 2, and freeze makes
     * their shared maps unmodifiable.
     */
    public static final PropertyDescriptor MAP_KEY = new PropertyDescriptor("key",
        PropertyMaps.freeze(PropertyMaps.singleProperty(ProtobufField.class, new ProtobufTagAnnotation(1))));
    public static final PropertyDescriptor MAP_VALUE = new PropertyDescriptor("value",
        PropertyMaps.freeze(PropertyMaps.singleProperty(ProtobufField.class, new ProtobufTagAnnotation(2))));

    public final String name;
    public final Map properties;

    public PropertyDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /** A field with no annotations. */
    public static PropertyDescriptor of(String name) {
        return new PropertyDescriptor(name, Collections.emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PropertyDescriptor && name.equals(((PropertyDescriptor) o).name)
            && properties.equals(((PropertyDescriptor) o).properties);
    }

    @Override
    public int hashCode() {
        // Multiplies the name's hash by 1000003 and XORs in the map's hash, the same two parts
        // equals compares.
        return name.hashCode() * 1000003 ^ properties.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the annotation values, not their classes.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
