package unnamed;

import android.os.Bundle;

/** Continuations over messaging replies: EXTRACT takes the reply bundle of a finished request. */
public final class RpcResults implements TaskContinuation {
    public static final RpcResults EXTRACT = new RpcResults();

    @Override
    public final Object apply(Task task) throws Exception {
        if (!task.isSuccessful()) throw task.getException();
        return (Bundle) task.getResult();
    }
}
