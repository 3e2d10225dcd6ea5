/*
 * Converts between Priority values and their stored integer codes. Two tables are filled once at
 * class load: a HashMap from Priority to code, and a SparseArray for the reverse lookup.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

/**
 * Maps [Priority] values to their integer codes and back.
 */
public abstract class PriorityMapping {

    public static final SparseArray valueToPriority=new SparseArray<Priority>();

    public static final HashMap priorityToValue=new HashMap<Priority,Integer>();

    static {
        priorityToValue.put(Priority.DEFAULT,0);
        priorityToValue.put(Priority.VERY_LOW,1);
        priorityToValue.put(Priority.HIGHEST,2);
        // The reverse table is built from the forward one, so both hold the same three pairs.
        for ( Priority p : (Set<Priority>) priorityToValue.keySet()) {
            valueToPriority.append((Integer) priorityToValue.get(p),p);
        }
    }

    public static int toValue(Priority priority) {
        Integer value=(Integer) priorityToValue.get(priority);
        if (value==null) {
            GlErrorLog.warn("PriorityMapping is missing known Priority value " + priority);
            // An unmapped Priority logs a warning and falls back to code 0, which is DEFAULT's
            // code.
            return 0;
        } else {
            return value;
        }
    }

    public static Priority toPriority(int value) {
        Priority priority=(Priority)valueToPriority.get(value);
        if (priority==null) {
            GlErrorLog.error(StringHelper.appendNumber(value,"Unknown Priority for value "));
            // An unknown code such as 7 logs an error and yields null, so callers must handle
            // null.
            return null;
        } else {
            return priority;
        }
    }
}
