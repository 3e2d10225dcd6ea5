package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The console's power states, by the key the page names them with: on, suspend and off. */
public enum PowerState {
    ON("on"),
    SUSPEND("suspend"),
    OFF("off");

    public static final List<PowerState> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public final String key;

    PowerState(String key) {
        this.key = key;
    }
}
