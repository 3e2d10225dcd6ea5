/*
 * Unit of guarded work against the SQLite event store, chosen by mode. Mode 0 reports, inside its
 * own transaction, whether any event exists for the transport context. Any other mode runs a store
 * operation in a transaction and returns its Iterable result.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class StoreQueryTask implements GuardedWork {
  public final byte mode; // 0: whether the context has events, otherwise a store operation
  public final EventUploader store;
  public final TransportContext key;

  public StoreQueryTask(EventUploader store, TransportContext key, byte mode) {
    this.mode = mode;
    this.store = store;
    this.key = key;
  }

  @Override
  public final Object execute() {
    switch (mode) {
      case 0: {
        SqliteEventStore eventStore = this.store.eventStore;
        SQLiteDatabase database = eventStore.getDatabase();
        database.beginTransaction();
        Boolean hasEvents;
        try {
          Long contextId = SqliteEventStore.findContextId(database, this.key);
          // An unknown context has no events, so FALSE is returned without querying the events
          // table.
          if (contextId == null) {
            hasEvents = Boolean.FALSE;
          } else {
            Cursor cursor = eventStore.getDatabase()
                .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                    new String[]{contextId.toString()});
            try {
              // LIMIT 1 with moveToNext checks existence without counting rows.
              hasEvents = cursor.moveToNext();
            } finally {
              cursor.close();
            }
          }
          // Reached only when nothing threw. Otherwise endTransaction rolls the transaction back.
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return hasEvents;
      }
      default: {
        SqliteEventStore eventStore = this.store.eventStore;
        eventStore.getClass();
        return (Iterable) eventStore.runInTransaction(new StoreOperation(eventStore, this.key, (byte) 4));
      }
    }
  }
}
