// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: the Service the messaging host delivers to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The host starts this service with a delivered message (action
 * com.google.android.c2dm.intent.RECEIVE, the data as string extras) or a new token (action
 * com.google.firebase.messaging.NEW_TOKEN, extra "token").
 */
public abstract class FirebaseMessagingService extends Service {

    /** A new token. */
    public void onNewToken(String token) {
    }

    /** A delivered message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Handles one delivered intent. */
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) handleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
