package unnamed;

import android.os.IInterface;

// A binder channel that takes notifications to post for another package.
public interface NotificationSideChannel extends IInterface {
    String DESCRIPTOR = "unnamed.NotificationSideChannel";
}
