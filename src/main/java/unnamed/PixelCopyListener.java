/*
 * Receives the result of a PixelCopy request and holds the region, scale and output file that the
 * saving step needs. On success it passes the copied bitmap to a background save task.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.PixelCopy;

import java.io.File;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
   public final DeferredAction target;
   public final Bitmap bitmap;
   public final int srcX;
   public final int srcY;
   public final float scale;
   public final Rect area;
   public final float scaleX;
   public final float scaleY;
   public final File outputFile;

   public PixelCopyListener(DeferredAction target, Bitmap bitmap, int srcX, int srcY, float scale, Rect area, float scaleX, float scaleY, File outputFile) {
      this.target = target;
      this.bitmap = bitmap;
      this.srcX = srcX;
      this.srcY = srcY;
      this.scale = scale;
      this.area = area;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.outputFile = outputFile;
   }

	/**
	  * Recycles the bitmap when the copy failed, otherwise saves it in the background.
	  */
	 @Override
	 public final void onPixelCopyFinished(int result) {
		 // target runs before the result is checked, so it runs on success and on failure alike.
		 target.invoke();
		 Bitmap copied = this.bitmap;
		 if (result != PixelCopy.SUCCESS) {
			 // After a failed copy the bitmap is recycled and nothing is saved.
			 copied.recycle();
		 } else {
			 // On success the bitmap goes to BitmapSaveTask, which runs on
			 // ScreenshotWorkers.executor rather than on the callback thread.
			 ScreenshotWorkers.executor.execute(new BitmapSaveTask(this.srcX, this.srcY, this.scale, this.area, copied, this.scaleX, this.scaleY, this.outputFile));
		 }
	 }
}
