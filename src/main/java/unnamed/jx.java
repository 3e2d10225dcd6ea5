package unnamed;

import java.util.HashMap;

// A push message's data: key to value.
public class jx extends HashMap<String, String> {
    public jx(int capacity) {
        super(capacity);
    }
}
