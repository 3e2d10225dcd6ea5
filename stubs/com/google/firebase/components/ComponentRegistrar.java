// Stand-in for Firebase's com.google.firebase.components.ComponentRegistrar: only what the app's code calls.
package com.google.firebase.components;

import java.util.List;

/** Lists the components a library adds to the app. */
public interface ComponentRegistrar {
    List getComponents();
}
