package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The text encoding used for every JSON body and file the app reads or writes. */
public abstract class TextEncoding {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
