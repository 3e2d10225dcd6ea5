package unnamed;

import android.os.Message;

/** One request to the messaging service: its id, the message, and the task its answer completes. */
public final class ServiceRequest {
    public final int id;
    public final Message message;
    public final TaskCompletionSource completion = new TaskCompletionSource();

    public ServiceRequest(int id, Message message) {
        this.id = id;
        this.message = message;
    }

    public void fail(RequestException exception) {
        completion.trySetException(exception);
    }
}
