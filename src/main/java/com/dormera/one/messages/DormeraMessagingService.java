package com.dormera.one.messages;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.BaseBundle;

import com.dormera.one.MainActivity;
import com.dormera.one.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import unnamed.NullSafeStrings;
import unnamed.TokenReceiver;
import unnamed.b1;
import unnamed.hp;
import unnamed.jp;
import unnamed.jx;
import unnamed.NotificationHelper;
import unnamed.yt;

/**
 * For a `type = "message"` push we post a local notification: a generic
 * "New message" headline with the sender + a preview Gmail-style underneath.
 * Tapping it deep-links into the in-app chat thread.
 *
 * Payload shape:
 *   { type: "message", threadId, playerId,
 *     senderName, preview, count }
 */
public final class DormeraMessagingService extends FirebaseMessagingService {

  @Override
  public final void d(String token) {
    // With no receiver registered, the token is dropped.
    TokenReceiver receiver = NullSafeStrings.tokenReceiver;
    if (receiver != null) receiver.receiveToken(token);
  }

  @Override
  public final void c(yt msg) {
    jx d = msg.c;
    if (d == null) {
      // Build the data map from the string extras, skipping the transport's own keys.
      BaseBundle extras = msg.b;
      b1 data = new b1(0);
      for (String key : extras.keySet()) {
        Object value = extras.get(key);
        // Non-string extras are dropped.
        if (value instanceof String) {
          String text = (String) value;
          if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
              && !key.equals("message_type") && !key.equals("collapse_key")) {
            data.put(key, text);
          }
        }
      }
      // Stored back, so a later read of msg.c on the same message skips this rebuild.
      msg.c = data;
      d = data;
    }
    if (!"message".equals(d.get("type"))) return;
    if (NullSafeStrings.inForeground) return;
    String threadId = (String) d.get("threadId");
    String playerId = (String) d.get("playerId");
    // Both ids are needed for the chat deep link; without them nothing is posted.
    if (threadId == null || playerId == null) return;
    String senderName = (String) d.get("senderName");
    if (senderName == null || senderName.isEmpty()) senderName = "New message";
    String preview = (String) d.get("preview");
    if (preview == null) preview = "";
    // Drives the "N new messages" sub text and the notification number.
    String countParam = (String) d.get("count");
    // Missing or unparsable count stays 1. "3" gives "3 new messages"; "abc", "0" or "-2" all give
    // the single-message text.
    int count = 1;
    if (countParam != null) {
      Integer parsed = parseIntOrNull(countParam);
      if (parsed != null) count = parsed;
    }

    NotificationManager nm = getSystemService(NotificationManager.class);
    // The channel is created only on first use; an existing one is left as is.
    if (nm != null && nm.getNotificationChannel("messages") == null) {
      NotificationChannel ch =
          new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH);
      ch.setDescription("New messages from your friends on DORMERA one");
      nm.createNotificationChannel(ch);
    }

    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and clears activities above it.
    Intent openChat =
        new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("com.dormera.one.OPEN", "chat")
            .putExtra("com.dormera.one.PLAYER", playerId)
            .putExtra("com.dormera.one.THREAD", threadId);
    // The thread's hash is the request code, so each thread keeps its own pending intent and
    // FLAG_UPDATE_CURRENT refreshes its extras.
    PendingIntent contentPI =
        PendingIntent.getActivity(
            this,
            threadId.hashCode(),
            openChat,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    jp publicBuilder = new jp(this, "messages");
    publicBuilder.v.icon = R.drawable.ic_stat_message;
    publicBuilder.e = jp.b("DORMERA one");
    publicBuilder.f = jp.b(count > 1 ? count + " new messages" : "New message");
    Notification publicVersion = publicBuilder.a();

    jp builder = new jp(this, "messages");
    builder.v.icon = R.drawable.ic_stat_message;
    builder.e = jp.b(senderName);
    builder.f = jp.b(preview);
    hp style = new hp();
    style.b = jp.b(preview);
    builder.e(style);
    builder.m = jp.b(count > 1 ? count + " new messages" : null);
    builder.i = count;
    builder.o = Notification.CATEGORY_MESSAGE;
    builder.j = Notification.PRIORITY_HIGH;
    // Private = full content everywhere; publicVersion swaps in only
    // on the lock screen (generic headline, no sender / preview).
    builder.r = Notification.VISIBILITY_PRIVATE;
    builder.s = publicVersion;
    builder.c(true);
    builder.g = contentPI;
    Notification notification = builder.a();
    try {
      // The same hash is the notification id, so a new push for a thread replaces that thread's
      // notification. A SecurityException here drops the notification without a crash.
      new NotificationHelper(this).a(threadId.hashCode(), notification);
    } catch (SecurityException ignored) {
    }
  }

  // Parses a base-10 int with an optional sign; null when the text is not a valid int.
  private static Integer parseIntOrNull(String text) {
    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
