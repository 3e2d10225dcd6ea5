/*
 * Tracks one registration on a GMS client, with its request id and extras. Subclasses deliver
 * results and report whether they are connected. release clears valid under this holder's lock and
 * then removes the holder from the client's callbackHolders under that collection's lock.
 */
package unnamed;

import android.os.Bundle;

public abstract class ClientListenerHolder {
    public final com.google.android.gms.common.internal.GmsClient client;
    public final com.google.android.gms.common.internal.GmsClient clientRef;
    public Boolean valid;
    public boolean released;
    public final int requestId;
    public final Bundle extras;

    public ClientListenerHolder(com.google.android.gms.common.internal.GmsClient client, int requestId, Bundle extras) {
        this.client = client;
        Boolean valid = true;
        this.clientRef = this.client;
        this.valid = valid;
        this.released = false;
        this.requestId = requestId;
        this.extras = extras;
    }

    public abstract void deliverResult(ConnectionResult result);

    public abstract boolean isConnected();

    /**
     * Clears the listener and removes this holder from its client.
     */
    public final void release() {
        synchronized (this) {
            // The two locks are taken one after the other and never nested, so release holds only
            // one of them at a time.
            this.valid = null;
        }

        synchronized (this.clientRef.callbackHolders) {
            this.clientRef.callbackHolders.remove(this);
        }
    }
}
