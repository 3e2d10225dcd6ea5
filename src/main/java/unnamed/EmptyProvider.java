package unnamed;

import java.util.Collections;

/** Kind 0 supplies an empty set, any other kind null. */
public final class EmptyProvider implements ComponentProvider {
    public final byte kind;

    public EmptyProvider(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return kind == 0 ? Collections.EMPTY_SET : null;
    }
}
