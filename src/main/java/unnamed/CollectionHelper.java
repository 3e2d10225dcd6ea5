/*
 * Appends every element of an Iterable to a list, using addAll for a Collection and per-element
 * add otherwise; a null Iterable throws NullPointerException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionHelper {
	public static void addAllTo(ArrayList coll, Iterable items) {
		items.getClass();
		if (items instanceof Collection) {
			coll.addAll((Collection) items);
		} else {
			for (Object item : items) {
				coll.add(item);
			}
		}

	}
}
