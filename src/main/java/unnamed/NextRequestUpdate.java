/*
 * Records, for one transport context, the time before which the backend should not be asked again.
 * The time is kept in that context's row of transport_contexts, creating the row if it does not
 * exist. Running it as guarded work first tries an update of the matching row. If no row changes,
 * it inserts a row that also carries the context's backend name, priority and extras.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

/** Stores when the backend may next be asked for the context's events. */
public final class NextRequestUpdate implements GuardedWork {
    public final SqliteEventStore store;
    public final long atMs;
    public final TransportContext context;

    public NextRequestUpdate(SqliteEventStore store, long atMs, TransportContext context) {
        this.store = store;
        this.atMs = atMs;
        this.context = context;
    }

    @Override
    public Object execute() {
        SQLiteDatabase db = store.getDatabase();
        // The selection pairs a where clause (element 0) with its string arguments (element 1), as
        // the casts in the update below expect.
        Object[] selection = SqliteEventStore.contextSelection(context);
        ContentValues values = new ContentValues();
        values.put("next_request_ms", atMs);
        // update returns the number of rows changed, so 0 means this context has no row yet; the
        // values already hold next_request_ms and only gain the identity columns.
        if (db.update("transport_contexts", values, (String) selection[0], (String[]) selection[1]) < 1) {
            values.put("backend_name", context.backendName);
            values.put("priority", PriorityMapping.toValue(context.priority));
            if (context.extras != null) {
                // Extras are stored as one unbroken Base64 line; with null extras the column is
                // simply left out of the insert.
                values.put("extras", Base64.encodeToString(context.extras, Base64.NO_WRAP));
            }
            db.insert("transport_contexts", null, values);
        }
        return null;
    }
}
