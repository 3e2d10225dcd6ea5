// Stand-in for com.google.firebase.messaging.RemoteMessage: a delivered push message, with the members the app's code reads.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

// A delivered push message: the extras it came with, and its data map once built from them.
public final class RemoteMessage {
    public final Bundle extras;
    public Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }
}
