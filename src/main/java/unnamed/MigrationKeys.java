package unnamed;

import java.util.LinkedHashSet;

/** The key set that means "every key" to a preferences migration. */
public final class MigrationKeys {
    public static final LinkedHashSet allKeys = new LinkedHashSet();
}
