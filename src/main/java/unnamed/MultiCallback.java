/*
 * Packs five unrelated callbacks into one class, chosen by the kind byte fixed at construction.
 * invoke casts target and arg to the types that kind expects, so a mismatched pair throws
 * ClassCastException. The kinds print a collection element, prune stored date sets down to today,
 * build a preferences migration list, complete a task, and save or clear a pending session in
 * shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MultiCallback implements PartVisibility {

    public final byte kind;
    public final Object target;

    public MultiCallback(Object target, byte kind) {
        this.kind=kind;
        this.target=target;
    }

    /**
     * Always selects kind 3, so invoke completes outer; outerOwner is not stored.
     */
    public MultiCallback(CompletableTask outer, BaseOwner outerOwner) {
        this.kind=3;
        this.target=outer;
    }

    @Override
    public final Object invoke(Object arg) {
        UnitValue unit=UnitValue.INSTANCE;
        switch (kind) {
            case 0:
                // The collection itself prints as a placeholder instead of recursing.
                return arg == target ? "(this Collection)" : String.valueOf(arg);

            case 1: {
                // Keeps only today's date in each stored date set, drops sets without it,
                // and stores how many sets remain.
                HeartBeatController controller=(HeartBeatController) target;
                MutablePreferences preferences=(MutablePreferences) arg;
                PrefKey countKey=HeartBeatController.COUNT_KEY;
                Map map=preferences.asMap();
                Map preferencesMap=preferences.preferencesMap;
                long count=0L;
                // Only Set-valued entries are examined; every other preference is left untouched
                // and is not counted.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (!(entry.getValue() instanceof Set)) {
                        continue;
                    }
                    PrefKey key=(PrefKey) entry.getKey();
                    Set value=(Set) entry.getValue();
                    String today=controller.formatDate(System.currentTimeMillis());
                    if (!value.contains(today)) {
                        // A set without today's date is removed directly from preferencesMap,
                        // after checkNotFrozen, and adds nothing to count.
                        preferences.checkNotFrozen();
                        preferencesMap.remove(key);
                        continue;
                    }
                    Object[] elements={today};
                    // Each set that does hold today is replaced by a fresh one-element set wrapped
                    // as unmodifiable; e.g. {yesterday, today} becomes {today} and count rises by
                    // 1.
                    HashSet set=new HashSet<>(1);
                    Object element=elements[0];
                    Objects.requireNonNull(element);
                    if (!set.add(element)) {
                        GlErrorLog.reject(element, "duplicate element: ");
                        return null;
                    }
                    preferences.set(key, Collections.unmodifiableSet(set));
                    count+=1L;
                }
                // With no surviving sets, the count key is removed rather than stored as 0.
                if (count == 0L) {
                    preferences.checkNotFrozen();
                    preferencesMap.remove(countKey);
                } else {
                    preferences.set(countKey, count);
                }
                return null;
            }

            case 2: {
                PrefStore store=(PrefStore) target;
                Context context=(Context) arg;
                String name=store.name;
                LinkedHashSet defaultKeys=MigrationKeys.allKeys;
                SuspendBlock condition=new SuspendBlock(defaultKeys, null, (byte) 2);
                MigrationStep migrate=new MigrationStep(3, null);
                LinkedHashSet keys=MigrationKeys.allKeys;
                // Returns a list holding one migration for the store named by store.name.
                return CollectionUtils.listOf(new PreferencesMigration(context, name, keys, condition, migrate));
            }

            // Completes the task with a null value and returns the unit value.
            case 3:
                ((CompletableTask) target).complete(null);
                return unit;

            default: {
                FeedbackRepository repository=(FeedbackRepository) target;
                PendingSession session=(PendingSession) arg;
                SharedPreferences prefs=(SharedPreferences) repository.prefs;
                // A null session clears every key in these preferences; otherwise the four session
                // fields are written together in a single apply.
                if (session == null) {
                    prefs.edit().clear().apply();
                } else {
                    prefs.edit().putString("package", session.packageName).putLong("startedAt", session.startedAt)
                            .putLong("startedElapsed", session.startedElapsed).putInt("boot", session.boot).apply();
                }
                return unit;
            }
        }
    }
}
