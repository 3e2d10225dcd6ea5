package unnamed;

/**
 * A handle on something the app holds, chosen by kind. Kind 1 is an activity-result launcher:
 * payload is the ResultRegistry, key the launcher key and contract its PermissionContract. Kind 0
 * only holds payload (the ContentResolver game sessions read boot_count through).
 */
public final class CompositeHandle {
    public final Object payload;
    public final Object key;
    public final Object contract;
    public final byte kind;

    public CompositeHandle(Object payload, Object key, Object contract, byte kind) {
        this.payload = payload;
        this.key = key;
        this.contract = contract;
        this.kind = kind;
    }

    /** Kind 1: starts the request; the result reaches the callback registered under key. */
    public final void launch(Object input) {
        ((ResultRegistry) payload).launch((String) key, (PermissionContract) contract, input);
    }
}
