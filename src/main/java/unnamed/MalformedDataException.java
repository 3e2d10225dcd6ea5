package unnamed;

import java.io.IOException;

/** Raised when encoded data cannot be read. */
public class MalformedDataException extends IOException {
    public MalformedDataException(String message) {
        super(message);
    }

    public static MalformedDataException invalidUtf8() {
        return new MalformedDataException("Protocol message had invalid UTF-8.");
    }
}
