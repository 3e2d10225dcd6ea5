// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingRegistrar: only what the app's code calls.
package com.google.firebase.messaging;

import unnamed.AppInstance;
import unnamed.ComponentScope;
import unnamed.ServiceKey;

/** Adds messaging to the app's components. */
public class FirebaseMessagingRegistrar {
    /** Makes the messaging component of the scope's app instance. */
    public static Object a(ServiceKey qualifier, ComponentScope scope) {
        return new FirebaseMessaging((AppInstance) scope.get(AppInstance.class));
    }
}
