/*
 * Records, per preference key, sets of UTC dates stored in a preference store, and turns them into
 * heartbeat records. collectAndClear reads all entries, leaves out today's date, and then prunes
 * the store; tryStoreDate writes a timestamp under a key only once per UTC day. findKeyContaining
 * and removeEntry work on a mutable preferences snapshot, removing a date string from whichever
 * key's set holds it. Every method locks on this instance; the locks are reentrant, so the nested
 * calls do not deadlock.
 */
package unnamed;

import android.content.Context;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class HeartBeatController {
	public static final PrefKey GLOBAL_KEY = new PrefKey("fire-global");
	public static final PrefKey COUNT_KEY = new PrefKey("fire-count");
	public static final PrefKey DATE_KEY = new PrefKey("last-used-date");
	public final PrefStore store;

	public HeartBeatController(Context context, String storeName) {
		super();
		// The store name is the heartbeat prefix joined to the caller's storeName, so different
		// names give separate stores.
		store = new PrefStore(context, "FirebaseHeartBeat".concat(storeName));
	}

	public final ArrayList collectAndClear() {
		synchronized (this) {
			ArrayList heartBeatRecords = new ArrayList();
			String currentDate = formatDate(System.currentTimeMillis());
			Map preferences = (Map) Blocking.run((new ReadAllTask(this.store, null, (byte) 1)));
			for (Map.Entry entry : (Set<Map.Entry>) preferences.entrySet()) {
				if (entry.getValue() instanceof Set) {
					HashSet uniqueDates = new HashSet((Set) entry.getValue());
					// Today's date is dropped from each copy, so only earlier days are reported;
					// the stored set itself is not changed here.
					uniqueDates.remove(currentDate);
					ArrayList sortedDates = new ArrayList(uniqueDates);
					// Keys whose only date is today, or whose set is empty, yield no record.
					if (sortedDates.isEmpty() == false) {
						String name = ((PrefKey) entry.getKey()).name;
						heartBeatRecords.add(new HeartBeatRecord(name, sortedDates));
					}
				}
			}
			long timeStamp = System.currentTimeMillis();
			synchronized (this) {
				// Pruning runs after the read, with a timestamp taken after the records were
				// built.
				this.store.update(new PruneOperation(timeStamp));
			}
			return heartBeatRecords;
		}
	}

	public final synchronized String formatDate(long timestamp) {
		// Formats a millisecond timestamp as an ISO local date in UTC, such as yyyy-MM-dd, so
		// every timestamp within one UTC day gives the same string.
		return new Date(timestamp).toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE);
	}

	public final PrefKey findKeyContaining(MutablePreferences preferences, String value) {
		synchronized (this) {
			entries:
			for (Map.Entry entry : (Set<Map.Entry>) preferences.asMap().entrySet()) {
				if (entry.getValue() instanceof Set) {
					Iterator iterator = ((Set) entry.getValue()).iterator();
					do {
						if (!iterator.hasNext()) {
							continue entries;
						}
					} while (!value.equals((String) iterator.next()));
					String name = ((PrefKey) entry.getKey()).name;
					name.getClass();
					return new PrefKey(name);
				}
			}
			return null;
		}
	}

	public final void removeEntry(final MutablePreferences preferences, final String wantedValue) {
		synchronized (this) {
			final var key = findKeyContaining(preferences, wantedValue);
			if (key == null) return;
			final var strings = new HashSet<String>((Collection) PreferenceUtils.getOrDefault(preferences, key, new HashSet()));
			strings.remove(wantedValue);
			// A key whose set becomes empty is removed outright instead of being stored as an
			// empty set.
			if (strings.isEmpty()) {
				preferences.checkNotFrozen();
				preferences.preferencesMap.remove(key);
			} else {
				preferences.set(key, strings);
			}
		}
	}

	public final boolean tryStoreDate(final PrefKey key, final long timestamp) {
		synchronized (this) {
			final var store = this.store;
			key.getClass();
			final var lastStored = (Long) Blocking.run(new ReadValueTask(store, key, null, (byte) 4));
			// Two timestamps on the same UTC day format identically, so the call returns false and
			// writes nothing.
			if (formatDate(lastStored).equals(formatDate(timestamp))) return false;
			Blocking.run(new WriteValueTask(store, key, timestamp, null));
			return true;
		}
	}
}
