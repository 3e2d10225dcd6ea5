/*
 * Wraps a binder and its interface descriptor, passing both unchanged to the ProxyBase
 * constructor.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy extends ProxyBase {
  public BinderProxy(IBinder binder, String descriptor) {
    super(binder, descriptor);
  }
}
