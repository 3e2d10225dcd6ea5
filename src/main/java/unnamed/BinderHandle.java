/*
 * Wraps a binder and its interface descriptor by passing both to ProxyBase and adds nothing else.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHandle extends ProxyBase {

  public BinderHandle(IBinder binder, String descriptor) {
    super(binder, descriptor);
  }

}
