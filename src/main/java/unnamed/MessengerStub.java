/*
 * Wraps a binder as a Messenger once its interface descriptor checks out; send then hands each
 * Message to that remote Messenger.
 */
package unnamed;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Sends messages to a service's Messenger; any other binder is refused. */
public final class MessengerStub {
    public final Messenger messenger;

    public MessengerStub(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        // A null or different descriptor throws before any Messenger is built, so no stub exists
        // for the wrong binder.
        if (!"android.os.IMessenger".equals(descriptor)) {
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
        this.messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
