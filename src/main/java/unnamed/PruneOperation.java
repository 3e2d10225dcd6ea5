package unnamed;

/** Records when the stored heartbeats were last collected (the global heartbeat time). */
public final class PruneOperation implements PartVisibility {
    public final long timestamp;

    public PruneOperation(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Object invoke(Object preferences) {
        ((MutablePreferences) preferences).set(HeartBeatController.GLOBAL_KEY, timestamp);
        return null;
    }
}
