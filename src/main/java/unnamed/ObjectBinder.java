package unnamed;

import android.os.Binder;

/** Carries an object across a binder call within one process. */
public final class ObjectBinder extends Binder {
    public final Object value;

    public ObjectBinder(Object value) {
        this.value = value;
    }
}
