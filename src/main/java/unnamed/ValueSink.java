package unnamed;

import java.io.IOException;

/** Receives a single encoded value. */
public interface ValueSink {
    ValueSink writeString(String value) throws IOException;

    ValueSink writeBoolean(boolean value) throws IOException;
}
