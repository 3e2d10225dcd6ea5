/*
 * Builds one of three objects on each get(), chosen by the type byte given at construction. The
 * first two cases pass the fields straight to a constructor or runner. The default case works out
 * a data-collection-default flag for an app instance and returns it as a CollectionFlag. That flag
 * comes from a private SharedPreferences file, then from the app's manifest metadata, and
 * otherwise defaults to true.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public final class ComponentFactory implements InstanceProvider {
   public final byte type;
   public final Object first;
   public final Object second;

   public ComponentFactory(Object first, Object second, byte type) {
      this.type = type;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object get() {
      // The type byte decides what first and second hold. With 0 they are a ComponentRuntime and a
      // ComponentSpec, with 1 a Context and a String, and with any other value an AppInstance and a
      // Context.
      switch(type) {
      case 0:
         ComponentRuntime runtime = (ComponentRuntime)first;
         ComponentSpec spec = (ComponentSpec)second;
         // The spec's runner receives a new ComponentScope over spec and runtime, and its result
         // is returned unchanged.
         return spec.runner.provide(new ComponentScope(spec, runtime));
      case 1:
         Context context = (Context)first;
         String storeName = (String)second;
         return new HeartBeatController(context, storeName);
      default:
         AppInstance app = (AppInstance)first;
         Context appContext = (Context)second;
         // The persistence key is appended to the preferences name, so each app instance reads its
         // own preferences file.
         String persistenceKey = app.persistenceKey();
         EventSubscriber subscriber = (EventSubscriber)app.components.getInstance(EventSubscriber.class);
         CollectionFlag flag = new CollectionFlag();
         Context storageContext = ContextUtils.storageContext(appContext);
         SharedPreferences preferences = storageContext.getSharedPreferences("com.google.firebase.common.prefs:".concat(persistenceKey), Context.MODE_PRIVATE);
         boolean enabled;
         // A stored preference wins over the manifest: if it holds false, the result is false even
         // when the metadata says true.
         if(preferences.contains("firebase_data_collection_default_enabled")) {
            enabled = preferences.getBoolean("firebase_data_collection_default_enabled", true);
         } else {
            metaDataLookup: {
               // true stays the result when there is no package manager, no application info, no
               // metadata, or no such key in the metadata.
               enabled = true;

            try {
               PackageManager packageManager = storageContext.getPackageManager();
               if(packageManager != null) {
               ApplicationInfo applicationInfo = packageManager.getApplicationInfo(storageContext.getPackageName(), PackageManager.GET_META_DATA);
               if(applicationInfo != null) {
               BaseBundle metaData = applicationInfo.metaData;
               if(metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                  enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                  // Leaving the labeled block keeps the manifest value.
                  break metaDataLookup;
               }
			   }
			   }
            } catch (PackageManager.NameNotFoundException e) {
               // A package that cannot be found leaves the default true in place.
               break metaDataLookup;
            }
			}

         }

         flag.enabled = enabled;
         return flag;
      }
   }
}
