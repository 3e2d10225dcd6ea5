package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// The console's asset server: its routes (ResourcePath) tried in order, and the headers sent with
// every answer.
public final class AssetResolver {
    public static final Map<String, String> responseHeaders = new HashMap<>();
    public final ArrayList matchers;

    public AssetResolver(ArrayList matchers) {
        this.matchers = matchers;
    }
}
