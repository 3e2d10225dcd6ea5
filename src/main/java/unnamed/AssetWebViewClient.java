/*
 * Serves the console software's web page to a WebView from disk directories and app assets, and
 * tracks that page's life cycle in the shared WebConsole host. Page start clears pageReady;
 * finishing the software's index.html marks it ready, resets the stick position, sends device info
 * and runs queued scripts; main-frame load errors set pageLoading and hide the view. When the
 * current renderer dies, the WebView is replaced and the software reloaded, or restartPending is
 * set while not resumed, unless more than three losses fall within a minute. Requests to the asset
 * host are answered by the first matching resolver entry, and navigation to any other host is
 * refused.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dormera.one.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

public final class AssetWebViewClient extends WebViewClient {
	public final WebConsole host;

	public AssetWebViewClient(final WebConsole host) {
		super();
		this.host = host;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		// Each getClass call throws NullPointerException for a null argument before any state is
		// touched.
		view.getClass();
		url.getClass();
		final var self = host;
		// Events from a replaced WebView, or arriving after the console stopped running, are
		// ignored.
		if (view != self.webView || !self.running) return;
		// The URL is compared with fragment and query removed, so ".../index.html?x=1#top" becomes
		// ".../index.html" and still counts as the software page.
		if (!StringUtils.substringBefore(StringUtils.substringBefore(url, '#'), '?')
				.equals("https://appassets.androidplatform.net/assets/software/index.html")) return;
		// The error callbacks set pageLoading; while it is set, a finished load is not treated as
		// ready.
		if (self.pageLoading) return;
		var queue = self.queuedScripts;
		self.pageReady = true;
		self.stickX = Float.NaN;
		self.stickY = Float.NaN;
		self.sendDeviceInfo();
		// Scripts queued before the page was ready run here, oldest first, each removed from the
		// queue as it is sent.
		while (!queue.isEmpty()) {
			final var web = self.webView;
			if (web != null) web.evaluateJavascript((String) queue.removeFirst(), null);
		}
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		view.getClass();
		url.getClass();
		final var self = host;
		if (view != self.webView) return;
		// Any new load in the current WebView clears readiness until onPageFinished sets it again.
		self.pageReady = false;
	}

	@Override
	public final void onReceivedError(
		final WebView view,
		final WebResourceRequest request,
		final WebResourceError error
	) {
		view.getClass();
		request.getClass();
		error.getClass();
		final var self = host;
		// Only main-frame failures in the current, running WebView count; failing subresources
		// leave the page alone.
		if (view != self.webView || !self.running || !request.isForMainFrame()) return;
		Log.e("ConsoleSoftware", "The console software didn't load: " + (error.getErrorCode() + " " + error.getDescription()));
		// Setting pageLoading before hiding keeps a later onPageFinished for the same load from
		// marking the page ready.
		self.pageLoading = true;
		self.hideView();
	}

	@Override
	public final void onReceivedHttpError(
		final WebView view,
		final WebResourceRequest request,
		final WebResourceResponse errorResponse
	) {
		view.getClass();
		request.getClass();
		errorResponse.getClass();
		final var self = host;
		if (view != self.webView || !self.running || !request.isForMainFrame()) return;
		// HTTP error statuses on the main frame are handled the same way as network errors.
		Log.e("ConsoleSoftware", "The console software didn't load: " + ("HTTP " + errorResponse.getStatusCode()));
		self.pageLoading = true;
		self.hideView();
	}

	@Override
	public final boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
		view.getClass();
		detail.getClass();
		final var crashed = detail.didCrash();
		final var self = host;
		final var renders = self.rendererLosses;
		Log.w("ConsoleSoftware", crashed ? "The console software's renderer crashed" : "Android reclaimed the console software's renderer");
		// A stale WebView whose renderer died is only detached from its FrameLayout parent, if it
		// has one, and destroyed; the host's state is left as it is.
		if (view != self.webView) {
			final ViewParent parent = view.getParent();
			ViewGroup group = null;
			if (parent instanceof FrameLayout) group = (FrameLayout) parent;
			if (group != null) group.removeView(view);
			view.destroy();
			// Returning true tells the WebView framework the loss was handled, so the app process
			// is not killed.
			return true;
		}
		final var web = self.webView;
		// The dead WebView is dropped from the host and the container before it is destroyed, and
		// pageReady is cleared because its page is gone.
		if (web != null) {
			self.webView = null;
			self.pageReady = false;
			self.container.removeView(web);
			web.stopLoading();
			web.destroy();
		}
		self.active = false;
		// A fresh WebView is created even when the console is not running, so the host holds one
		// for a later start.
		self.webView = self.createWebView();
		if (!self.running) return true;
		// uptimeMillis is used for loss times because it does not jump when the wall clock is
		// changed.
		final var now = SystemClock.uptimeMillis();
		renders.addLast(now);
		// Keep only the renderer losses of the last minute
		while (!renders.isEmpty()) {
			if (renders.isEmpty()) throw new NoSuchElementException("ArrayDeque is empty.");
			if (now - ((Number) renders.elementData[renders.head]).longValue() > 60000L) renders.removeFirst();
			else break;
		}
		// Example: losses at 0, 10, 20 and 30 seconds leave four entries, so the view is hidden
		// instead of reloaded; a loss at 70 seconds would first drop the 0 entry, since 70000 - 0
		// > 60000.
		if (renders.size > 3) {
			self.hideView();
			return true;
		}
		if (self.resumed) self.loadSoftware();
		else self.restartPending = true;
		return true;
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
		view.getClass();
		request.getClass();
		final AssetResolver resolver = host.resolver;
		final Uri url = request.getUrl();
		// Matchers are tried in list order, and the first whose path matches answers the request,
		// even when the answer is an error response.
		final ArrayList matchers = resolver.matchers;
		final int size = matchers.size();
		int i = 0;
		while (i < size) {
			final ResourcePath matcher = (ResourcePath) matchers.get(i);
			i++;
			final String prefix = matcher.path;
			final ViewController handler;
			// Only https requests to the asset host under the matcher's path are served
			if (url.getScheme().equals("http") || !url.getScheme().equals("http") && !url.getScheme().equals("https")
					|| !url.getAuthority().equals("appassets.androidplatform.net") || !url.getPath().startsWith(prefix)) {
				handler = null;
			} else {
				handler = matcher.root;
			}
			if (handler == null) continue;
			// replaceFirst treats the prefix as a regular expression; with prefix "/assets/" the
			// path "/assets/software/index.html" becomes "software/index.html".
			final String path = url.getPath().replaceFirst(prefix, "");
			WebResourceResponse response;
			switch (handler.kind) {
				// Kind 3 serves files from a directory on disk held in the handler's target.
				case 3: {
					final File root = (File) handler.target;
					try {
						final String rootPath = ViewController.canonicalDirPath(root);
						final String canonicalPath = new File(root, path).getCanonicalPath();
						final File file;
						// Canonicalising resolves ".." and symbolic links, so a request that lands
						// outside the root fails this prefix test and gets the error response.
						if (canonicalPath.startsWith(rootPath)) {
							file = new File(canonicalPath);
						} else {
							file = null;
						}
						if (file != null) {
							final InputStream stream = new FileInputStream(file);
							// Files ending in .svgz are gunzipped while streaming, so the WebView
							// receives plain SVG bytes.
							final InputStream data = file.getPath().endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
							final String mimeType = ViewController.guessMimeType(path);
							response = new WebResourceResponse(mimeType, null, 200, "OK", AssetResolver.responseHeaders, data);
							break;
						}
						Log.e("WebViewAssetLoader",
								String.format("The requested file: %s is outside the mounted directory: %s", path, root));
					} catch (IOException e) {
						Log.e("WebViewAssetLoader", "Error opening the requested path: " + path, e);
					}
					// A response with null MIME type, encoding and data is still returned, so a
					// failed lookup is answered here instead of being loaded by the WebView.
					response = new WebResourceResponse(null, null, null);
					break;
				}
				// Every other kind reads from the app's packaged assets through the MainActivity
				// held in the handler's target.
				default:
					try {
						final ViewController assets = (ViewController) handler.target;
						final String assetPath;
						// The leading slash is dropped because AssetManager paths are relative; a
						// path of just "/" is kept unchanged.
						if (path.length() > 1 && path.charAt(0) == '/') {
							assetPath = path.substring(1);
						} else {
							assetPath = path;
						}
						final InputStream stream = ((MainActivity) assets.target).getAssets().open(assetPath, AssetManager.ACCESS_STREAMING);
						final InputStream data = assetPath.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
						final String mimeType = ViewController.guessMimeType(path);
						response = new WebResourceResponse(mimeType, null, 200, "OK", AssetResolver.responseHeaders, data);
					} catch (IOException e) {
						Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
						response = new WebResourceResponse(null, null, null);
					}
					break;
			}
			return response;
		}
		// Returning null lets the WebView load a request that no matcher claimed.
		return null;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
		view.getClass();
		request.getClass();
		// Returns true, which stops the WebView from loading the URL, for every host except the
		// asset host.
		return !NullSafeStrings.areEqual(request.getUrl().getHost(), "appassets.androidplatform.net");
	}
}
