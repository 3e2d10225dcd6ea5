/*
 * Key naming a component by type plus an optional qualifier, with equals and hashCode consistent
 * so it works in hash maps.
 */
package unnamed;

import java.util.Objects;

/** Names a component by its type and, optionally, a qualifier class. */
public final class ServiceKey {
    public final Class qualifier;
    public final Class type;

    public ServiceKey(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    /**
     * Builds an unqualified key, which equals only other unqualified keys of the same type.
     */
    public static ServiceKey of(Class type) {
        return new ServiceKey(null, type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceKey)) {
            return false;
        }
        ServiceKey other = (ServiceKey) o;
        // The type must be non-null; either qualifier may be null.
        return type.equals(other.type) && Objects.equals(qualifier, other.qualifier);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + Objects.hashCode(qualifier);
    }

    @Override
    public String toString() {
        // A qualified key prints as "@", the qualifier's class name, a space, then the type's
        // class name.
        return qualifier == null ? type.getName() : "@" + qualifier.getName() + " " + type.getName();
    }
}
