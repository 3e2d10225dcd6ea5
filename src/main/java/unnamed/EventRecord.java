/*
 * All fields are final and set only in the constructor. The boxed code, clocks and metadata are
 * not checked for null, and the map is stored as given rather than copied.
 */
package unnamed;

import java.util.HashMap;

/** A transport event: name, optional code, payload, wall and uptime clocks, metadata. */
public final class EventRecord {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload payload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    public final HashMap metadata;

    public EventRecord(String transportName, Integer code, EncodedPayload payload, Long eventMillis, Long uptimeMillis, HashMap metadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.metadata = metadata;
    }
}
