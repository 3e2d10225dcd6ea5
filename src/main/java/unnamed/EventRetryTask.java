/*
 * Serves two roles, chosen by constructor. The first constructor feeds schedule, which wraps a
 * Runnable or Callable and schedules it on the owner's delegate with the stored delay and unit.
 * The second feeds execute. execute adds one attempt to each given event, records and deletes
 * every event that has reached 16 attempts, and then stores a next request time of now plus
 * delayMillis. The fields are untyped, and each method casts them to the types its constructor
 * stored.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class EventRetryTask implements ScheduledTaskFactory, GuardedWork {
   public final byte kind;
   public final Object task;
   public final long delayMillis;
   public final Object unit;
   public final Object owner;

   /**
    * In schedule, kind 0 means task is a Runnable; any other kind means a Callable.
    */
   public EventRetryTask(DelegatingScheduler owner, Object task, long delayMillis, TimeUnit unit, byte kind) {
      this.kind = kind;
      this.owner = owner;
      this.task = task;
      this.delayMillis = delayMillis;
      this.unit = unit;
   }

   /**
    * kind is fixed at 2. task holds the event ids and unit holds the TransportContext; execute
    * relies on this layout.
    */
   public EventRetryTask(EventUploader owner, Iterable ids, TransportContext context, long delayMillis) {
      this.kind = 2;
      this.owner = owner;
      this.task = ids;
      this.unit = context;
      this.delayMillis = delayMillis;
   }

   @Override
   public ScheduledFuture schedule(ViewController controller) {
	  byte mode = this.kind;
	  Object rawUnit = this.unit;
      long delay = this.delayMillis;
      Object work = this.task;
	  // The owner is cast to DelegatingScheduler, so schedule expects an object built by the first
	  // constructor.
	  DelegatingScheduler target = (DelegatingScheduler)this.owner;
      switch(mode) {
      case 0:
         Runnable runnable = (Runnable)work;
		 TimeUnit unit = (TimeUnit)rawUnit;
         return target.delegate.schedule(new ScheduledRunnable(target, runnable, controller, (byte)1), delay, unit);
      default:
         Callable callable = (Callable) work;
		 TimeUnit timeUnit = (TimeUnit)rawUnit;
         return target.delegate.schedule(new ScheduledCallable(target, callable, controller), delay, timeUnit);
      }
   }

   /**
    * Counts an attempt for each event, drops events that reached 16 attempts and
    * stores the next request time.
    */
   @Override
   public Object execute() {
	  EventUploader coordinator = (EventUploader)this.owner;
      Iterable ids = (Iterable)this.task;
      TransportContext context = (TransportContext)this.unit;
      SqliteEventStore store = coordinator.eventStore;
      // An empty id list skips the database transaction, but the next request time is still
      // written below.
      if(ids.iterator().hasNext()) {
         String attempts = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(SqliteEventStore.toIdList(ids));
         SQLiteDatabase db = store.getDatabase();

         // The increment, count and delete run in one transaction. If any step throws before
         // setTransactionSuccessful, endTransaction in the finally block rolls them all back.
         db.beginTransaction();

            try {
            db.compileStatement(attempts).execute();
            // The count runs after the increment, so an event at 15 attempts reaches 16 and is
            // dropped in this same call. The count covers every event at the threshold, not only
            // the ids passed in.
            Cursor cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", (String[])null);

               try {
               while(cursor.moveToNext()) {
                  int exhausted = cursor.getInt(0);
				  String transportName = cursor.getString(1);
                  store.recordDropped(exhausted, DropReason.MAX_RETRIES_REACHED, transportName);
               }
            } finally {
               // The cursor is closed before the DELETE runs.
               cursor.close();
            }

            // The delete uses the same threshold of 16 as the count, so the rows removed are
            // exactly the ones recorded above.
            db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
            db.setTransactionSuccessful();
         } finally {
            db.endTransaction();
         }
      }

      // For example, a clock at 1000 and delayMillis 30000 give a retry time of 31000.
      long retryAtMillis = coordinator.clock.now() + this.delayMillis;
	  NextRequestUpdate update = new NextRequestUpdate(store, retryAtMillis, context);
      store.runGuarded(update);
      return null;
   }
}
