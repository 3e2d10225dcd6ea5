package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/** A read of the event store, chosen by kind. Kind 4 loads the next batch of a context's events. */
public final class StoreOperation {
    public final SqliteEventStore store;
    public final TransportContext context;
    public final byte kind;

    public StoreOperation(SqliteEventStore store, TransportContext context, byte kind) {
        this.store = store;
        this.context = context;
        this.kind = kind;
    }

    /**
     * Kind 4: the context's events, oldest first, at most the configured batch size; each row with
     * _id, transport_name, timestamp_ms, uptime_ms, payload and code.
     */
    public Object apply(SQLiteDatabase db) {
        ArrayList rows = new ArrayList();
        Long contextId = SqliteEventStore.findContextId(db, context);
        if (contextId == null) {
            return rows;
        }
        Cursor cursor = db.query("events",
            new String[] {"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload", "code"},
            "context_id = ?", new String[] {contextId.toString()}, null, null, "_id",
            String.valueOf(EventStoreConfig.DEFAULT.loadBatchSize));
        try {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                row.put("_id", cursor.getLong(0));
                row.put("transport_name", cursor.getString(1));
                row.put("timestamp_ms", cursor.getLong(2));
                row.put("uptime_ms", cursor.getLong(3));
                row.put("payload", cursor.getBlob(4));
                if (!cursor.isNull(5)) {
                    row.put("code", cursor.getInt(5));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
