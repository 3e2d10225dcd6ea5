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
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import unnamed.NullSafeStrings;
import unnamed.TokenReceiver;
import unnamed.NotificationHelper;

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
  public final void onNewToken(String token) {
    // With no receiver registered, the token is dropped.
    TokenReceiver receiver = NullSafeStrings.tokenReceiver;
    if (receiver != null) receiver.receiveToken(token);
  }

  @Override
  public final void onMessageReceived(RemoteMessage msg) {
    Map<String, String> data = msg.data;
    if (data == null) {
      // Build the data map from the string extras, skipping the transport's own keys.
      BaseBundle extras = msg.extras;
      Map<String, String> built = new HashMap<>(0);
      for (String key : extras.keySet()) {
        Object value = extras.get(key);
        // Non-string extras are dropped.
        if (value instanceof String) {
          String text = (String) value;
          if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
              && !key.equals("message_type") && !key.equals("collapse_key")) {
            built.put(key, text);
          }
        }
      }
      // Stored back, so a later read of msg.data on the same message skips this rebuild.
      msg.data = built;
      data = built;
    }
    if (!"message".equals(data.get("type"))) return;
    if (NullSafeStrings.inForeground) return;
    String threadId = data.get("threadId");
    String playerId = data.get("playerId");
    // Both ids are needed for the chat deep link; without them nothing is posted.
    if (threadId == null || playerId == null) return;
    String senderName = data.get("senderName");
    if (senderName == null || senderName.isEmpty()) senderName = "New message";
    String preview = data.get("preview");
    if (preview == null) preview = "";
    // Drives the "N new messages" sub text and the notification number.
    String countParam = data.get("count");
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

    Notification.Builder publicBuilder = new Notification.Builder(this, "messages");
    publicBuilder.setSmallIcon(R.drawable.ic_stat_message);
    publicBuilder.setContentTitle("DORMERA one");
    publicBuilder.setContentText(count > 1 ? count + " new messages" : "New message");
    Notification publicVersion = publicBuilder.build();

    Notification.Builder builder = new Notification.Builder(this, "messages");
    builder.setSmallIcon(R.drawable.ic_stat_message);
    builder.setContentTitle(senderName);
    builder.setContentText(preview);
    Notification.BigTextStyle style = new Notification.BigTextStyle();
    style.bigText(preview);
    builder.setStyle(style);
    builder.setSubText(count > 1 ? count + " new messages" : null);
    builder.setNumber(count);
    builder.setCategory(Notification.CATEGORY_MESSAGE);
    builder.setPriority(Notification.PRIORITY_HIGH);
    // Private = full content everywhere; publicVersion swaps in only
    // on the lock screen (generic headline, no sender / preview).
    builder.setVisibility(Notification.VISIBILITY_PRIVATE);
    builder.setPublicVersion(publicVersion);
    builder.setAutoCancel(true);
    builder.setContentIntent(contentPI);
    Notification notification = builder.build();
    try {
      // The same hash is the notification id, so a new push for a thread replaces that thread's
      // notification. A SecurityException here drops the notification without a crash.
      new NotificationHelper(this).notify(threadId.hashCode(), notification);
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
