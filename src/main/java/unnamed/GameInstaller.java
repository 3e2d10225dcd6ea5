/*
 * Takes a build through three steps that share its GameBuild and APK file. downloadApk streams the
 * body to disk while hashing and counting bytes. verifyApk compares the archive's package, version
 * and signer with the build. installApk copies the file into a PackageInstaller session, commits
 * it and deletes the file. Each outcome becomes a JSON status posted on the main thread, and
 * pendingSessions keeps the build for each committed session id.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dormera.one.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installs games: downloads the APK (size and SHA-256 checked), verifies package, version and
 * signer, and hands it to a PackageInstaller session whose result comes back to [receiver]. Every
 * step is reported to the page through [library] (`__dgGame`).
 */
public final class GameInstaller {
    /** The broadcast an install session reports its status with. */
    public static final String ACTION_INSTALL_STATUS = "com.dormera.one.INSTALL_STATUS";

    public final MainActivity activity;
    public final StateEventHandler library;
    public final File gamesDir;
    public final PackageManager packageManager;
    /**
     * postStatus hands every status to this main-looper handler, so updates run on the main thread
     * in the order they were posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Synchronized because the download loop reads it on its own thread; a slug found here stops
     * that build's download at the next check.
     */
    public final Set cancelledSlugs = Collections.synchronizedSet(new HashSet());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Install session id to the build it installs, while the session runs. */
    public final Map pendingSessions = new ConcurrentHashMap();
    public final MultiActionReceiver receiver = new MultiActionReceiver(this, (byte) 1);
    /**
     * Guarded by synchronized (this) in installApk, so the status receiver is registered at most
     * once.
     */
    public boolean registered;

    public GameInstaller(MainActivity activity, StateEventHandler library) {
        this.activity = activity;
        this.library = library;
        this.gamesDir = new File(activity.getCacheDir(), "games");
        this.packageManager = activity.getPackageManager();
    }

    // Bits 4, 8 and 16 of defaults drop received, total and reason, as in KitInstaller.postProgress.
    // Also called from the install status receiver, which cannot pass on a JSONException; none
    // comes from these string and number fields.
    public static void postStatus(GameInstaller installer, GameBuild build, String state, long received, long total, String reason, int defaults) {
        // Example: reportFailure passes 12 (4 and 8), so received and total become -1 and the JSON
        // carries only slug, packageName, state and reason; 28 also clears reason.
        if ((defaults & 4) != 0) received = -1L;
        if ((defaults & 8) != 0) total = -1L;
        if ((defaults & 0x10) != 0) reason = null;
        JSONObject detail;
        try {
            detail = new JSONObject().put("slug", build.slug)
                    .put("packageName", build.packageName).put("state", state);
            // A negative received, as set by bit 4, leaves out both counts together.
            if (received >= 0) detail.put("received", received).put("total", total);
            if (reason != null) detail.put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        installer.handler.post(new BackgroundTask2(installer, detail, (byte) 8));
    }

    public final void reportFailure(GameBuild build, String reason) {
        postStatus(this, build, "failed", 0L, 0L, reason, 12);
    }

    /** The installed version code of the package, or null when it is not installed. */
    public final Object installedVersionCode(String packageName) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : (long) info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Downloads the APK as KitInstaller.downloadKit does a kit; false once a failure is reported. */
    public final boolean downloadApk(GameBuild build, File apk) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        HttpURLConnection connection = (HttpURLConnection) new URL(build.url).openConnection();
        // Allows 15 s to connect and 30 s per read; redirects are not followed, so a 302 answer
        // fails below with the reason http-302.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(false);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                reportFailure(build, "http-" + status);
                return false;
            }
            // Defaults 16 clears only reason: the page gets 0 of sizeBytes before the first byte.
            postStatus(this, build, "downloading", 0L, build.sizeBytes, null, 16);
            long total = 0;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream sink = new FileOutputStream(apk)) {
                byte[] buffer = new byte[65536];
                long lastProgress = 0;
                while (true) {
                    // Checked before every read, so a cancel takes effect after at most one more
                    // 64 KiB chunk or one read timeout.
                    if (cancelledSlugs.contains(build.slug)) {
                        postStatus(this, build, "cancelled", 0L, 0L, null, 28);
                        return false;
                    }
                    int read = in.read(buffer);
                    if (read < 0) break;
                    total += read;
                    // Checked before the chunk is hashed or written, so a body longer than
                    // sizeBytes stops as soon as it passes the limit instead of being read to its
                    // end.
                    if (total > build.sizeBytes) {
                        reportFailure(build, "size");
                        return false;
                    }
                    digest.update(buffer, 0, read);
                    sink.write(buffer, 0, read);
                    long now = System.currentTimeMillis();
                    // Throttles progress to about one post per 250 ms; the first chunk always
                    // posts because lastProgress starts at 0.
                    if (now - lastProgress > 250) {
                        postStatus(this, build, "downloading", total, build.sizeBytes, null, 16);
                        lastProgress = now;
                    }
                }
            }
            // A body that ended early fails here, since the loop catches only overflow.
            if (total != build.sizeBytes) {
                reportFailure(build, "size");
                return false;
            }
            // The digest's text is compared with equals, so build.sha256 must be in exactly the
            // form the encoder produces.
            if (!DigestEncoder.encode(digest.digest(), "", new ByteFormatter((byte) 2), 30).equals(build.sha256)) {
                reportFailure(build, "checksum");
                return false;
            }
            // Posts the final count, which the 250 ms throttle may have skipped inside the loop.
            postStatus(this, build, "downloading", total, build.sizeBytes, null, 16);
            return true;
        } finally {
            // Runs on every exit, including failures, cancellation and thrown IOExceptions.
            connection.disconnect();
        }
    }

    /** Null when the APK holds the build's package and version (and signer, if given); else the reason. */
    public final String verifyApk(GameBuild build, File apk) throws NoSuchAlgorithmException {
        PackageInfo info = packageManager.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
        // A null PackageInfo means the file could not be parsed as an APK.
        if (info == null) return "not-an-apk";
        if (!build.packageName.equals(info.packageName)) return "package: " + info.packageName;
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        if (versionCode != build.versionCode) return "version: " + versionCode;
        if (build.signerSha256 != null) {
            Signature[] signers = info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : null;
            // Only an APK with exactly one current signer passes; none or several give the reason
            // signer, as does a hash mismatch below.
            if (signers == null || signers.length != 1) return "signer";
            // The hash covers the signing certificate's encoded bytes, not the APK itself.
            byte[] sha = MessageDigest.getInstance("SHA-256").digest(signers[0].toByteArray());
            if (!DigestEncoder.encode(sha, "", new ByteFormatter((byte) 2), 30).equals(build.signerSha256)) return "signer";
        }
        return null;
    }

    /** Writes the APK into a new install session and commits it; the result arrives at [receiver]. */
    public final void installApk(GameBuild build, File apk) throws IOException {
        synchronized (this) {
            if (!registered) {
                IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Not exported on API 33 and later, so broadcasts from other apps are not
                    // delivered to it.
                    activity.registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
                } else {
                    activity.registerReceiver(receiver, filter);
                }
                registered = true;
            }
        }
        PackageInstaller installer = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Binds the session to the build's package, so the system rejects an APK for another
        // package.
        params.setAppPackageName(build.packageName);
        // The session id is also the PendingIntent request code, so each session gets its own
        // PendingIntent instead of FLAG_UPDATE_CURRENT replacing another session's extras.
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                LookParser.copyTo(in, out, 65536);
                session.fsync(out);
            }
            // Stored before commit, so the mapping already exists when the status for this id is
            // sent.
            pendingSessions.put(sessionId, build);
            Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(activity.getPackageName());
            // The installer fills in the status extras, so the intent must stay mutable.
            PendingIntent pending = PendingIntent.getBroadcast(activity, sessionId, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // Returns at once; the outcome arrives later as the status broadcast.
            session.commit(pending.getIntentSender());
        } finally {
            // The file is deleted even if writing or committing throws, so a failed install leaves
            // no APK in the cache.
            apk.delete();
        }
    }
}
