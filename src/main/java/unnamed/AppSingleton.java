/*
 * Lazily builds one shared ComponentBuilder and returns it on every call; the check and creation
 * run under a lock on the static holder, so concurrent first calls create only one.
 */
package unnamed;

import android.content.Context;

public final class AppSingleton {
    public static final AppSingleton holder = new AppSingleton();
    public ComponentBuilder instance = null;

    public static ComponentBuilder getInstance(Context context) {
        ComponentBuilder componentBuilder;
        AppSingleton appSingleton = holder;
        synchronized (appSingleton) {
            if (appSingleton.instance == null) {
                // Stores the application context when there is one, else the given context.
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                ComponentBuilder created = new ComponentBuilder();
                created.context = context;
                appSingleton.instance = created;
            }
            componentBuilder = appSingleton.instance;
        }
        return componentBuilder;
    }
}
