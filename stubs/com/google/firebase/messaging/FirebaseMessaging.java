// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessaging: only what the app's code uses.
package com.google.firebase.messaging;

import unnamed.AppInstance;

/** The messaging entry point of one app instance. */
public class FirebaseMessaging {
    /** The app instance it belongs to. */
    public final AppInstance a;

    public FirebaseMessaging(AppInstance app) {
        this.a = app;
    }
}
