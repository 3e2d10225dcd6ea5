/*
 * Returns the context's external media directories via Context.getExternalMediaDirs.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public abstract class MediaDirs {
   public static File[] getMediaDirs(Context context) {
      return context.getExternalMediaDirs();
   }
}
