package unnamed;

import java.util.Locale;

import org.json.JSONObject;

/** Sort keys, by kind: 4 puts online friends first, 5 orders friends by gamertag ignoring case. */
public final class SortKey implements PartVisibility {
    public final byte kind;

    public SortKey(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 4:
                return !((JSONObject) value).optBoolean("online");
            case 5:
                return ((JSONObject) value).optString("gamertag").toLowerCase(Locale.ROOT);
            default:
                return value;
        }
    }
}
