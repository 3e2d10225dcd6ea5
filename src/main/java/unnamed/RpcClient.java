package unnamed;

import android.content.Context;
import android.os.Bundle;

/** Sends a messaging registration request to Play services. */
public final class RpcClient {
    public final Context context;
    public final PackageMetadata metadata;

    public RpcClient(Context context, PackageMetadata metadata) {
        this.context = context;
        this.metadata = metadata;
    }

    /** Play services answers through its instance-id service, which is absent here. */
    public final Task send(Bundle data) {
        Task task = new Task();
        task.setException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
        return task;
    }
}
