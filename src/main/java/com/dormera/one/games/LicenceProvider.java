/*
 * Answers cross-app calls asking for a game licence or an online multiplayer operation, and
 * identifies the caller by its Binder uid rather than by anything it sends. Both paths first map
 * the uid to exactly one installed package, read its certificate hash, and look up that package's
 * account grant in the shared LicenseStore. The licence path posts the one-time grant to the
 * Platform's redeem endpoint, blanks the grant once the server has answered, and caches any
 * licence it gets. Otherwise it falls back to an unexpired cached licence. The multiplayer path
 * proceeds only when such a cached licence exists, then hands the requested operation to
 * PlayerService.
 */
package com.dormera.one.games;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountGrant;
import unnamed.CallingGame;
import unnamed.LicenceResult;
import unnamed.LicenseStore;
import unnamed.LookException;
import unnamed.MultiFactory;
import unnamed.NullSafeStrings;
import unnamed.PlatformUrls;
import unnamed.PlayerService;
import unnamed.RedeemResult;
import unnamed.ResultBundles;
import unnamed.StreamUtils;
import unnamed.TextEncoding;
import unnamed.ValuePair;

/**
 * Hands out licences and multiplayer services to the calling app, which is
 * identified by Binder.getCallingUid().
 */
public final class LicenceProvider extends ContentProvider {

    /**
     * No setup is done here; each call obtains its store and service from the context at call
     * time.
     */
    @Override
    public final boolean onCreate() { return true; }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // Before the provider is attached the context can be null, and the caller then gets a null
        // bundle.
        Context ctx = getContext();
        if (ctx == null) return null;
        try {
            // The uid is read inside call, on the thread serving the Binder request, so it names
            // the calling app. Unknown method names return null.
            switch (method) {
                case "licence":
                    return LicenceProvider.licence(ctx, Binder.getCallingUid(), extras);
                case "multiplayer":
                    return LicenceProvider.multiplayer(ctx, Binder.getCallingUid(), extras);
                default:
                    return null;
            }
        } catch (JSONException | IOException | NoSuchAlgorithmException e) {
            // call cannot declare these checked exceptions, so they are rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    /** One operation: resolve → redeem → cached-licence offline path → status. */
    private static Bundle licence(Context ctx, int callingUid, Bundle extras) throws JSONException, NoSuchAlgorithmException {
        LicenseStore store = LicenseStore.factory.getInstance(ctx);
        // A missing extras bundle or key leaves deviceKey null, which resolveLicence rejects with
        // "error".
        String deviceKey = (extras != null) ? extras.getString("deviceKey") : null;
        LicenceResult result = resolveLicence(store, callingUid, deviceKey);
        Bundle bundle = new Bundle();
        // The status is always present. Message and licence are added only when non-null, so
        // callers must allow for their absence.
        bundle.putInt("protocol", 1);
        bundle.putString("status", result.status);
        if (result.message != null) {
            bundle.putString("message", result.message);
        }
        if (result.licence != null) {
            bundle.putString("licence", result.licence);
        }
        return bundle;
    }

    private static LicenceResult resolveLicence(LicenseStore store, int callingUid, String deviceKey)
            throws JSONException, NoSuchAlgorithmException {
        PackageManager packageManager = store.context.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(callingUid);
        // A uid shared by several packages, or by none, yields no single appId.
        String appId = (packages != null && packages.length == 1) ? packages[0] : null;
        if (appId == null) return new LicenceResult("not_this_copy", null, null, 6);
        if (appId.equals(store.context.getPackageName())) return new LicenceResult("error", null, null, 6);

        // Lower-casing with Locale.ROOT makes validation and the cache key independent of the
        // device locale and of the key's letter case.
        String deviceKeyClean = (deviceKey != null) ? deviceKey.toLowerCase(Locale.ROOT) : null;
        if (deviceKeyClean == null || !LicenseStore.deviceKeyValidator.matches(deviceKeyClean)) {
            return new LicenceResult("error", null, null, 6);
        }
        String certSha = MultiFactory.getSigningDigest(packageManager, appId);
        if (certSha == null) return new LicenceResult("not_this_copy", null, null, 6);
        AccountGrant grant = store.grantFor(appId);
        if (grant == null) return new LicenceResult("not_launched", null, null, 6);
        if (((String) grant.accountId).length() == 0) return new LicenceResult("signed_out", null, null, 6);

        // Cached licences are keyed by account, package and device key.
        String cacheKey = (String) grant.accountId + "|" + appId + "|" + deviceKeyClean;
        // With no grant token to redeem, the status stays "offline", so a cache miss reports
        // offline.
        String status = "offline";
        // An empty token means the grant was already spent, so no request is made and only the
        // cache can answer.
        if (((String) grant.grantToken).length() > 0) {
            String grantToken = (String) grant.grantToken;
            Long versionCode = null;
            try {
                // If the package is not found, versionCode stays null and is left out of the body.
                PackageInfo pi = packageManager.getPackageInfo(appId, 0);
                // getLongVersionCode exists from API 28; older releases only offer the int field.
                versionCode = Build.VERSION.SDK_INT >= 28 ? pi.getLongVersionCode()
                        : (long) pi.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {}
            JSONObject body = new JSONObject()
                    .put("grant", grantToken)
                    .put("packageName", appId)
                    .put("certSha256", certSha)
                    .put("deviceKey", deviceKeyClean);
            // versionCode is sent only when it lies between 1 and 2100000000, so 0 or 3000000000
            // is omitted.
            if (versionCode != null && versionCode.longValue() >= 1
                    && versionCode.longValue() <= 2100000000L) {
                body.put("versionCode", versionCode.longValue());
            }

            RedeemResult attempt = redeem(body);
            // An "offline" result leaves the token stored so that a later call can retry the
            // redeem.
            if (!NullSafeStrings.areEqual(attempt.status, "offline")) {
                // The server has answered, so the one-time grant is used up.
                synchronized (store) {
                    String stored = store.grants.getString(appId, null);
                    if (stored != null) {
                        JSONObject storedGrant = parseJson(stored);
                        if (storedGrant != null && NullSafeStrings.areEqual(storedGrant.optString("grant"), grantToken)) {
                            SharedPreferences.Editor editor = store.grants.edit();
                            // The same grant JSON is written back with "grant" emptied and its
                            // other fields kept, so the next call skips redeeming.
                            editor.putString(appId, storedGrant.put("grant", "").toString());
                            editor.apply();
                        }
                    }
                }
            }
            if (attempt.licence != null) {
                SharedPreferences.Editor editor = store.licences.edit();
                // exp is later compared against the current time in seconds, both here and in
                // resolvePlayer.
                editor.putString(cacheKey,
                        new JSONObject().put("licence", attempt.licence).put("exp", attempt.expiresAt).toString());
                editor.apply();
                return new LicenceResult("ok", null, attempt.licence, 2);
            }
            status = attempt.status;
            // A definitive refusal returns at once without consulting the cache. A non-definitive
            // one falls through to the cached licence.
            if (attempt.definitive) {
                return new LicenceResult(status, attempt.message, null, 4);
            }
        }

        String cachedText = store.licences.getString(cacheKey, null);
        String cached = null;
        if (cachedText != null) {
            JSONObject entry = parseJson(cachedText);
            // optLong gives 0 for a missing or unreadable exp, so such an entry counts as expired.
            // With exp 1000 the licence is valid at second 999 but not at 1000.
            if (entry != null && entry.optLong("exp") > System.currentTimeMillis() / 1000L) {
                cached = entry.optString("licence");
                if (cached.length() == 0) {
                    cached = null;
                }
            }
        }
        // A cache hit reports "ok" even right after a non-definitive redeem failure.
        if (cached != null) return new LicenceResult("ok", null, cached, 2);
        // Otherwise the caller gets "offline" when there was no token, or the non-definitive
        // status the server gave.
        return new LicenceResult(status, null, null, 6);
    }

    /** Posts the grant to the Platform; any I/O failure counts as offline. */
    private static RedeemResult redeem(JSONObject body) throws JSONException {
        HttpURLConnection connection;
        try {
            // A failure to build the URL or open the connection is reported as offline, the same
            // as later I/O errors.
            String url = PlatformUrls.base('/') + "/api/v1/licences/redeem";
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            return new RedeemResult(null, 0L, "offline", null, false);
        }
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(TextEncoding.CHARSET));
            }
            int responseCode = connection.getResponseCode();
            // Bodies of non-2xx responses come from the error stream, which may be null. The
            // resulting empty text fails to parse and gives a null response.
            InputStream stream = (200 <= responseCode && responseCode < 300)
                    ? connection.getInputStream() : connection.getErrorStream();
            String text;
            if (stream == null) {
                text = "";
            } else {
                try (InputStream in = stream) {
                    text = new String(StreamUtils.readBytes(in), TextEncoding.CHARSET);
                }
            }
            JSONObject response = parseJson(text);
            // Only status 200 with a non-empty licence counts as success. Other 2xx codes go
            // through error classification.
            if (responseCode == 200 && response != null && response.optString("licence").length() > 0) {
                String licence = response.getString("licence");
                long expiresAt = MultiFactory.parseEpochSeconds(response.optString("expiresAt"));
                return new RedeemResult(licence, expiresAt, "ok", null, true);
            }
            JSONObject error = (response != null) ? response.optJSONObject("error") : null;
            String code = (error != null) ? error.optString("code") : null;
            // A missing error code is classified as the empty string. The outcome's first item is
            // the status and its second says whether the refusal is definitive.
            ValuePair outcome = MultiFactory.mapErrorCode(code != null ? code : "");
            String message = null;
            if (error != null) {
                message = error.optString("message");
                // Only a device-limit refusal passes the server's message on.
                if (message.length() == 0 || !NullSafeStrings.areEqual(outcome.first, "device_limit")) {
                    message = null;
                }
            }
            boolean definitive = (Boolean) outcome.second;
            return new RedeemResult(null, 0L, (String) outcome.first, message, definitive);
        } catch (IOException e) {
            // Only the exception's class name is logged.
            Log.i("DormeraLicences",
                    "Couldn't reach the Platform for a licence: ".concat(e.getClass().getSimpleName()));
            return new RedeemResult(null, 0L, "offline", null, false);
        } finally {
            // Every path after the connection opened disconnects it, returns included.
            connection.disconnect();
        }
    }

    private static Bundle multiplayer(Context ctx, int callingUid, Bundle extras)
            throws JSONException, IOException, NoSuchAlgorithmException {
        PlayerService service = PlayerService.Companion.forContext(ctx);
        // The store comes from the service's context, so this path reads the same grants and
        // licences as the licence path.
        LicenseStore store = LicenseStore.factory.getInstance(service.context);
        // resolved.first holds the AppIdentity, or null on refusal. In that case resolved.second
        // is the status sent back to the caller.
        ValuePair resolved = resolvePlayer(store, callingUid);
        CallingGame app = (CallingGame) resolved.first;
        String status = (String) resolved.second;
        if (app == null) {
            return ResultBundles.create(status, null);
        }
        String op = (extras != null) ? extras.getString("op") : null;
        Bundle bundle;
        try {
            // A missing op becomes "" and falls to the default branch, which asks the user to
            // update.
            if (op == null) {
                op = "";
            }
            switch (op) {
                case "accept": {
                    String inviteId = (extras != null) ? extras.getString("inviteId") : null;
                    // Missing identifiers are passed as empty strings rather than null.
                    bundle = service.acceptInvite(app, inviteId != null ? inviteId : "");
                    break;
                }
                case "invite": {
                    String playerId = (extras != null) ? extras.getString("playerId") : null;
                    if (playerId == null) {
                        playerId = "";
                    }
                    String code = (extras != null) ? extras.getString("code") : null;
                    bundle = service.sendInvite(app, playerId, code != null ? code : "");
                    break;
                }
                case "launch": {
                    bundle = ResultBundles.create("ok", null);
                    // The reply is "ok" whether or not launch yields a join code. joinCode is
                    // added only when present.
                    String joinCode = service.consumeJoinCode(app);
                    if (joinCode != null) {
                        bundle.putString("joinCode", joinCode);
                    }
                    break;
                }
                case "friends":
                    bundle = ResultBundles.create("ok", null);
                    // Friends and invites are sent as their toString text, so the caller must
                    // parse them.
                    bundle.putString("friends", service.listFriends(app).toString());
                    break;
                case "token":
                    bundle = service.getToken(app);
                    break;
                case "invites":
                    bundle = ResultBundles.create("ok", null);
                    bundle.putString("invites", service.listInvites(app).toString());
                    break;
                default:
                    bundle = ResultBundles.create("error", "Update DORMERA one to play online.");
                    break;
            }
        } catch (LookException e) {
            // A PlatformException becomes a reply carrying its status and message rather than a
            // thrown exception.
            bundle = ResultBundles.create(e.code, e.getMessage());
        }
        return bundle;
    }

    /** The caller may play online only while it holds an unexpired cached licence for its account. */
    private static ValuePair resolvePlayer(LicenseStore store, int callingUid) throws NoSuchAlgorithmException {
        Context storeContext = store.context;
        PackageManager packageManager = storeContext.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(callingUid);
        String appId = (packages != null && packages.length == 1) ? packages[0] : null;
        if (appId == null) return new ValuePair(null, "not_this_copy");
        if (appId.equals(storeContext.getPackageName())) return new ValuePair(null, "error");
        String certSha = MultiFactory.getSigningDigest(packageManager, appId);
        if (certSha == null) return new ValuePair(null, "not_this_copy");
        AccountGrant grant = store.grantFor(appId);
        if (grant == null) return new ValuePair(null, "not_launched");
        String accountId = (String) grant.accountId;
        if (accountId.length() == 0) return new ValuePair(null, "signed_out");

        long now = System.currentTimeMillis() / 1000L;
        Map<String, ?> all = store.licences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // The trailing "|" in the prefix stops package "com.x" from matching entries cached
            // for "com.x.y".
            if (key.startsWith(accountId + "|" + appId + "|")) {
                String text = (value instanceof String) ? (String) value : null;
                if (text != null) {
                    Long exp;
                    try {
                        // A malformed entry is skipped rather than failing the call. A missing exp
                        // reads as 0 and counts as expired.
                        exp = new JSONObject(text).optLong("exp");
                    } catch (Throwable t) {
                        exp = null;
                    }
                    if (exp != null && exp.longValue() > now) {
                        return new ValuePair(new CallingGame(appId, certSha, accountId), "ok");
                    }
                }
            }
        }
        // Having no valid cached licence gives the same status as having no grant at all.
        return new ValuePair(null, "not_launched");
    }

    /** Parses JSON, or returns null when the text isn't valid JSON. */
    private static JSONObject parseJson(String text) {
        try {
            // Any failure, not only JSONException, yields null, so callers need just a null check.
            return new JSONObject(text);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Only call is served. The table operations return null or 0 and store nothing.
     */
    @Override
    public final Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override
    public final String getType(Uri u) { return null; }
    @Override
    public final Uri insert(Uri u, ContentValues v) { return null; }
    @Override
    public final int delete(Uri u, String s, String[] a) { return 0; }
    @Override
    public final int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception is thrown unchanged. The declared
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
