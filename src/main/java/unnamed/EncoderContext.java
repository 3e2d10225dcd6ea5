package unnamed;

import java.io.IOException;

/** Receives the fields of an object being encoded. */
public interface EncoderContext {
    EncoderContext add(PropertyDescriptor field, Object value) throws IOException;
}
