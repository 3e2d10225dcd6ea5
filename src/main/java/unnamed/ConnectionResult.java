/*
 * A connection outcome identified only by its error code: equality, hash and the text form all
 * come from errorCode, so SUCCESS equals any result built with code 0. writeToParcel puts
 * errorCode between SharedUtils.beginObject and endObject, handing the start position returned by
 * the first back to the second.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The outcome of connecting to a service: error code 0 is success. */
public final class ConnectionResult extends ParcelBase {
    public static final ConnectionResult SUCCESS = new ConnectionResult(0);
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new ParcelCreator((byte) 2);
    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SharedUtils.beginObject(dest, 20293);
        SharedUtils.writeHeader(dest, 1, 4);
        dest.writeInt(errorCode);
        SharedUtils.endObject(dest, start);
    }

    /**
     * Any two results with the same code are equal, and hashCode returns that code, so equal
     * results always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionResult && ((ConnectionResult) o).errorCode == errorCode;
    }

    @Override
    public int hashCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
