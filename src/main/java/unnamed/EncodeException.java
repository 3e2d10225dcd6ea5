package unnamed;

import java.io.IOException;

/** No encoder can write the value. */
public class EncodeException extends IOException {
    public EncodeException(String message) {
        super(message);
    }
}
