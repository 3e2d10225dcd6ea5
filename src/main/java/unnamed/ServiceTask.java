/*
 * Moves queued requests of a ServiceClient into its by-id table and sends each over the connected
 * stub, all under the client's lock.
 */
package unnamed;

import android.os.RemoteException;

/** Kind 0 sends the queued requests of a connected client. */
public final class ServiceTask implements Runnable {
    public final ServiceClient client;
    public final byte kind;

    public ServiceTask(ServiceClient client, byte kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (client) {
            ServiceRequest request;
            // The loop stops once the client leaves state 2 or the queue is empty.
            while (client.state == 2 && (request = (ServiceRequest) client.queue.poll()) != null) {
                // Registered before sending so the answer can find it by id.
                client.requests.put(request.id, request);
                try {
                    client.stub.send(request.message);
                } catch (RemoteException e) {
                    // Sets state 3 and fails every queued and waiting request, this one included.
                    client.fail(e.getMessage());
                    return;
                }
            }
        }
    }
}
