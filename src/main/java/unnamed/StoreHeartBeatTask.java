package unnamed;

import java.util.Collection;
import java.util.HashSet;

/**
 * Records that the agent was seen on the date. One agent holds each date: a second agent on the
 * same day takes the date over, and the same agent again changes nothing.
 */
public final class StoreHeartBeatTask implements PartVisibility {
    public final HeartBeatController controller;
    public final String date;
    public final String agent;
    public final PrefKey agentKey;

    public StoreHeartBeatTask(HeartBeatController controller, String date, String agent, PrefKey agentKey) {
        this.controller = controller;
        this.date = date;
        this.agent = agent;
        this.agentKey = agentKey;
    }

    @Override
    public Object invoke(Object value) {
        MutablePreferences preferences = (MutablePreferences) value;
        boolean sameDay = date.equals(PreferenceUtils.getOrDefault(preferences, HeartBeatController.DATE_KEY, ""));
        if (sameDay) {
            PrefKey holder = controller.findKeyContaining(preferences, date);
            if (holder != null && holder.equals(agentKey)) {
                return null;
            }
            controller.removeEntry(preferences, date);
        }
        HashSet dates = new HashSet((Collection) PreferenceUtils.getOrDefault(preferences, agentKey, new HashSet()));
        dates.add(date);
        preferences.set(agentKey, dates);
        if (!sameDay) {
            long count = (Long) PreferenceUtils.getOrDefault(preferences, HeartBeatController.COUNT_KEY, 0L);
            preferences.set(HeartBeatController.COUNT_KEY, count + 1);
            preferences.set(HeartBeatController.DATE_KEY, date);
        }
        return null;
    }
}
