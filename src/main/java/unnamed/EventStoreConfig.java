/*
 * Immutable settings value with one shared DEFAULT and field-wise equals, hashCode and toString.
 */
package unnamed;

public final class EventStoreConfig {
    /**
     * DEFAULT holds 10485760 (10 × 1024 × 1024) for storage size, 200 for batch size, 10000 for
     * the critical-section timeout, 604800000 for cleanup age and 81920 for blob bytes per row.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);

    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs,
            long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventStoreConfig)) {
            return false;
        }
        EventStoreConfig o = (EventStoreConfig) obj;
        // All five fields must match exactly, so two configs built from the same numbers are
        // equal.
        return this.maxStorageSizeInBytes == o.maxStorageSizeInBytes && this.loadBatchSize == o.loadBatchSize
                && this.criticalSectionEnterTimeoutMs == o.criticalSectionEnterTimeoutMs
                && this.eventCleanUpAge == o.eventCleanUpAge
                && this.maxBlobByteSizePerRow == o.maxBlobByteSizePerRow;
    }

    @Override
    public final int hashCode() {
        long j = this.maxStorageSizeInBytes;
        // Each long is folded to an int by XORing its high and low halves. The fields are then
        // mixed in declaration order with XOR and multiplication by 1000003, so configs that are
        // equal by equals always hash alike.
        int i = (((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003)
                ^ this.criticalSectionEnterTimeoutMs) * 1000003;
        long j2 = this.eventCleanUpAge;
        return ((i ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ this.maxBlobByteSizePerRow;
    }

    @Override
    public final String toString() {
        return "EventStoreConfig{maxStorageSizeInBytes=" + this.maxStorageSizeInBytes + ", loadBatchSize="
                + this.loadBatchSize + ", criticalSectionEnterTimeoutMs=" + this.criticalSectionEnterTimeoutMs
                + ", eventCleanUpAge=" + this.eventCleanUpAge + ", maxBlobByteSizePerRow="
                + this.maxBlobByteSizePerRow + "}";
    }
}
