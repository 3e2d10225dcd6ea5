/*
 * Encodes a value into an EncoderContext according to the mode, and only one mode produces output;
 * any other mode reports the instance's type as unsupported.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ValueEncoder {

    public final byte mode;

    public MapEntryEncoder(byte mode) {
        this.mode = mode;
    }

    // Mode 1 writes a map entry as key and value fields; the other modes reject the value.
    @Override
    public final void encode(Object instance, Object context) throws IOException {
        if (this.mode != 0) {
            if (this.mode == 1) {
                // The casts require a Map.Entry instance and an EncoderContext; anything else
                // throws ClassCastException.
                Map.Entry entry =
                        (Map.Entry) instance;
                EncoderContext encoderContext = (EncoderContext) context;
                // The key is added before the value.
                encoderContext.add(PropertyDescriptor.MAP_KEY, entry.getKey());
                encoderContext.add(PropertyDescriptor.MAP_VALUE, entry.getValue());
                return;
            }
            throw new EncodeException(
                    "Couldn't find encoder for type "
                            + instance.getClass().getCanonicalName());
        }
        // Mode 0 fails like any unknown mode; e.g. a String input gives "Couldn't find encoder for
        // type java.lang.String".
        throw new EncodeException(
                "Couldn't find encoder for type "
                        + instance.getClass().getCanonicalName());
    }
}
