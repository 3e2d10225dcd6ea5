package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Shared helpers. */
public abstract class SharedUtils {
    /** A failure no one else handles goes to the current thread's uncaught exception handler. */
    public static void handleException(ExecutionContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }

    /** Resumes the continuation with value, or with its job's failure if that job has failed meanwhile. */
    public static void resumeCancellable(Resumable continuation, Object value) {
        ContextElement job = continuation.getContext().get(MultiFactory.KIND_THREE);
        Object state = job instanceof JobBase ? ((JobBase) job).currentState() : null;
        continuation.resumeWith(state instanceof CompletedWithError ? new FailureResult(((CompletedWithError) state).cause) : value);
    }

    /**
     * Starts a field (or a whole object, id 20293) whose size is filled in by endObject. Every
     * field starts with an int holding 0xFFFF and its id, then an int holding its size.
     */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void endObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Starts a field of a fixed size. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(size);
    }

    /** A null value writes no field at all. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObject(parcel, id);
            value.writeToParcel(parcel, flags);
            endObject(parcel, start);
        }
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value) {
        if (value != null) {
            int start = beginObject(parcel, id);
            parcel.writeBundle(value);
            endObject(parcel, start);
        }
    }

    public static void writeTypedArray(Parcel parcel, int id, Parcelable[] value, int flags) {
        if (value != null) {
            int start = beginObject(parcel, id);
            parcel.writeTypedArray(value, flags);
            endObject(parcel, start);
        }
    }
}
