/*
 * Saves one captured bitmap off the main thread and reports the outcome on the host's handler. run
 * picks a file stem from the timestamp that no existing PNG in the capture directory uses. It
 * writes the PNG to a .part file, renames it into place, and on API 29 and up copies the finished
 * file into the shared Pictures collection through MediaStore. The callback receives either a
 * capture description with the bitmap's size or a save-failed error. The bitmap is recycled before
 * posting, so it cannot be used afterwards.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.dormera.one.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Background task that encodes the bitmap to a PNG file in the capture directory, copies it
 * into the gallery (Android 10+), and posts the outcome to the callback.
 */
public final class ScreenshotSaver implements Runnable {

	public final CaptureStore host;
	public final Bitmap bitmap;
	public final long timestamp;
	public final StateEventHandler callback;

	/**
	* @param timestamp capture time, used for the file name and the gallery entry
	* @param host      holds the capture directory, preferences and handler
	*/
	public ScreenshotSaver(long timestamp, CaptureStore host, StateEventHandler callback, Bitmap bitmap) {
		this.host = host;
		this.bitmap = bitmap;
		this.timestamp = timestamp;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Bitmap bitmap = this.bitmap;
		CaptureStore host = this.host;
		RegexMatcher naming = CaptureNameValidator.NAME_PATTERN;
		long timestamp = this.timestamp;
		String stem = "cap-" + timestamp;
		File directory = (File) host.captureDir;
		// An existing capture with the same stem gets a numeric suffix.
		if (new File(directory, stem.concat(".png")).exists()) {
			// Example: timestamp 1000 gives stem cap-1000; if cap-1000.png and cap-1000-1.png both
			// exist, the loop stops at suffix 2 and the stem becomes cap-1000-2.
			int suffix = 1;
			while (true) {
				String candidate = new StringBuilder(stem).append("-").append(suffix).toString();
				RegexMatcher candidateNaming = CaptureNameValidator.NAME_PATTERN;
				if (!new File(directory, candidate.concat(".png")).exists()) {
					break;
				}
				suffix++;
			}
			stem = new StringBuilder(stem).append("-").append(suffix).toString();
		}
		File file = new File(directory, stem.concat(".png"));
		// Writing to a .part sibling first means the final name only appears after a complete
		// compress and a successful rename.
		File part = new File(directory, stem.concat(".png").concat(".part"));
		JSONObject result;
		IOException failure = null;
		try {
			// The result of mkdirs is not checked; a directory that cannot be created shows up as
			// the FileOutputStream failure below.
			directory.mkdirs();
			FileOutputStream stream = new FileOutputStream(part);
			boolean compressed;
			try {
				// PNG is lossless, so the quality argument has no effect.
				compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			} catch (Throwable e) {
				// On a throw the stream is handed to closeFinally with the throwable, which is
				// then rethrown.
				Closeables.closeFinally(stream, e);
				throw e;
			}
			stream.close();
			// A false from compress and a failed rename both become an IOException, so they share
			// the cleanup path with real I/O errors.
			if (!compressed || !part.renameTo(file)) {
				throw new IOException("PNG not written");
			}
		} catch (IOException e) {
			failure = e;
		}
		if (failure == null) {
			boolean inGallery = false;
			// API 29 is Android 10, where MediaStore supports relative_path and is_pending.
			if (Build.VERSION.SDK_INT >= 29) {
				ContentResolver resolver = ((MainActivity) host.activity).getContentResolver();
				ContentValues values = new ContentValues();
				TimeZone zone = TimeZone.getDefault();
				// The display name shows the capture time in the device's default time zone.
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US);
				format.setTimeZone(zone);
				values.put("_display_name", "DORMERA one " + format.format(new Date(timestamp)) + ".png");
				values.put("mime_type", "image/png");
				values.put("relative_path", Environment.DIRECTORY_PICTURES + "/DORMERA one");
				values.put("datetaken", Long.valueOf(timestamp));
				// The pending flag keeps the entry hidden from other apps until it is cleared
				// after the copy.
				values.put("is_pending", Integer.valueOf(1));
				Uri uri;
				try {
					// If the resolver refuses, this is logged and treated as no entry; inGallery
					// stays false and the local file is kept.
					uri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
				} catch (RuntimeException e) {
					Log.w("DormeraCaptures", "The gallery refused the screenshot", e);
					uri = null;
				}
				if (uri != null) {
					try {
						OutputStream out = resolver.openOutputStream(uri);
						// openOutputStream can return null, which is turned into an error so the
						// pending entry is removed.
						if (out == null) {
							throw new IOException("No stream to the gallery");
						}
						try {
							FileInputStream in = new FileInputStream(file);
							try {
								// Copies the finished file in chunks of 8192 bytes.
								LookParser.copyTo(in, out, 8192);
							} catch (Throwable e) {
								Closeables.closeFinally(in, e);
								throw e;
							}
							in.close();
						} catch (Throwable e) {
							Closeables.closeFinally(out, e);
							throw e;
						}
						out.close();
						ContentValues done = new ContentValues();
						done.put("is_pending", Integer.valueOf(0));
						resolver.update(uri, done, null, null);
						inGallery = true;
					} catch (Exception e) {
						Log.w("DormeraCaptures", "The screenshot could not be added to the gallery", e);
						try {
							// A failed copy deletes the pending entry so no empty item stays in
							// the gallery; a failure of that delete is ignored.
							resolver.delete(uri, null, null);
						} catch (RuntimeException ignored) {
						}
					}
				}
			}
			// Only captures that reached the gallery get a preferences entry, keyed by their stem.
			if (inGallery) {
				((SharedPreferences) host.state).edit().putBoolean(stem, true).apply();
			}
			result = CaptureStore.captureJson(stem, bitmap.getWidth(), bitmap.getHeight(), inGallery);
		} else {
			Log.e("DormeraCaptures", "Screenshot not saved", failure);
			// A half-written file must not linger in the capture directory.
			part.delete();
			file.delete();
			result = CaptureStore.errorResult("save-failed");
		}
		// The bitmap is recycled on both paths, after its width and height were read.
		bitmap.recycle();
		Handler handler = (Handler) host.handler;
		// The result is delivered on the handler's thread, wrapped together with the callback.
		handler.post(new BackgroundTask2(callback, result, (byte) 0));
	}
}
