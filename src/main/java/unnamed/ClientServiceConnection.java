/*
 * Relays Android service bind callbacks to a GMS client as handler messages. A null binder posts
 * an error code. A real binder is stored as the client's service broker under brokerLock, then
 * message 7 is posted. A disconnect clears the broker under the same lock, then message 6 is
 * posted. Messages 6 and 7 carry this connection's id.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ClientServiceConnection implements ServiceConnection {
  public final com.google.android.gms.common.internal.BaseGmsClient client;
  public final int connectionId;

  public ClientServiceConnection(com.google.android.gms.common.internal.BaseGmsClient client, int connectionId) {
    this.client = client;
    this.connectionId = connectionId;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder binder) {
    if (binder == null) {
      // Handle null binder event.
      com.google.android.gms.common.internal.BaseGmsClient client = this.client;
      int state;
      synchronized (client.stateLock) {
        state = client.connectionState;
      }

      final int errorCode;
      // With state 3 and no binder, the client is marked bound without a binder and code 5 is
      // sent. Any other state sends code 4.
      if (state == 3) {
        client.boundWithoutBinder = true;
        errorCode = 5;
      } else {
        errorCode = 4;
      }

      Handler handler = client.handler;
      // The first argument is the client's current connection count, not this connection's id.
      handler.sendMessage(handler.obtainMessage(errorCode, client.connectionCount.get(), 16));
      return;
    }

    // On service connected.
    synchronized (this.client.brokerLock) {
      com.google.android.gms.common.internal.BaseGmsClient client = this.client;
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
      // The local interface is reused only when it is already a GmsServiceBrokerProxy. Otherwise
      // the raw binder is wrapped in a new proxy.
      client.serviceBroker = (localInterface == null || !(localInterface instanceof GmsServiceBrokerProxy)) ?
        new GmsServiceBrokerProxy(binder) : (GmsServiceBrokerProxy) localInterface;
    }

    int id = this.connectionId;
    BoundServiceConnectEvent event = new BoundServiceConnectEvent(this.client, 0);
    Handler handler = this.client.handler;
    handler.sendMessage(handler.obtainMessage(7, id, -1, event));
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    synchronized (this.client.brokerLock) {
      this.client.serviceBroker = null;
    }

    int id = this.connectionId;

    Handler handler = this.client.handler;
    handler.sendMessage(handler.obtainMessage(6, id, 1));
  }
}
