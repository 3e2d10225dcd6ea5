/*
 * Carries an account request across a Binder boundary. writeToParcel stores a version, an optional
 * accessor binder, a connection result and two flags as numbered fields inside one enclosing
 * object. equals compares two instances by their connection result and by the accessor that
 * obtainAccountAccessor builds from the binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a version, an optional account accessor binder, a status and two flags.
 */
public final class AccountRequestParcel extends ParcelBase {
  public final int version;
  /**
   * May be null; then field 2 is left out of the parcel and obtainAccountAccessor yields null.
   */
  public final IBinder accountAccessorBinder;
  public final ConnectionResult connectionResult;
  public final boolean hasAuthenticatedAccount;
  public final boolean useDefaultAccount;

  public AccountRequestParcel(int version,
      IBinder accountAccessorBinder, ConnectionResult connectionResult, boolean hasAuthenticatedAccount,
      boolean useDefaultAccount) {
    this.version = version;
    this.accountAccessorBinder = accountAccessorBinder;
    this.connectionResult = connectionResult;
    this.hasAuthenticatedAccount = hasAuthenticatedAccount;
    this.useDefaultAccount = useDefaultAccount;
  }

  @Override
  public final boolean equals(Object o) {
    boolean result;
    // A null argument gives false, the same reference gives true, and another type gives false.
    if (o != null) {
      if (this != o) {
        if (!(o instanceof AccountRequestParcel)) {
          result = false;
        } else {
          AccountRequestParcel that = (AccountRequestParcel) o;
          // Equality compares only connectionResult and the accessor; version and both flags are
          // ignored.
          result = (this.connectionResult.equals(that.connectionResult))
                    && ObjectEquals.areEqual(this.obtainAccountAccessor(), that.obtainAccountAccessor());
        }
      } else {
        result = true;
      }
    } else {
      result = false;
    }
    return result;
  }

  /** Wraps the binder as an accessor, preferring a local implementation. */
  private IAccountAccessor obtainAccountAccessor() {
    IAccountAccessor result;
    IBinder binder = accountAccessorBinder;
    if (binder == null) {
      result = null;
    } else {
      int ignored = FlagsBase.flags;
      // queryLocalInterface returns the implementation when the binder lives in this process;
      // otherwise a proxy is wrapped around the remote binder.
      IInterface iface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
      result = (iface instanceof IAccountAccessor ? (IAccountAccessor) iface : new AccountAccessorProxy(binder));
    }
    return result;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The value returned here goes to endObject at the end, so every field must be written between
    // the two calls.
    int start = SharedUtils.beginObject(dest, 20293);
    // Each int field gets a header with its field number and a 4-byte length before the value.
    SharedUtils.writeHeader(dest, 1, 4);
    dest.writeInt(version);
    IBinder binder = accountAccessorBinder;
    // Field 2 is written, in its own nested object, only when a binder exists.
    if (binder != null) {
      int start2 = SharedUtils.beginObject(dest, 2);
      dest.writeStrongBinder(binder);
      SharedUtils.endObject(dest, start2);
    }
    SharedUtils.writeParcelable(dest, 3, connectionResult, flags);
    SharedUtils.writeHeader(dest, 4, 4);
    // Booleans travel as the ints 1 and 0.
    dest.writeInt((hasAuthenticatedAccount) ? 1 : 0);
    SharedUtils.writeHeader(dest, 5, 4);
    dest.writeInt((useDefaultAccount) ? 1 : 0);
    SharedUtils.endObject(dest, start);
  }

  /**
   * Android reads this static CREATOR field to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<AccountRequestParcel> CREATOR = new ParcelCreator((byte) 11);
}
