package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable holding a bundle of extras, an array of items, an int value and a request. */
public final class BundleParcel extends ParcelBase {
	public Bundle extras;
	public ParcelItem[] items;
	public int itemCount;
	public ParcelableRequest scope;

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Fields 1 to 4 are written inside one object header that endObject closes.
		int start = SharedUtils.beginObject(dest, 20293);
		SharedUtils.writeBundle(dest, 1, extras);
		SharedUtils.writeTypedArray(dest, 2, items, flags);
		int value = itemCount;
		// Header length 4 covers exactly the int written next.
		SharedUtils.writeHeader(dest, 3, 4);
		dest.writeInt(value);
		SharedUtils.writeParcelable(dest, 4, scope, flags);
		SharedUtils.endObject(dest, start);
	}

	public static final Parcelable.Creator<BundleParcel> CREATOR = new ParcelCreator((byte) 19);
}
