package unnamed;

import android.os.Bundle;

// A delivered push message: the extras it came with, and its data map once built from them.
public final class yt {
    public final Bundle b;
    public jx c;

    public yt(Bundle extras) {
        this.b = extras;
    }
}
