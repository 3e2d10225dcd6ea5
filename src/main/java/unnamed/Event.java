/*
 * Immutable value that pairs a payload with product data; priority is always Priority.DEFAULT and
 * code always prints as null.
 */
package unnamed;

public final class Event {
    public final EventPayload payload;
    public final ProductData productData;

    public Event(EventPayload payload, ProductData productData) {
        this.payload = payload;
        this.productData = productData;
    }

    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        final Event event = (Event) o;
        // Payloads compare by reference, while productData compares with equals; both fields must
        // be non-null for equals and hashCode.
        if (payload != event.payload) {
            return false;
        } else if (!Priority.DEFAULT.equals(Priority.DEFAULT)) {
            return false;
        } else if (!productData.equals(event.productData)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Mixes the payload hash, DEFAULT's hash and the productData hash using the multiplier
        // 1000003 and XOR, so events that are equal get the same hash.
        int h = ((1000003 * 1000003 ^ payload.hashCode()) * 1000003 ^ Priority.DEFAULT.hashCode()) * 1000003;
        return productData.hashCode() ^ h;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Event{code=");
        sb.append("null");  // code
        sb.append(", payload=");
        sb.append(payload);
        sb.append(", priority=");
        sb.append(Priority.DEFAULT);
        sb.append(", productData=");
        sb.append(productData);
        sb.append("}");
        return sb.toString();
    }
}
