package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Builds the annotation maps of field descriptors. */
public final class PropertyMaps {
    private PropertyMaps() {
    }

    public static Map singleProperty(Class type, Object annotation) {
        HashMap map = new HashMap();
        map.put(type, annotation);
        return map;
    }

    /** An unmodifiable copy. */
    public static Map freeze(Map map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }
}
