/*
 * Rebuilds the Parcelables of this package from their written form, which is an object header
 * followed by fields that each carry an id and a byte size. The loop collects fields with ids 0
 * through 5 into an array. It seeks past each field by its recorded size, so fields it does not
 * read, or reads only in part, cannot shift the fields after them. The kind then chooses both how
 * each field is read (readField) and which object is built from the collected array.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back what the Parcelables of this package write: an object header, then each field
 * under its id and size. Fields are picked by id, and unknown ids are skipped. The kind picks the
 * type: 2 ConnectionResult, 3 ParcelItem, 4 ParcelableRequest, 5 ActivityResult, 11
 * AccountRequestParcel, 19 BundleParcel.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final byte kind;

    public ParcelCreator(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        Object[] fields = new Object[6];
        // The header's leading int, its id, is skipped.
        in.readInt();
        // The next int is the payload length, so end lies just past the object. For example, a
        // length of 20 read at position 8 gives an end of 28.
        int end = in.readInt() + in.dataPosition();
        while (in.dataPosition() < end) {
            // Only the low 16 bits of the field's header int hold its id.
            int id = in.readInt() & 0xFFFF;
            int size = in.readInt();
            int start = in.dataPosition();
            // Fields with id 6 or higher are not read; their slots stay absent.
            if (id < fields.length) {
                fields[id] = readField(in, id);
            }
            in.setDataPosition(start + size);
        }
        // This lands exactly on the object's end even when the last field ran over it.
        in.setDataPosition(end);
        switch (kind) {
            case 2:
                return new ConnectionResult((Integer) fields[1]);
            case 3:
                return new ParcelItem((String) fields[1], (Long) fields[2]);
            case 4:
                return new ParcelableRequest();
            case 5:
                return new ActivityResult((Integer) fields[1], (Integer) fields[2], (Intent) fields[3]);
            case 11:
                return new AccountRequestParcel((Integer) fields[1], (android.os.IBinder) fields[2],
                        (ConnectionResult) fields[3], ((Integer) fields[4]) != 0, ((Integer) fields[5]) != 0);
            default: {
                BundleParcel parcel = new BundleParcel();
                parcel.extras = (android.os.Bundle) fields[1];
                parcel.items = (ParcelItem[]) fields[2];
                // When field 3 is absent, the item count defaults to 0.
                parcel.itemCount = fields[3] != null ? (Integer) fields[3] : 0;
                parcel.scope = (ParcelableRequest) fields[4];
                return parcel;
            }
        }
    }

    private Object readField(Parcel in, int id) {
        switch (kind) {
            case 3:
                // For kind 3, id 1 holds the name string and any other id is read as a long.
                return id == 1 ? in.readString() : (Object) in.readLong();
            case 5:
                return id == 3 ? Intent.CREATOR.createFromParcel(in) : (Object) in.readInt();
            case 11:
                if (id == 2) {
                    return in.readStrongBinder();
                }
                return id == 3 ? ConnectionResult.CREATOR.createFromParcel(in) : (Object) in.readInt();
            case 19:
                if (id == 1) {
                    // The bundle is read with this class's class loader.
                    return in.readBundle(getClass().getClassLoader());
                }
                if (id == 2) {
                    return in.createTypedArray(ParcelItem.CREATOR);
                }
                // Kinds 2 and 4 fall to the default case and read every field as an int; kind 4
                // then ignores them all.
                return id == 4 ? ParcelableRequest.CREATOR.createFromParcel(in) : (Object) in.readInt();
            default:
                return in.readInt();
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 2:
                return new ConnectionResult[size];
            case 3:
                return new ParcelItem[size];
            case 4:
                return new ParcelableRequest[size];
            case 5:
                return new ActivityResult[size];
            case 11:
                return new AccountRequestParcel[size];
            default:
                return new BundleParcel[size];
        }
    }
}
