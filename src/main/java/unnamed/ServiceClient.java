package unnamed;

import android.util.SparseArray;

import java.util.ArrayDeque;

/**
 * The connection to the messaging service: requests wait in queue until it is connected (state 2),
 * then wait in requests, by id, for their answers.
 */
public final class ServiceClient {
    public final MessengerClient connectionConfig;
    public final ArrayDeque queue = new ArrayDeque();
    public final SparseArray requests = new SparseArray();
    public MessengerStub stub;
    /** 0 idle, 1 connecting, 2 connected, 3 failed. */
    public int state;

    public ServiceClient(MessengerClient connectionConfig) {
        this.connectionConfig = connectionConfig;
    }

    /** Fails every waiting request with the message; the connection is not used again. */
    public synchronized void fail(String message) {
        state = 3;
        RequestException exception = new RequestException(message, null);
        ServiceRequest request;
        while ((request = (ServiceRequest) queue.poll()) != null) {
            request.fail(exception);
        }
        for (int i = 0; i < requests.size(); i++) {
            ((ServiceRequest) requests.valueAt(i)).fail(exception);
        }
        requests.clear();
    }

    /** Once nothing waits any more, a connected client goes back to idle. */
    public synchronized void drainRequests() {
        if (state == 2 && queue.isEmpty() && requests.size() == 0) {
            state = 0;
            stub = null;
        }
    }
}
