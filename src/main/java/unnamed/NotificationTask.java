/*
 * Holds one notification to post for a package and id. It sends that notification over a binder
 * side channel as a single one-way transaction, always using the tag message.
 */
package unnamed;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class NotificationTask {

  public final String packageName;
  public final int id;
  public final android.app.Notification notification;


  public NotificationTask(String packageName, int id, android.app.Notification notification) {
    this.packageName = packageName;
    this.id = id;
    this.notification = notification;
  }

  public final void sendNotification(NotificationSideChannel nm) throws RemoteException {
    // The cast requires nm to be the proxy; any other implementation throws ClassCastException.
    NotificationSideChannelProxy proxy = (NotificationSideChannelProxy) nm;
    // The parcel is recycled in finally, so it goes back to the pool even when transact throws.
    Parcel parcel = Parcel.obtain();
    try {
      // The write order of token, package, id, tag, presence flag and notification must match the
      // order in which the receiving side reads them.
      parcel.writeInterfaceToken(NotificationSideChannel.DESCRIPTOR);
      parcel.writeString(packageName);
      parcel.writeInt(id);
      parcel.writeString("message");
      // Marks the notification as present before it is written.
      parcel.writeInt(1);
      notification.writeToParcel(parcel, 0);
      // Transaction code 1 with no reply parcel; FLAG_ONEWAY means the call does not wait for the
      // remote side.
      proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
    } finally {
      parcel.recycle();
    }
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("NotifyTask[");
    sb.append("packageName:").append(packageName);
    sb.append(", id:").append(id);
    sb.append(", tag:").append("message");
    sb.append(']');
    return sb.toString();
  }
}
