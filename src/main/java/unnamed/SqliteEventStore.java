/*
 * Keeps upload events in SQLite: each event row points through context_id to a transport_contexts
 * row matched by backend name, priority and extras. persist and findContextId share
 * contextSelection, so lookups match what persist wrote. runInTransaction and runGuarded commit
 * only when the work returns normally, and recordDropped keeps one drop counter per source and
 * reason.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.Iterator;

/** The transport event store: events waiting for upload, by transport context. */
public final class SqliteEventStore {
    public final EventTransportFactory schema;

    public SqliteEventStore(EventTransportFactory schema) {
        this.schema = schema;
    }

    public SQLiteDatabase getDatabase() {
        return schema.getWritableDatabase();
    }

    public void close() {
        schema.close();
    }

    /** "(1,2,3)" for the event ids given. */
    public static String toIdList(Iterable ids) {
        // Empty input gives "()". Elements are cast to Number, so anything else throws
        // ClassCastException; values are written as plain longs, never quoted.
        StringBuilder sb = new StringBuilder("(");
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            sb.append(((Number) iterator.next()).longValue());
            if (iterator.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append(')').toString();
    }

    /** Runs the work in one transaction; it commits unless the work throws. */
    public Object runGuarded(GuardedWork work) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = work.execute();
            // Marked successful only after the work returns; if it throws, endTransaction in the
            // finally rolls everything back and the exception propagates.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Runs the operation on the database in one transaction. */
    public Object runInTransaction(StoreOperation operation) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // Same commit rule as runGuarded, but the operation receives the open database.
            Object result = operation.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the event under its context, adding the context's row when it has none; returns the event's row id. */
    public long persist(TransportContext context, EventRecord event) {
        SQLiteDatabase db = getDatabase();
        // The context row is created only when no row matches name, priority and extras, so later
        // events for the same context share one row.
        Long contextId = findContextId(db, context);
        if (contextId == null) {
            ContentValues row = new ContentValues();
            row.put("backend_name", context.backendName);
            row.put("priority", PriorityMapping.toValue(context.priority));
            if (context.extras != null) {
                // Extras are stored as unwrapped Base64 text, the encoding contextSelection
                // compares against; null extras leaves the column out of the insert.
                row.put("extras", Base64.encodeToString(context.extras, Base64.NO_WRAP));
            }
            contextId = db.insert("transport_contexts", null, row);
        }
        ContentValues values = new ContentValues();
        values.put("context_id", contextId);
        values.put("transport_name", event.transportName);
        values.put("timestamp_ms", event.eventMillis);
        values.put("uptime_ms", event.uptimeMillis);
        values.put("payload", event.payload.bytes);
        values.put("code", event.code);
        return db.insert("events", null, values);
    }

    /** Adds count to the events dropped for the source and reason. */
    public void recordDropped(long count, DropReason reason, String logSource) {
        SQLiteDatabase db = getDatabase();
        String[] key = {logSource, Integer.toString(reason.code)};
        Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key);
        boolean known;
        try {
            // Only existence matters: whether one row comes back decides between update and
            // insert.
            known = cursor.moveToNext();
        } finally {
            cursor.close();
        }
        if (known) {
            // Adds to the stored count inside SQL; for example, a stored 5 plus a count of 3
            // becomes 8.
            db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                + " WHERE log_source = ? AND reason = ?", new Object[] {count, logSource, reason.code});
        } else {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.code);
            values.put("events_dropped_count", count);
            db.insert("log_event_dropped", null, values);
        }
    }

    /** The where clause and arguments that pick the context's row. */
    static Object[] contextSelection(TransportContext context) {
        String[] args = {context.backendName, Integer.toString(PriorityMapping.toValue(context.priority)), null};
        if (context.extras == null) {
            // SQL's = never matches NULL, so missing extras needs IS NULL, and the argument array
            // is cut to this clause's two placeholders.
            return new Object[] {"backend_name = ? AND priority = ? AND extras IS NULL", new String[] {args[0], args[1]}};
        }
        // Encoded exactly as persist stores it, so byte-equal extras compare as equal text.
        args[2] = Base64.encodeToString(context.extras, Base64.NO_WRAP);
        return new Object[] {"backend_name = ? AND priority = ? AND extras = ?", args};
    }

    /** The row id of the context, or null when it has none. */
    public static Long findContextId(SQLiteDatabase db, TransportContext context) {
        Object[] selection = contextSelection(context);
        Cursor cursor = db.query("transport_contexts", new String[] {"_id"}, (String) selection[0],
            (String[]) selection[1], null, null, null);
        try {
            // Only the first matching row is read; the cursor is closed even if reading fails.
            return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
