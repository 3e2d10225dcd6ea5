package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** How a service connection reports telemetry; carries no fields of its own here. */
public final class ParcelableRequest extends ParcelBase {
    public static final Parcelable.Creator<ParcelableRequest> CREATOR = new ParcelCreator((byte) 4);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SharedUtils.endObject(dest, SharedUtils.beginObject(dest, 20293));
    }
}
