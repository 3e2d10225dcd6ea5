package unnamed;

import android.os.Parcelable;

/** A Parcelable written field by field under ids (see SharedUtils.beginObject). */
public abstract class ParcelBase implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
