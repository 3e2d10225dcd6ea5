/*
 * Holds an activity's result code, request code and optional result Intent, and writes them into a
 * Parcel as one object whose fields carry ids 1 to 3.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult extends ParcelBase {
	public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator((byte) 5);
	public final int resultCode;
	public final int requestCode;
	public final Intent data;

	public ActivityResult(final int resultCode, final int requestCode, final Intent data) {
		this.resultCode = resultCode;
		this.requestCode = requestCode;
		this.data = data;
	}

	@Override
	public final void writeToParcel(final Parcel parcel, final int flags) {
		final var header = SharedUtils.beginObject(parcel, 20293);
		// Each int field is preceded by a header with its field id and a size of 4 bytes.
		SharedUtils.writeHeader(parcel, 1, 4);
		parcel.writeInt(this.resultCode);
		SharedUtils.writeHeader(parcel, 2, 4);
		parcel.writeInt(this.requestCode);
		SharedUtils.writeParcelable(parcel, 3, this.data, flags);
		// endObject takes the value returned by beginObject, so these two calls must bracket every
		// field write.
		SharedUtils.endObject(parcel, header);
	}
}
