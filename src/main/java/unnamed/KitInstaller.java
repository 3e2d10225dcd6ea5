/*
 * Downloads a look kit archive over HTTP, checking its declared size and SHA-256, and posts
 * progress as JSON details through a Handler. It then validates the archive's manifest and image
 * entries, extracts them into a staging directory and renames that into the look store. The same
 * class also assembles an EventRecord from collected properties, and fills a Bundle of request
 * fields before sending a message through an RPC client or a messenger connection. Its fields are
 * untyped slots that each method casts to its own type, so an instance must be set up for the
 * methods it will serve.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class KitInstaller {
	/**
	 * Cast to LookStore in installKit, PackageMetadata in populateBundle and Integer in build.
	 */
	public Object environment;
	public Object client;
	public Object firebaseApp;
	public Object serviceClient;
	/**
	 * Cast to a metadata HashMap in addMetadata and build, a Set of cancelled slugs in
	 * downloadKit, and an installations API in populateBundle.
	 */
	public Object cancelled;
	/**
	 * Cast to a Handler in postProgress, a Long event time in build and a user-agent provider in
	 * populateBundle.
	 */
	public Object handler;

	/**
	 * A null scope set becomes the empty set; the scopes end up in client and, as a second
	 * unmodifiable copy, in handler. optionalApis is the empty map, so the loop branch is not
	 * entered.
	 */
	public KitInstaller(String accountName, String packageName, Set scopes) {
		Set requiredScopes;
		if (scopes == null) {
			requiredScopes = Collections.EMPTY_SET;
		} else {
			requiredScopes = Collections.unmodifiableSet(scopes);
		}
		this.client = requiredScopes;
		Map optionalApis = Collections.EMPTY_MAP;
		this.firebaseApp = accountName;
		this.serviceClient = packageName;
		cancelled = ClientDefaults.DEFAULT;
		HashSet allScopes = new HashSet<>(requiredScopes);
		Iterator iterator = optionalApis.values().iterator();
		if (iterator.hasNext()) {
			iterator.next();
			OptionalScopes.collect();
			throw null;
		}
		handler = Collections.unmodifiableSet(allScopes);
	}

	public KitInstaller() {}

	// Bits 4, 8 and 16 of defaults replace received, total and reason with their defaults.
	public static void postProgress(KitInstaller installer, LookInstall install, String state, long received, long total, String errorCode, int defaults) throws JSONException {
		// For example, defaults 12 (4 | 8) drops received and total but keeps the reason, 16 drops
		// only the reason, and 28 drops all three.
		if ((defaults & 4) != 0) {
			received = -1L;
		}
		if ((defaults & 8) != 0) {
			total = -1L;
		}
		if ((defaults & 0x10) != 0) {
			errorCode = null;
		}
		JSONObject detail = new JSONObject().put("slug", install.slug)
				.put("kind", install.kind).put("state", state);
		// A negative received, including the -1 default, omits total as well, so total is never
		// sent on its own.
		if (received >= 0) detail.put("received", received).put("total", total);
		if (errorCode != null) detail.put("reason", errorCode);
		((Handler) installer.handler).post(new BackgroundTask2(installer, detail, (byte) 13));
	}

	public void addMetadata(String key, String value) {
		HashMap metadata = (HashMap) this.cancelled;
		if (metadata != null) {
			metadata.put(key, value);
			return;
		}
		// Reports instead of storing when cancelled is still null.
		GlErrorLog.report("Property \"autoMetadata\" has not been set");
	}

	public EventRecord build() {
		String missing;
		// Each missing property name is appended with a leading space, so with transportName and
		// eventMillis unset the report reads "Missing required properties: transportName
		// eventMillis". environment is passed through even when null.
		if ((String) firebaseApp == null) {
			missing = " transportName";
		} else {
			missing = "";
		}
		if ((EncodedPayload) client == null) {
			missing = missing.concat(" encodedPayload");
		}
		if ((Long) handler == null) {
			missing = missing.concat(" eventMillis");
		}
		if ((Long) serviceClient == null) {
			missing = missing.concat(" uptimeMillis");
		}
		if ((HashMap) cancelled == null) {
			missing = missing.concat(" autoMetadata");
		}
		if (missing.isEmpty()) {
			return new EventRecord((String) firebaseApp, (Integer) environment, (EncodedPayload) client, (Long) handler, (Long) serviceClient, (HashMap) cancelled);
		}
		GlErrorLog.report("Missing required properties:".concat(missing));
		return null;
	}

	/**
	 * Returns null on success, or a short reason: the validator's message, "manifest",
	 * "too-large", an image name plus its PNG reason, "storage", "not-a-kit" or "storage: " with
	 * the IOException message.
	 */
	public String installKit(LookInstall install, File archive) throws JSONException {
		// The nanoTime suffix gives each attempt its own staging directory, even for the same
		// slug.
		File staging = new File(((LookStore) environment).looksDir, ".install-" + install.slug + "-" + System.nanoTime());
		try (ZipFile zip = new ZipFile(archive)) {
			// Entry names are validated before anything touches the disk.
			List<? extends ZipEntry> entries = Collections.list(zip.entries());
			List<String> names = new ArrayList<>(CollectionUtils.sizeOrDefault(entries));
			for (ZipEntry item : entries) names.add(item.getName());
			String contentError = SkinPackValidator.validateEntries(install.kind, names);
			if (contentError != null) return contentError;
			// The manifest must declare format 1 and the kind being installed.
			ZipEntry manifestEntry = zip.getEntry("manifest.json");
			// The declared size can be -1 when it is unknown, or it can understate the data. That
			// is why at most one byte past the cap is read, and the bytes read are checked below.
			if (manifestEntry.getSize() > 64 * 1024) return "manifest";
			try (InputStream in = zip.getInputStream(manifestEntry)) {
				byte[] manifestBytes = StreamUtils.readBytes(in, 64 * 1024 + 1);
				if (manifestBytes.length > 64 * 1024) return "manifest";
				String kind = null;
				try {
					JSONObject manifest = new JSONObject(new String(manifestBytes, TextEncoding.CHARSET));
					// A format other than 1, a kind the validator does not know, or unparsable
					// JSON leaves kind null, and the comparison below decides the result.
					if (manifest.optInt("format", 0) == 1) {
						String manifestKind = manifest.optString("kind");
						if (SkinPackValidator.kindSpecs.containsKey(manifestKind)) kind = manifestKind;
					}
				} catch (JSONException ignored) {
				}
				if (!NullSafeStrings.areEqual(kind, install.kind)) return "manifest";
			}
			// Created only after the names and manifest pass, so those early returns leave no
			// staging directory behind.
			staging.mkdirs();
			// Image entries stream into size-capped files; the first 26 bytes
			// of each entry are kept for the magic check. The byte caps bound
			// extraction itself, not just the download: an archive whose real
			// decompressed payload exceeds them stops here, before it can fill
			// storage.
			long totalExtracted = 0;
			for (ZipEntry item : entries) {
				String name = item.getName();
				// Entries that are not listed images for this kind are skipped and never written.
				List<KitImage> images = (List<KitImage>) SkinPackValidator.kindSpecs.get(install.kind);
				KitImage image = null;
				if (images != null) {
					for (KitImage candidate : images) {
						if (candidate.fileName.equals(name)) {
							image = candidate;
							break;
						}
					}
				}
				if (image == null) continue;
				File out = new File(staging, image.fileName);
				File parent = out.getParentFile();
				if (parent != null) parent.mkdirs();
				byte[] head = new byte[26];
				int headLength = 0;
				long entryBytes = 0;
				boolean overCap = false;
				try (InputStream in = zip.getInputStream(item);
					 FileOutputStream sink = new FileOutputStream(out)) {
					byte[] buffer = new byte[65536];
					int read;
					while ((read = in.read(buffer)) >= 0) {
						// Fills head from the start of each read until 26 bytes are gathered,
						// which may span several reads.
						if (headLength < head.length) {
							int copied = Math.min(read, head.length - headLength);
							System.arraycopy(buffer, 0, head, headLength, copied);
							headLength += copied;
						}
						entryBytes += read;
						totalExtracted += read;
						// 32 MB per entry, 120 MB per kit
						if (entryBytes > 33554432L || totalExtracted > 125829120L) {
							// The check runs before the write, so the chunk that crosses a cap is
							// never written; the partial file goes with staging in the finally
							// block.
							overCap = true;
							break;
						}
						sink.write(buffer, 0, read);
					}
				}
				if (overCap) return "too-large";
				// An entry shorter than 26 bytes passes only the bytes it had.
				String reason = SkinPackValidator.validatePng(Arrays.copyOf(head, headLength), image.size);
				if (reason != null) return image.fileName + ": " + reason;
			}
			zip.close();

			JSONObject look = new JSONObject().put("slug", install.slug).put("kind", install.kind)
					.put("sha256", install.sha256).put("version", install.version).put("title", install.title)
					.put("installedAt", System.currentTimeMillis());
			// Written into staging so it moves into place together with the images.
			FileUtils.writeText(new File(staging, "look.json"), look.toString());

			// The final layout is looksDir/slug/sha256.
			File finalDirectory = new File(new File(((LookStore) environment).looksDir, install.slug), install.sha256);
			// Any existing directory is replaced and the staged kit moved in
			// under the store lock.
			synchronized ((LookStore) environment) {
				// Any previous directory is removed first, so the rename has a free target.
				FileUtils.deleteRecursively(finalDirectory);
				File parent = finalDirectory.getParentFile();
				if (parent != null) parent.mkdirs();
				if (!staging.renameTo(finalDirectory)) return "storage";
			}
			return null;
		} catch (ZipException e) {
			return "not-a-kit";
		} catch (IOException e) {
			String message = e.getMessage();
			return "storage: " + (message == null ? e.getClass().getSimpleName() : message);
		} finally {
			// Runs on every return; after a successful rename staging no longer exists, so nothing
			// is deleted.
			if (staging.exists()) FileUtils.deleteRecursively(staging);
		}
	}

	/**
	 * Returns true only when the body length equals install.size and the encoded digest equals
	 * install.sha256. Each false return first posts a "failed" or "cancelled" event.
	 */
	public boolean downloadKit(LookInstall install, File archive) throws IOException, NoSuchAlgorithmException, JSONException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		long sizeLimit = install.size;
		HttpURLConnection connection = (HttpURLConnection) new URL(install.url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		// Redirects are not followed.
		connection.setInstanceFollowRedirects(false);
		try {
			int status = connection.getResponseCode();
			// Redirect codes also fail here, because redirects are not followed; a 302 is reported
			// as "http-302".
			if (status < 200 || status >= 300) {
				postProgress(this, install, "failed", 0L, 0L, "http-" + connection.getResponseCode(), 12);
				return false;
			}
			postProgress(this, install, "downloading", 0L, install.size, null, 16);
			long total = 0;
			try (InputStream in = connection.getInputStream();
				 FileOutputStream sink = new FileOutputStream(archive)) {
				byte[] buffer = new byte[65536];
				long lastProgress = 0;
				while (true) {
					// A cancellation posted mid-download stops the transfer
					// before the next read.
					if (((Set) cancelled).contains(install.slug)) {
						postProgress(this, install, "cancelled", 0L, 0L, null, 28);
						return false;
					}
					int read = in.read(buffer);
					if (read < 0) break;
					total += read;
					// Checked before hashing and writing, so a body longer than declared stops as
					// soon as it passes the limit.
					if (total > sizeLimit) {
						postProgress(this, install, "failed", 0L, 0L, "size", 12);
						return false;
					}
					digest.update(buffer, 0, read);
					sink.write(buffer, 0, read);
					long now = System.currentTimeMillis();
					// Because lastProgress starts at 0, the first chunk always posts; after that,
					// updates come at most about four times a second.
					if (now - lastProgress > 250) {
						postProgress(this, install, "downloading", total, install.size, null, 16);
						lastProgress = now;
					}
				}
			}
			// Catches bodies shorter than declared; longer ones already failed inside the loop.
			if (total != sizeLimit) {
				postProgress(this, install, "failed", 0L, 0L, "size", 12);
				return false;
			}
			if (!DigestEncoder.encode(digest.digest(), "", new ByteFormatter((byte) 2), 30).equals(install.sha256)) {
				postProgress(this, install, "failed", 0L, 0L, "checksum", 12);
				return false;
			}
			// A last update with the full byte count, since the throttle may have skipped the
			// final chunk.
			postProgress(this, install, "downloading", total, install.size, null, 16);
			return true;
		} finally {
			connection.disconnect();
		}
	}

	public Task sendMessage(String senderId, String applicationId, Bundle data) {
		// Failures while filling the bundle come back as a failed Task instead of being thrown.
		try {
			populateBundle(senderId, applicationId, data);
		} catch (InterruptedException | ExecutionException e) {
			Task failed = new Task();
			failed.setException(e);
			return failed;
		}
		RpcClient rpc = (RpcClient) this.client;
		DirectExecutor executor = ExecutorConstants.DIRECT_EXECUTOR;
		PackageMetadata serviceInfo = rpc.metadata;
		// Below this GMS version the request goes through rpc.send when an instance-ID
		// implementation is present, and fails with MISSING_INSTANCEID_SERVICE when it is not.
		// From that version on, it goes through the shared messenger connection.
		if (serviceInfo.getGmsVersion() < 12000000) {
			if (serviceInfo.getIidImplementation() != 0) {
				return rpc.send(data).continueWithTask(executor, new BundleContinuation(rpc, data, (byte) 21));
			}
			IOException e = new IOException("MISSING_INSTANCEID_SERVICE");
			Task failed = new Task();
			failed.setException(e);
			return failed;
		}
		MessengerConnection connection = MessengerConnection.getInstance(rpc.context);
		int requestId;
		// Taken under the connection's lock so concurrent callers get distinct request ids.
		synchronized (connection) {
			requestId = connection.nextId++;
		}
		return connection.enqueue(new BundleRequest(requestId, 1, data, (byte) 1)).continueWith(executor, RpcResults.EXTRACT);
	}

	public Task chainTask(Task task) {
		// Maps the task's result through RpcResults.EXTRACT, run by a DirectExecutor.
		return task.continueWith(new DirectExecutor((byte) 2), RpcResults.EXTRACT);
	}

	public void populateBundle(String senderId, String applicationId, Bundle data) throws InterruptedException, ExecutionException {
		data.putString("scope", applicationId);
		data.putString("sender", senderId);
		// The sender id fills both sender and subtype.
		data.putString("subtype", senderId);

		AppInstance firebaseOptions = (AppInstance) this.firebaseApp;
		firebaseOptions.ensureNotDeleted();
		data.putString("gmp_app_id", firebaseOptions.applicationId);

		PackageMetadata deviceInfo = (PackageMetadata) environment;
		int gmsVersion;
		synchronized (deviceInfo) {
			// Zero means not yet looked up; the lookup is cached under the lock. When the package
			// is not found the value stays 0, "0" is sent, and the next call tries again.
			if (deviceInfo.gmsVersionCode == 0) {
				PackageInfo info = deviceInfo.getPackageInfo("com.google.android.gms");
				if (info != null) {
					deviceInfo.gmsVersionCode = info.versionCode;
				}
			}
			gmsVersion = deviceInfo.gmsVersionCode;
		}
		data.putString("gmsv", Integer.toString(gmsVersion));
		data.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
		data.putString("app_ver", ((PackageMetadata) environment).getAppVersionCode());
		PackageMetadata versionInfo = (PackageMetadata) environment;
		String versionName;
		synchronized (versionInfo) {
			// Version info is loaded once, when the name is still null, under the same per-object
			// lock.
			if (versionInfo.appVersionName == null) {
				versionInfo.populateAppVersionInfo();
			}
			versionName = versionInfo.appVersionName;
		}
		data.putString("app_ver_name", versionName);

		AppInstance options = (AppInstance) this.firebaseApp;
		options.ensureNotDeleted();
		String appIdentifier = options.name;
		String appId = "[HASH-ERROR]";

		try {
			// The SHA-1 of the app name is sent URL-safe, without padding or line breaks; if SHA-1
			// is unavailable the placeholder is sent instead.
			appId = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appIdentifier.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (NoSuchAlgorithmException ignored) {
		}
		data.putString("firebase-app-name-hash", appId);
		try {
			String token = ((InstallationToken) TaskUtils.await(((InstallationsApi) cancelled).getToken())).token;
			if (!TextUtils.isEmpty(token)) data.putString("Goog-Firebase-Installations-Auth", token);
			else Log.w("FirebaseMessaging", "FIS auth token is empty");
		} catch (InterruptedException | ExecutionException e) {
			// A failed token fetch is only logged, and the request goes on without the auth field.
			Log.e("FirebaseMessaging", "Failed to get FIS auth token", e);
		}

		// Unlike the token, a failure here propagates out to sendMessage.
		data.putString("appid", (String) TaskUtils.await(((InstallationsApi) cancelled).getId()));
		data.putString("cliv", "fcm-25.0.0");

		TokenProvider heartBeatInfo = (TokenProvider) ((InstanceProvider) this.serviceClient).get();
		UserAgentSource userAgentSource = (UserAgentSource) ((InstanceProvider) this.handler).get();

		// Heartbeat fields are added only when both providers return an instance.
		if (heartBeatInfo != null && userAgentSource != null) {
			TokenSubscriber controller = (TokenSubscriber) heartBeatInfo;
			int heartBeatCode;
			synchronized (controller) {
				long now = System.currentTimeMillis();
				HeartBeatController storage = (HeartBeatController) controller.lazyStore.get();
				boolean shouldSend;
				synchronized (storage) {
					// tryStoreDate decides whether today's heartbeat is still due; if it is, a
					// task to store the dated heartbeat is handed to the store's executor.
					shouldSend = storage.tryStoreDate(HeartBeatController.GLOBAL_KEY, now);
				}
				if (shouldSend) {
					synchronized (storage) {
						String date = storage.formatDate(System.currentTimeMillis());
						storage.store.execute(new StoreHeartBeatTask(storage, date, "fire-iid", HeartBeatController.GLOBAL_KEY));
					}
					heartBeatCode = 3;
				} else {
					heartBeatCode = 1;
				}
			}

			// Only codes 1 and 3 are produced above, so these fields are sent only for a due
			// heartbeat, with log type 2.
			if (heartBeatCode != 1) {
				int logType;
				if (heartBeatCode == 2) {
					logType = 1;
				} else if (heartBeatCode == 3) {
					logType = 2;
				} else {
					throw null;
				}
				data.putString("Firebase-Client-Log-Type", Integer.toString(logType));
				data.putString("Firebase-Client", userAgentSource.getUserAgent());
			}
		}
	}
}
