package unnamed;

import android.os.Bundle;

/** Kind 21: after an old-style send, a reply without a token is retried once through rpc. */
public final class BundleContinuation implements TaskContinuation {
    public final RpcClient rpc;
    public final Bundle data;
    public final byte kind;

    public BundleContinuation(RpcClient rpc, Bundle data, byte kind) {
        this.rpc = rpc;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final Object apply(Task task) throws Exception {
        if (task.isSuccessful() && ((Bundle) task.getResult()).containsKey("google.messenger")) {
            return rpc.send(data);
        }
        return task;
    }
}
