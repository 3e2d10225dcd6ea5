/*
 * Holds the context, the source file's name, the keys and two step objects for one migration;
 * nothing here runs them.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashSet;

/** Moves the named preferences file's keys into a store once. */
public final class PreferencesMigration {
    public final Context context;
    public final String name;
    /**
     * A LinkedHashSet keeps the keys in the order they were added and holds each only once.
     */
    public final LinkedHashSet keys;
    public final SuspendBlock shouldRun;
    public final MigrationStep migrate;

    public PreferencesMigration(Context context, String name, LinkedHashSet keys, SuspendBlock shouldRun, MigrationStep migrate) {
        this.context = context;
        this.name = name;
        this.keys = keys;
        this.shouldRun = shouldRun;
        this.migrate = migrate;
    }
}
