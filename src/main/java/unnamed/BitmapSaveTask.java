package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes part of a copied window as a PNG. The bitmap holds the window from (srcX, srcY) at
 * scale pixels per window pixel; area (window coordinates) is cut out, resized by scaleX and
 * scaleY, and written to outputFile. The bitmap is recycled.
 */
public final class BitmapSaveTask implements Runnable {
    public final int srcX;
    public final int srcY;
    public final float scale;
    public final Rect area;
    public final Bitmap bitmap;
    public final float scaleX;
    public final float scaleY;
    public final File outputFile;

    public BitmapSaveTask(int srcX, int srcY, float scale, Rect area, Bitmap bitmap, float scaleX, float scaleY, File outputFile) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.scale = scale;
        this.area = area;
        this.bitmap = bitmap;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.outputFile = outputFile;
    }

    @Override
    public final void run() {
        int left = Math.max(0, Math.round((area.left - srcX) * scale));
        int top = Math.max(0, Math.round((area.top - srcY) * scale));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height() * scale));
        try {
            if (width <= 0 || height <= 0) throw new IOException("Area outside the copy");
            Bitmap cut = Bitmap.createBitmap(bitmap, left, top, width, height);
            Bitmap sized = Bitmap.createScaledBitmap(cut, Math.max(1, Math.round(width * scaleX)),
                    Math.max(1, Math.round(height * scaleY)), true);
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                if (!sized.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
            }
        } catch (IOException e) {
            Log.e("DormeraCaptures", "Copy not saved", e);
            outputFile.delete();
        } finally {
            bitmap.recycle();
        }
    }
}
