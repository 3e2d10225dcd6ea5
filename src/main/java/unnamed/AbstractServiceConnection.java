/*
 * Abstract base that joins the Connectable contract with Android's ServiceConnection callbacks and
 * adds no members of its own.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class AbstractServiceConnection implements Connectable, ServiceConnection {
}
