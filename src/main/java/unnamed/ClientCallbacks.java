/*
 * Connection callbacks that forward binding results to the client's reporter. The subclass keeps
 * its own typed reference to the client so it can reach the reporter.
 */
package unnamed;

public final class ClientCallbacks extends ClientListenerHolder {
  public final com.google.android.gms.common.internal.GmsClient client2;

  public ClientCallbacks(
      com.google.android.gms.common.internal.GmsClient client,
      int listenerKey) {
    super(client, listenerKey, null);
    this.client2 = client;
  }

  @Override
  public void deliverResult(ConnectionResult status) {
    client2.reporter.onReportServiceBinding(status);
    System.currentTimeMillis();
  }

  /**
   * Reports SUCCESS to the reporter as a side effect and always answers true.
   */
  @Override
  public boolean isConnected() {
    client2.reporter.onReportServiceBinding(ConnectionResult.SUCCESS);
    return true;
  }
}
