package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the event store's database and creates its schema: transport contexts, the events
 * waiting for upload (payload inline) and the counts of dropped events. A context's extras are
 * kept as Base64 text so that they can be matched with a query parameter.
 */
public final class EventTransportFactory extends SQLiteOpenHelper {
    public static final int VERSION = 1;

    public EventTransportFactory(Integer version, Context context, String name) {
        super(context, name, null, version.intValue());
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
            + " priority INTEGER NOT NULL, next_request_ms INTEGER, extras TEXT,"
            + " UNIQUE (backend_name, priority, extras))");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL"
            + " REFERENCES transport_contexts (_id) ON DELETE CASCADE, transport_name TEXT NOT NULL,"
            + " timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER,"
            + " num_attempts INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX events_backend_id ON events (context_id)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
            + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
