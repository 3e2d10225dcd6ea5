/*
 * Looks up instances by service key through providers that implementations supply. getInstance and
 * getProvider wrap a Class in a ServiceKey; getOrNull returns null when no provider exists, while
 * getAllInstances asks the set provider directly.
 */
package unnamed;

import java.util.Set;

public interface ServiceLocator {
    default Object getInstance(Class type) {
        return getOrNull(ServiceKey.of(type));
    }

    InstanceProvider getSetProvider(ServiceKey key);

    default Set getAllInstances(ServiceKey key) {
        return (Set) getSetProvider(key).get();
    }

    default InstanceProvider getProvider(Class type) {
        return findProvider(ServiceKey.of(type));
    }

    InstanceProvider findProvider(ServiceKey key);

    default Object getOrNull(ServiceKey key) {
        InstanceProvider provider = findProvider(key);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }
}
