package unnamed;

import android.os.IInterface;

/** Gives access to the signed-in account of a service connection. */
public interface IAccountAccessor extends IInterface {
}
