package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Notification builder: e title, f text, m sub text, i number, o category, j priority,
 * r visibility, s public version, g tap intent; v holds the small icon.
 */
public final class jp {
    public final Context a;
    public final String channelId;
    public final Notification v = new Notification();
    public CharSequence e;
    public CharSequence f;
    public CharSequence m;
    public int i;
    public String o;
    public int j;
    public int r;
    public Notification s;
    public PendingIntent g;
    public hp style;
    public boolean autoCancel;

    public jp(Context context, String channelId) {
        this.a = context;
        this.channelId = channelId;
    }

    /** Texts longer than 5120 characters are cut there. */
    public static CharSequence b(CharSequence text) {
        if (text == null || text.length() <= 5120) return text;
        return text.subSequence(0, 5120);
    }

    public final void e(hp style) {
        this.style = style;
    }

    public final void c(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @SuppressWarnings("deprecation")
    public final Notification a() {
        Notification.Builder builder = new Notification.Builder(a, channelId)
                .setSmallIcon(v.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setSubText(m)
                .setNumber(i)
                .setCategory(o)
                .setPriority(j)
                .setVisibility(r)
                .setPublicVersion(s)
                .setContentIntent(g)
                .setAutoCancel(autoCancel);
        if (style != null) builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        return builder.build();
    }
}
