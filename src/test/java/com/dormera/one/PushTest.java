/*
 * Robolectric tests of push handling: each intent is built the way the messaging host sends it,
 * run through DormeraMessagingService, and the test then checks the notifications posted and the
 * scripts the page was given. A chat message that arrives while the app is stopped is posted under
 * tag "message" with the thread id's hash as its id. Tapping that notification opens the chat in
 * the page, and the bridge can remove the notification. A token intent puts the token script in
 * the page.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dormera.one.messages.DormeraMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class PushTest {

    /** Delivers an intent to the messaging service as the messaging host does. */
    private static void deliver(Intent intent) {
        // Each delivery builds a new service instance and starts it with flags 0 and start id 1,
        // as the system would for one start request.
        Robolectric.buildService(DormeraMessagingService.class, intent).create().startCommand(0, 1);
        ConsoleHarness.idle();
    }

    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender");
        // Arguments come in key and value pairs; an odd count makes the last key read past the end
        // of the array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return intent;
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    @Test
    public void messageInBackgroundIsNotifiedAndOpensChat() {
        ConsoleHarness app = new ConsoleHarness();
        // Pausing and then stopping puts the activity in the background before the message
        // arrives; only then is a notification expected.
        app.main.pause().stop();
        deliver(message("type", "message", "threadId", "t1", "playerId", "p1", "senderName", "Ann", "preview", "Hi", "count", "3"));
        // The lookup uses the same tag and id the service posts with, e.g. tag "message" and
        // "t1".hashCode().
        Notification n = shadowOf(notifications()).getNotification("message", "t1".hashCode());
        assertEquals("messages", n.getChannelId());
        assertEquals("Ann", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("3 new messages", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        // The saved intent is the one wrapped in the notification's PendingIntent, so it stands
        // for what a tap sends.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The activity is brought back through restart, start and resume before the tap intent
        // reaches it through onNewIntent.
        app.main.restart().start().resume().newIntent(tap);
        assertTrue(ConsoleHarness.scripts().contains(
                "window.__dgOpen&&__dgOpen({\"kind\":\"chat\",\"playerId\":\"p1\",\"threadId\":\"t1\"})"));

        app.bridge.clearMessageNotification("t1");
        assertNull(shadowOf(notifications()).getNotification("message", "t1".hashCode()));
    }

    @Test
    public void messagesNotNotified() {
        // The activity stays resumed, so the first message counts as arriving in the foreground.
        new ConsoleHarness();
        // In the foreground, of another type, or without a thread: nothing is posted.
        deliver(message("type", "message", "threadId", "t1", "playerId", "p1"));
        deliver(message("type", "other", "threadId", "t2", "playerId", "p1"));
        deliver(message("type", "message", "playerId", "p1"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void newTokenReachesPageAndIsSentAgain() {
        ConsoleHarness app = new ConsoleHarness();
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok1"));
        String push = "window.__dgPush&&__dgPush({\"token\":\"tok1\"})";
        assertTrue(ConsoleHarness.scripts().contains(push));
        app.bridge.pushToken();
        assertTrue(ConsoleHarness.scripts().contains(push));
        assertFalse(app.bridge.pushAvailable());
    }
}
