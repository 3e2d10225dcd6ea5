/*
 * Writes a feature's name and version as a Parcelable, and ParcelCreator kind 3 reads it back. The
 * name goes in field 1 and the version in field 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** One feature a service offers: its name and version. */
public final class ParcelItem extends ParcelBase {
    public static final Parcelable.Creator<ParcelItem> CREATOR = new ParcelCreator((byte) 3);
    public final String name;
    public final long version;

    public ParcelItem(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The outer object is closed last, which lets endObject fill in the length of everything
        // written after this point.
        int start = SharedUtils.beginObject(dest, 20293);
        int nameStart = SharedUtils.beginObject(dest, 1);
        dest.writeString(name);
        SharedUtils.endObject(dest, nameStart);
        // Field 2 is given a fixed size of 8 bytes, the size of the long that follows it.
        SharedUtils.writeHeader(dest, 2, 8);
        dest.writeLong(version);
        SharedUtils.endObject(dest, start);
    }
}
