package com.dormera.one;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import platform.PlatformStandIn;
import unnamed.GameInstaller;
import unnamed.WebConsole;

/**
 * The start's hosts for games, looks and licences: a download server on 127.0.0.1, the package
 * manager and installer as the system answers them, other apps calling the licence provider,
 * and the Platform stand-in.
 */
public final class GamesHost {
    public static HttpServer downloads;
    public static PlatformStandIn platform;

    public static void commands(StartSession s) {
        // The start runs the app as a debuggable build, so downloads may use http to 127.0.0.1.
        s.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The system knows the app's own uid as well as the others'.
        shadowOf(s.app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), s.app.getPackageName());
        // platform start|stop: the Platform stand-in, with the app's setting pointed at it.
        s.commands.put("platform", a -> platform(a.trim()));
        // serve-look SLUG KIND [slow|bad]: a kit ZIP on 127.0.0.1; $look is its installLook JSON.
        s.commands.put("serve-look", a -> {
            String[] w = StartSession.words(a);
            byte[] kit = kit(w[1]);
            boolean slow = w.length > 2 && w[2].equals("slow");
            if (slow) kit = new byte[4 << 20];
            String sha = hex(MessageDigest.getInstance("SHA-256").digest(kit));
            if (w.length > 2 && w[2].equals("bad")) sha = sha.replace(sha.charAt(0), sha.charAt(0) == '0' ? '1' : '0');
            String json = new JSONObject().put("slug", w[0]).put("kind", w[1]).put("url", serve(w[0] + ".zip", kit, slow))
                    .put("size", kit.length).put("sha256", sha).put("version", "1").put("title", w[0]).toString();
            s.values.put("look", json);
            System.out.println("served: " + json);
        });
        // serve-apk SLUG PACKAGE VERSION: an APK on 127.0.0.1 that holds PACKAGE at VERSION; $game is its JSON.
        s.commands.put("serve-apk", a -> {
            String[] w = StartSession.words(a);
            byte[] apk = ("APK " + w[1] + " " + w[2]).getBytes();
            PackageInfo archive = new PackageInfo();
            archive.packageName = w[1];
            archive.setLongVersionCode(Long.parseLong(w[2]));
            File path = new File(new File(s.app.getCacheDir(), "games"), w[0] + ".apk");
            shadowOf(s.app.getPackageManager()).setPackageArchiveInfo(path.getPath(), archive);
            String json = new JSONObject().put("slug", w[0]).put("packageName", w[1]).put("versionCode", Long.parseLong(w[2]))
                    .put("url", serve(w[0] + ".apk", apk, false)).put("sizeBytes", apk.length)
                    .put("sha256", hex(MessageDigest.getInstance("SHA-256").digest(apk))).toString();
            s.values.put("game", json);
            System.out.println("served: " + json);
        });
        // allow-installs: the user lets the app install unknown apps in the settings screen it opened.
        s.commands.put("allow-installs", a -> shadowOf(s.app.getPackageManager()).setCanRequestPackageInstalls(true));
        // installs-done: waits for the look and game downloads in progress.
        s.commands.put("installs-done", a -> {
            WebConsole console = s.main.get().webBridge;
            StartSession.drain((java.util.concurrent.ExecutorService) console.kitInstaller.client);
            StartSession.drain(console.gameInstaller.executor);
        });
        // installer-answer success|failure|abort: the system installer finishes the pending sessions.
        s.commands.put("installer-answer", a -> installerAnswer(s.app, s.main.get().webBridge.gameInstaller, a.trim()));
        // app-install PACKAGE VERSION UID CERT: another app installed as the system would.
        s.commands.put("app-install", a -> {
            String[] w = StartSession.words(a);
            install(s.app, w[0], Long.parseLong(w[1]), Integer.parseInt(w[2]), w[3]);
        });
        // app-remove PACKAGE: the user confirmed an uninstall.
        s.commands.put("app-remove", a -> shadowOf(s.app.getPackageManager()).removePackage(a.trim()));
        // provider UID METHOD {extras}: a provider call as the app running under UID.
        s.commands.put("provider", a -> {
            String[] w = a.trim().split("\\s+", 3);
            Bundle extras = new Bundle();
            if (w.length > 2) {
                JSONObject json = new JSONObject(w[2]);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extras.putString(key, json.getString(key));
                }
            }
            System.out.println("provider answer: " + call(s.app, Integer.parseInt(w[0]), w[1], extras));
        });
    }

    public static void platform(String what) throws Exception {
        if (what.equals("start")) {
            platform = new PlatformStandIn(0);
            System.setProperty("dormera.platform", platform.baseUrl());
            System.out.println("platform: " + platform.baseUrl());
        } else if (platform != null) {
            platform.close();
            for (String body : platform.requests) System.out.println("platform got: " + body);
            platform = null;
        }
    }

    /** Calls the licence provider as the app under uid would; returns the answer as text. */
    public static String call(android.content.Context app, int uid, String method, Bundle extras) {
        org.robolectric.shadows.ShadowBinder.setCallingUid(uid);
        try {
            Bundle answer = app.getContentResolver().call(Uri.parse("content://com.dormera.one.licences"), method, null, extras);
            if (answer == null) return "null";
            StringBuilder text = new StringBuilder("{");
            for (String key : new java.util.TreeSet<>(answer.keySet())) text.append(key).append('=').append(answer.get(key)).append(' ');
            return text.toString().trim() + "}";
        } finally {
            org.robolectric.shadows.ShadowBinder.reset();
        }
    }

    public static void install(android.content.Context app, String pkg, long version, int uid, String certHex) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(version);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        Signature cert = new Signature(certHex);
        info.signatures = new Signature[] {cert};
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {cert});
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".GameActivity";
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.setPackagesForUid(uid, pkg);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = activity;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    public static void installerAnswer(android.content.Context app, GameInstaller installer, String answer) {
        for (Object entry : installer.pendingSessions.entrySet()) {
            Map.Entry session = (Map.Entry) entry;
            unnamed.GameBuild build = (unnamed.GameBuild) session.getValue();
            int status = answer.equals("success") ? PackageInstaller.STATUS_SUCCESS
                    : answer.equals("abort") ? PackageInstaller.STATUS_FAILURE_ABORTED : PackageInstaller.STATUS_FAILURE;
            if (status == PackageInstaller.STATUS_SUCCESS) {
                install(app, build.packageName, build.versionCode, 10000 + Math.abs(build.packageName.hashCode() % 9999), "0a0b0c");
            }
            app.sendBroadcast(new Intent(GameInstaller.ACTION_INSTALL_STATUS).setPackage(app.getPackageName())
                    .putExtra(PackageInstaller.EXTRA_SESSION_ID, (Integer) session.getKey())
                    .putExtra(PackageInstaller.EXTRA_STATUS, status)
                    .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, answer));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves the bytes at /NAME on 127.0.0.1; slow sends them in small steps. Returns the URL. */
    public static String serve(String name, byte[] bytes, boolean slow) throws Exception {
        if (downloads == null) {
            downloads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            downloads.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            downloads.start();
        }
        downloads.createContext("/" + name, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < bytes.length; i += 16384) {
                    out.write(bytes, i, Math.min(16384, bytes.length - i));
                    out.flush();
                    if (slow) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            } catch (java.io.IOException e) {
                // The app stopped reading.
            }
        });
        return "http://127.0.0.1:" + downloads.getAddress().getPort() + "/" + name;
    }

    /** A kit of the kind with its manifest and required images (PNG headers of the required size). */
    public static byte[] kit(String kind) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(new JSONObject().put("format", 1).put("kind", kind).toString().getBytes());
            for (Object o : (java.util.List) unnamed.SkinPackValidator.kindSpecs.get(kind)) {
                unnamed.KitImage image = (unnamed.KitImage) o;
                if (!image.required) continue;
                zip.putNextEntry(new ZipEntry(image.fileName));
                zip.write(png(image.size));
            }
        }
        return bytes.toByteArray();
    }

    /** The start of a PNG: signature and IHDR of a size x size 8-bit RGBA image. */
    public static byte[] png(int size) {
        byte[] head = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
                0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 6, 0, 0, 0};
        return head;
    }

    public static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
