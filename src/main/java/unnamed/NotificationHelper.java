package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

// Posts and cancels the message notifications, all under the tag "message".
public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void notify(int id, Notification notification) {
        manager.notify("message", id, notification);
    }
}
