package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Shared helpers. */
public abstract class GameInstallParser {
    /** The service features the telemetry client needs: none in particular. */
    public static final ParcelItem[] TELEMETRY_FEATURES = new ParcelItem[0];

    /** Runs block(value) right here in context, with the thread context of context applied. */
    public static Object runWithContext(ExecutionContext context, Object value, Object countOrElement, TwoArgFunction block, Resumable continuation) {
        Object oldValue = MatrixMath.saveThreadContext(context, countOrElement);
        try {
            return block.invoke(value, new ForwardingHolder(continuation, context));
        } finally {
            MatrixMath.restoreThreadContext(context, oldValue);
        }
    }

    /**
     * Runs block in scope right here: returns its result once it and the scope's children are done,
     * else COROUTINE_SUSPENDED, and the scope resumes the caller later. A failure is thrown.
     */
    public static Object runInScope(ScopedCoroutine scope, Object receiver, TwoArgFunction block) {
        Object result;
        try {
            result = block.invoke(receiver, scope);
        } catch (Throwable e) {
            result = new CompletedWithError(e, false);
        }
        if (result == SuspendMarker.COROUTINE_SUSPENDED) return result;
        Object state = scope.tryMakeCompleting(result);
        if (state == Closeables.STILL_COMPLETING) return SuspendMarker.COROUTINE_SUSPENDED;
        if (state instanceof CompletedWithError) throw GameInstallParser.<RuntimeException>rethrow(((CompletedWithError) state).cause);
        return Closeables.unbox(state);
    }

    /**
     * A game build from the page's JSON: slug, packageName, versionCode, url, sizeBytes, sha256 and
     * an optional signerSha256. A missing key throws JSONException.
     */
    public static GameBuild parseBuild(JSONObject json) throws JSONException {
        String signer = json.optString("signerSha256");
        return new GameBuild(json.getString("slug"), json.getString("packageName"), json.getLong("versionCode"),
                json.getString("url"), json.getLong("sizeBytes"), json.getString("sha256"), signer.length() > 0 ? signer : null);
    }

    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
