/*
 * Gives calling games access to the player service on the platform: friends, multiplayer invites,
 * multiplayer tokens and one-time join codes. Each public request goes through authorizedRequest,
 * which picks the stored account whose player id matches the caller, then sends the request with a
 * bearer token. Sessions are read from the encrypted store through loadSession, and getAccessToken
 * or refreshToken renews them under lock, so only one refresh runs at a time. accountIds caches
 * which player id each access token belongs to, which avoids repeating the /me lookup. Server
 * failures become LookException codes through toException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerService {
    public static final BundleJsonParser Companion = new BundleJsonParser();
    /**
     * Ids must be 1 to 64 characters of ASCII letters, digits, underscore or hyphen; invite and
     * friend ids are checked against this before being put into URLs.
     */
    public static final RegexMatcher idPattern = new RegexMatcher("^[A-Za-z0-9_-]{1,64}$");
    public static volatile PlayerService instance;
    /**
     * Maps an access token to the player id it belongs to; it is cleared once it holds more than
     * 64 entries, so it stays bounded.
     */
    public final ConcurrentHashMap accountIds;
    public final Context context;
    /**
     * Serialises token refreshes, so that two threads never spend the same refresh token.
     */
    public final Object lock;
    /**
     * Holds "vault.<playerId>" entries naming the remembered account key and "join.<packageName>"
     * entries holding pending join codes.
     */
    public final SharedPreferences prefs;
    public final EncryptedAccountStore tokenStore;

    public PlayerService(Context context) {
        this.context = context.getApplicationContext();
        this.tokenStore = new EncryptedAccountStore(this.context, (byte) 0);
        this.prefs = this.context.getSharedPreferences("multiplayer", Context.MODE_PRIVATE);
        this.lock = new Object();
        this.accountIds = new ConcurrentHashMap();
    }

    /**
     * Any IOException, whether opening, writing or reading, turns into a LookException with code
     * "offline"; HTTP error statuses instead return normally with the error body parsed.
     */
    public static ApiResponse send(String method, String path, String accessToken, JSONObject body) throws LookException {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(PlatformUrls.base('/') + "/api/v1/player" + path).openConnection();
        } catch (IOException e) {
            throw new LookException("offline");
        }
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer ".concat(accessToken));
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream outputStream = connection.getOutputStream();
                try {
                    outputStream.write(body.toString().getBytes(TextEncoding.CHARSET));
                } catch (Throwable th) {
                    Closeables.closeFinally(outputStream, th);
                    throw th;
                }
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            // Non-2xx responses are read from the error stream so that the server's error JSON
            // reaches toException.
            if (200 <= responseCode && responseCode < 300) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            String text;
            if (inputStream == null) {
                text = "";
            } else {
                try {
                    text = new String(StreamUtils.readBytes(inputStream), TextEncoding.CHARSET);
                } catch (Throwable th) {
                    Closeables.closeFinally(inputStream, th);
                    throw th;
                }
                inputStream.close();
            }
            // A body that isn't a JSON object is reported as a null body.
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (Throwable unused) {
                json = null;
            }
            return new ApiResponse(responseCode, json);
        } catch (IOException e) {
            Log.i("DormeraMultiplayer", "Couldn't reach the Platform: ".concat(e.getClass().getSimpleName()));
            throw new LookException("offline");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The returned code follows a fixed priority: 401 always means "signed_out", then specific
     * error codes, then 503, then 429, then three codes passed through as is, then 404, and
     * otherwise "error". For example, a 429 whose code is "not_friends" becomes "rate_limited",
     * and a 404 with an unknown code becomes "not_found". The message is null when the body has no
     * non-empty error.message.
     */
    public static LookException toException(ApiResponse apiResponse) {
        JSONObject jSONObject = (JSONObject) apiResponse.body;
        String message;
        JSONObject optJSONObject;
        if (jSONObject == null || (optJSONObject = jSONObject.optJSONObject("error")) == null || (message = optJSONObject.optString("message")) == null || message.length() == 0) {
            message = null;
        }
        int status = apiResponse.code;
        String errorCode = null;
        if (jSONObject != null) {
            JSONObject optJSONObject2 = jSONObject.optJSONObject("error");
            if (optJSONObject2 != null) {
                errorCode = optJSONObject2.optString("code");
            }
        }
        if (errorCode == null) {
            errorCode = "";
        }
        return new LookException(status != 401 ? errorCode.equals("account_suspended") ? "signed_out" : errorCode.equals("not_owned") ? "not_owned" : errorCode.equals("not_online") ? "not_online" : (errorCode.equals("package_mismatch") || errorCode.equals("game_not_found")) ? "not_this_copy" : (errorCode.equals("multiplayer_unavailable") || status == 503) ? "unavailable" : status == 429 ? "rate_limited" : (errorCode.equals("not_friends") || errorCode.equals("privacy_restricted") || errorCode.equals("invite_expired")) ? errorCode : status == 404 ? "not_found" : "error" : "signed_out", message);
    }

    /**
     * The invite is accepted only if its id appears in the caller's current invite list, so an id
     * for another game or player is reported as gone rather than being sent to the server.
     */
    public final Bundle acceptInvite(CallingGame caller, String inviteId) throws UnsupportedEncodingException, JSONException, LookException {
        if (!idPattern.matches(inviteId)) {
            throw new LookException("not_found", "That invite is gone.");
        }
        JSONArray invites = listInvites(caller);
        IntSpan range = LookParser.rangeUntil(0, invites.length());
        Iterator it = range.iterator();
        while (true) {
            IntSpanIterator it2 = (IntSpanIterator) it;
            if (!it2.hasMore) {
                break;
            }
            JSONObject invite = invites.optJSONObject(it2.next());
            if (NullSafeStrings.areEqual(invite != null ? invite.optString("id") : null, inviteId)) {
                JSONObject accepted = authorizedRequest(caller.playerId, "POST", "/multiplayer/invites/" + inviteId + "/accept", new JSONObject()).optJSONObject("invite");
                if (accepted != null) {
                    String code = accepted.optString("code");
                    if (code != null && code.length() != 0) {
                        Bundle bundle = ResultBundles.create("ok", null);
                        bundle.putString("code", code);
                        return bundle;
                    }
                }
                // Reached when the id matched but the accept response lacks an invite with a
                // non-empty code.
                throw new LookException("error");
            }
        }
        throw new LookException("not_found", "That invite is gone.");
    }

    /**
     * The friend id is checked against idPattern and the lobby code is normalised before anything
     * is sent; a null normalised code means the input was rejected.
     */
    public final Bundle sendInvite(CallingGame caller, String friendId, String lobbyCode) throws IOException, JSONException, LookException {
        if (idPattern.matches(friendId)) {
            String code = BundleJsonParser.normalizeLobbyCode(lobbyCode);
            if (code == null) {
                throw new LookException("error", "That isn't a lobby code.");
            }
            authorizedRequest(caller.playerId, "POST", "/multiplayer/invites", new JSONObject().put("packageName", caller.packageName).put("certSha256", caller.certSha256).put("playerId", friendId).put("code", code));
            return ResultBundles.create("ok", null);
        }
        throw new LookException("error", "Pick a friend to invite.");
    }

    /**
     * Each item's player becomes an object with id, gamertag, online and playing. Items without a
     * player object are skipped. A friend is online when presence exists and its state is anything
     * but "offline", and a missing state counts as offline. playing holds the game title, or JSON
     * null when there is no non-empty title.
     */
    public final JSONArray listFriends(CallingGame caller) throws JSONException, LookException {
        JSONArray items = authorizedRequest(caller.playerId, "GET", "/friends", null).optJSONArray("items");
        if (items == null) {
            items = new JSONArray();
        }
        IntSpan range = LookParser.rangeUntil(0, items.length());
        ArrayList arrayList = new ArrayList();
        Iterator it = range.iterator();
        while (true) {
            IntSpanIterator it2 = (IntSpanIterator) it;
            if (!it2.hasMore) {
                break;
            }
            JSONObject item = items.optJSONObject(it2.next());
            JSONObject player;
            JSONObject friend = null;
            if (item != null && (player = item.optJSONObject("player")) != null) {
                JSONObject presence = player.optJSONObject("presence");
                boolean online = presence != null && !NullSafeStrings.areEqual(presence.optString("state", "offline"), "offline");
                JSONObject entry = new JSONObject().put("id", player.optString("id")).put("gamertag", player.optString("gamertag")).put("online", online);
                Object playing = JSONObject.NULL;
                if (presence != null) {
                    JSONObject game = presence.optJSONObject("game");
                    if (game != null) {
                        String title = game.optString("title");
                        if (title != null && title.length() != 0) {
                            playing = title;
                        }
                    }
                }
                friend = entry.put("playing", playing);
            }
            if (friend != null) {
                arrayList.add(friend);
            }
        }
        // The list is ordered by the two sort keys in turn, the second breaking ties in the first.
        SortKey[] sortKeys = {new SortKey((byte) 4), new SortKey((byte) 5)};
        List sorted = CollectionUtils.sortedList(arrayList, new MultiKeyComparator(sortKeys));
        return new JSONArray(sorted);
    }

    /**
     * Invites are filtered server-side by the caller's package and certificate digest; only the
     * package name is URL-encoded. Each entry is flattened to id, code, from.id, from.gamertag and
     * expiresAt, and a missing sender gives empty strings.
     */
    public final JSONArray listInvites(CallingGame caller) throws UnsupportedEncodingException, JSONException, LookException {
        JSONArray items = authorizedRequest(caller.playerId, "GET", "/multiplayer/invites?packageName=" + URLEncoder.encode(caller.packageName, "UTF-8") + "&certSha256=" + caller.certSha256, null).optJSONArray("items");
        if (items == null) {
            items = new JSONArray();
        }
        IntSpan range = LookParser.rangeUntil(0, items.length());
        ArrayList arrayList = new ArrayList();
        Iterator it = range.iterator();
        while (true) {
            IntSpanIterator it2 = (IntSpanIterator) it;
            if (!it2.hasMore) {
                return new JSONArray((Collection) arrayList);
            }
            JSONObject invite = items.optJSONObject(it2.next());
            JSONObject entry = null;
            if (invite != null) {
                JSONObject from = invite.optJSONObject("from");
                entry = new JSONObject().put("id", invite.optString("id")).put("code", invite.optString("code"));
                JSONObject sender = new JSONObject();
                String senderId = from != null ? from.optString("id") : null;
                if (senderId == null) {
                    senderId = "";
                }
                JSONObject senderEntry = sender.put("id", senderId);
                String gamertag = from != null ? from.optString("gamertag") : null;
                entry = entry.put("from", senderEntry.put("gamertag", gamertag != null ? gamertag : "")).put("expiresAt", invite.optString("expiresAt"));
            }
            if (entry != null) {
                arrayList.add(entry);
            }
        }
    }

    /**
     * Returns null when nothing is stored, when the stored text is not a JSON object, or when its
     * access token "a" is empty. raw keeps the exact stored text so callers can detect a
     * concurrent replacement by string comparison.
     */
    public final TokenSession loadSession(String str) {
        String valueValue = this.tokenStore.readValue(str);
        if (valueValue.length() == 0) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(valueValue);
        } catch (Throwable unused) {
            json = null;
        }
        if (json != null) {
            String strOptString = json.optString("a");
            if (strOptString.length() != 0) {
                String str2 = strOptString;
                // "ae" is the access-token expiry in epoch milliseconds (0 when absent) and "r"
                // the refresh token.
                return new TokenSession(valueValue, str2, json.optLong("ae"), json.optString("r"));
            }
        }
        return null;
    }

    /**
     * Must run while holding lock. str is the account key, str2 is an optional player id to cache
     * for the new token, and tokenSession is the session the caller found stale. A stored session
     * that vanished, an empty refresh token, or a 401/403 from /auth/refresh all end in
     * "signed_out". Other failures go through toException.
     */
    public final String refreshToken(String str, String str2, TokenSession tokenSession) throws JSONException, LookException {
        TokenSession sessionLoadSession = loadSession(str);
        if (sessionLoadSession == null) {
            throw new LookException("signed_out");
        }
        // Another caller already stored a fresh session since the given one was read.
        if (tokenSession != null && !sessionLoadSession.raw.equals(tokenSession.raw) && sessionLoadSession.isValid(System.currentTimeMillis())) {
            return sessionLoadSession.accessToken;
        }
        if (NullSafeStrings.inForeground) {
            // Wait for the other refresh to store a new session instead of refreshing here.
            long deadline = SystemClock.elapsedRealtime() + 6000L;
            // Polls every 250 ms for up to 6 seconds, which is about 24 checks, and succeeds as
            // soon as a different session that is still valid appears.
            while (SystemClock.elapsedRealtime() < deadline) {
                SystemClock.sleep(250L);
                TokenSession latest = loadSession(str);
                if (latest == null) {
                    throw new LookException("signed_out");
                }
                if (!latest.raw.equals(sessionLoadSession.raw) && latest.isValid(System.currentTimeMillis())) {
                    return latest.accessToken;
                }
            }
            throw new LookException("unavailable", "DORMERA one is busy. Try again in a moment.");
        }
        if (sessionLoadSession.refreshToken.length() == 0) {
            throw new LookException("signed_out");
        }
        ApiResponse apiResponseSend = send("POST", "/auth/refresh", null, new JSONObject().put("refreshToken", sessionLoadSession.refreshToken));
        JSONObject jSONObject = (JSONObject) apiResponseSend.body;
        int i = apiResponseSend.code;
        if (i == 401 || i == 403) {
            throw new LookException("signed_out");
        }
        if (200 <= i && i < 300 && jSONObject != null) {
            String strOptString = jSONObject.optString("accessToken");
            if (strOptString.length() != 0) {
                String string = jSONObject.getString("accessToken");
                JSONObject jSONObjectPut = new JSONObject().put("a", string);
                String strOptString2 = jSONObject.optString("accessTokenExpiresAt");
                Object obj2;
                try {
                    // An expiry that Instant.parse rejects is stored as 0.
                    obj2 = Long.valueOf(Instant.parse(strOptString2).toEpochMilli());
                } catch (Throwable th) {
                    obj2 = new FailureResult(th);
                }
                // getString throws JSONException when the response has no refreshToken, so a
                // partial response never overwrites the stored session.
                String string2 = jSONObjectPut.put("ae", ((Number) (obj2 instanceof FailureResult ? 0 : obj2)).longValue()).put("r", jSONObject.getString("refreshToken")).toString();
                // Only overwrite the stored session if nobody replaced it meanwhile.
                if (this.tokenStore.readValue(str).equals(sessionLoadSession.raw)) {
                    this.tokenStore.writeValue(str, string2);
                }
                if (str2 != null) {
                    ConcurrentHashMap map = this.accountIds;
                    if (map.size() > 64) {
                        map.clear();
                    }
                    map.put(string, str2);
                }
                return string;
            }
        }
        throw toException(apiResponseSend);
    }

    /**
     * The token is returned only if the server confirms that it was issued for the calling player.
     * expiresAt in the response is converted from epoch seconds to milliseconds, so 120 becomes
     * 120000.
     */
    public final Bundle getToken(CallingGame olVar) throws JSONException, LookException {
        JSONObject jSONObjectAuthorizedRequest = authorizedRequest(olVar.playerId, "POST", "/multiplayer/token", new JSONObject().put("packageName", olVar.packageName).put("certSha256", olVar.certSha256));
        JSONObject jSONObjectOptJSONObject = jSONObjectAuthorizedRequest.optJSONObject("player");
        if (!NullSafeStrings.areEqual(jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optString("id") : null, olVar.playerId)) {
            throw new LookException("error");
        }
        Bundle bundleH = ResultBundles.create("ok", null);
        bundleH.putString("token", jSONObjectAuthorizedRequest.getString("token"));
        bundleH.putString("relayUrl", jSONObjectAuthorizedRequest.getString("relayUrl"));
        MultiFactory stringUtils = LicenseStore.factory;
        String strOptString = jSONObjectAuthorizedRequest.optString("expiresAt");
        bundleH.putLong("expiresAt", MultiFactory.parseEpochSeconds(strOptString) * 1000L);
        return bundleH;
    }

    /**
     * The valid case returns without taking lock. The stale session is handed to refreshToken so
     * that it can tell whether another thread already replaced it while this one waited for the
     * lock.
     */
    public final String getAccessToken(String str, String str2) throws JSONException, LookException {
        TokenSession sessionLoadSession = loadSession(str);
        if (sessionLoadSession == null) {
            throw new LookException("signed_out");
        }
        if (sessionLoadSession.isValid(System.currentTimeMillis())) {
            return sessionLoadSession.accessToken;
        }
        String strRefreshToken;
        synchronized (this.lock) {
            strRefreshToken = refreshToken(str, str2, sessionLoadSession);
        }
        return strRefreshToken;
    }

    /**
     * str is the player id, str2 the HTTP method, str3 the path and jSONObject the optional body.
     * A 2xx response returns its body, or an empty object when it had none. Any other status
     * throws through toException.
     */
    public final JSONObject authorizedRequest(String str, String str2, String str3, JSONObject jSONObject) throws JSONException, LookException {
        String preferred = this.prefs.getString("vault.".concat(str), null);
        EncryptedAccountStore store = this.tokenStore;
        ArrayList accountKeys;
        synchronized (store) {
            accountKeys = new ArrayList();
            candidates:
            for (Object key : store.preferences.getAll().keySet()) {
                String name = (String) key;
                // Only keys starting with "acct." that are under 65 characters long and use ASCII
                // letters, digits or "._:-" are treated as stored accounts.
                if (name.startsWith("acct.")) {
                    int length = name.length();
                    if (1 <= length && length < 65) {
                        for (int i = 0; i < name.length(); i++) {
                            char charAt = name.charAt(i);
                            if ((!Character.isLetterOrDigit(charAt) || charAt >= '\u0080') && !StringUtils.containsChar("._:-", charAt)) {
                                continue candidates;
                            }
                        }
                        accountKeys.add(name);
                    }
                }
            }
        }
        // Find the stored account that belongs to the player, trying the remembered one first.
        Iterator iterator = CollectionUtils.sortedList(accountKeys, new KeyComparator(preferred, (byte) 1)).iterator();
        String account = null;
        while (iterator.hasNext()) {
            String candidate = (String) iterator.next();
            TokenSession session = loadSession(candidate);
            if (session == null) {
                continue;
            }
            // A cached mapping to this player selects the account without any network call.
            if (NullSafeStrings.areEqual(this.accountIds.get(session.accessToken), str)) {
                account = candidate;
                break;
            }
            // A token already cached as belonging to another player is skipped without contacting
            // the server.
            if (this.accountIds.containsKey(session.accessToken)) {
                continue;
            }
            String token;
            try {
                token = getAccessToken(candidate, null);
            } catch (LookException lookException) {
                // Being offline aborts the whole search, while any other failure on one account
                // only skips that account.
                if (NullSafeStrings.areEqual(lookException.code, "offline")) {
                    throw lookException;
                }
                continue;
            }
            // Asks the server whose token this is, then caches the answer even when it belongs to
            // a different player.
            ApiResponse me = send("GET", "/me", token, null);
            int status = me.code;
            if (200 > status || status >= 300) {
                continue;
            }
            JSONObject meBody = (JSONObject) me.body;
            String id = meBody != null ? meBody.optString("id") : null;
            if (id == null) {
                id = "";
            }
            if (id.length() > 0) {
                ConcurrentHashMap map = this.accountIds;
                if (map.size() > 64) {
                    map.clear();
                }
                map.put(token, id);
            }
            if (!id.equals(str)) {
                continue;
            }
            // Remembers the matching account, so the next search tries it first.
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("vault.".concat(str), candidate);
            editor.apply();
            account = candidate;
            break;
        }
        if (account == null) {
            throw new LookException("signed_out");
        }
        ApiResponse apiResponseSend = send(str2, str3, getAccessToken(account, str), jSONObject);
        if (apiResponseSend.code == 401) {
            JSONObject jSONObject2 = (JSONObject) apiResponseSend.body;
            String string = null;
            if (jSONObject2 != null) {
                JSONObject optJSONObject = jSONObject2.optJSONObject("error");
                if (optJSONObject != null) {
                    string = optJSONObject.optString("code");
                }
            }
            // Only an explicit "token_expired" 401 triggers one refresh and one retry; other 401s
            // fall through to toException as "signed_out".
            if ((string == null ? "" : string).equals("token_expired")) {
                TokenSession sessionLoadSession = loadSession(account);
                String strOptString;
                synchronized (this.lock) {
                    strOptString = refreshToken(account, str, sessionLoadSession);
                }
                apiResponseSend = send(str2, str3, strOptString, jSONObject);
            }
        }
        int i = apiResponseSend.code;
        if (200 > i || i >= 300) {
            throw toException(apiResponseSend);
        }
        JSONObject jSONObject3 = (JSONObject) apiResponseSend.body;
        return jSONObject3 == null ? new JSONObject() : jSONObject3;
    }

    /**
     * The read and the removal happen together under this object's monitor, so each stored join
     * code is handed out at most once even with concurrent callers. The code is returned only if
     * it was stored for the calling player, is non-empty, and its "at" time lies between 0 and
     * 600000 ms before now. For example, a code stored 300000 ms ago qualifies. A malformed entry
     * gives null.
     */
    public final String consumeJoinCode(CallingGame joinCode) {
        String strOptString = null;
        String string;
        synchronized (this) {
            string = this.prefs.getString("join." + joinCode.packageName, null);
            if (string != null) {
                SharedPreferences.Editor editorEdit = this.prefs.edit();
                editorEdit.remove("join." + joinCode.packageName);
                editorEdit.apply();
            }
        }
        if (string != null) {
            try {
                JSONObject json = new JSONObject(string);
                boolean zA = NullSafeStrings.areEqual(json.optString("account"), joinCode.playerId);
                long jCurrentTimeMillis = System.currentTimeMillis() - json.optLong("at");
                // A stored join code is only honoured for ten minutes.
                boolean z = 0 <= jCurrentTimeMillis && jCurrentTimeMillis < 600001;
                strOptString = json.optString("code");
                if (!zA || !z || strOptString.length() == 0) {
                    strOptString = null;
                }
            } catch (Throwable unused) {
                strOptString = null;
            }
        }
        return strOptString;
    }
}
