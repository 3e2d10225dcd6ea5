/*
 * Packs a target, one argument and a kind byte into one Runnable, so that many small deferred
 * actions can share a single class. run casts both fields to the types its kind expects and
 * carries out that action. Kinds 16 and 17 check a download URL and then queue kind 9 or kind 12
 * on an executor. Those kinds download, verify and install a game package or a look, posting
 * status strings as they go. Kinds 2 and 3 complete the late providers and set providers that
 * ComponentRuntime hands out as tasks. Any throwable, checked ones included, leaves run unwrapped.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.StrictMode;

import com.dormera.one.MainActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

import org.json.JSONObject;

// Runs one of several deferred actions, selected by kind, on a target with one argument.
public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the case in run. The values 0 to 18 have cases of their own, and any other byte
     * value, negative ones included, falls to the default case.
     */
    public final byte kind;
    /**
     * The receiver of the action, cast to a different type for each kind. A kind paired with the
     * wrong target fails with ClassCastException inside run.
     */
    public final Object target;
    public final Object argument;

    public BackgroundTask2(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The whole switch sits in one try. Checked exceptions, such as the JSONException that put
        // can throw in kind 14, therefore leave run through rethrowUnchecked.
        try {
            switch (kind) {
                case 0:
                {
                    StateEventHandler eventHandler = (StateEventHandler) target;
                    JSONObject message = (JSONObject) argument;
                    // The handler runs on whichever thread runs this task.
                    eventHandler.invoke(message);
                    break;
                }
                case 1:
                {
                    CallbackHost target = (CallbackHost) this.target;
                    androidx.activity.OnBackPressedDispatcher callback = (androidx.activity.OnBackPressedDispatcher) argument;
                    int i = CallbackHost.sequence;
                    // The refresh is posted to the host's dispatcher instead of being run on this
                    // thread.
                    target.dispatcher.post(new CallbackHost.Refresh(callback, target));
                    break;
                }
                case 2:
                {
                    LateProvider target = (LateProvider) this.target;
                    ComponentProvider provider = (ComponentProvider) argument;
                    // A late provider accepts a delegate only once. While it still holds
                    // EMPTY_PROVIDER, the delegate is swapped in under the provider's lock and the
                    // held handler is cleared. A second call reaches illegalState instead.
                    if (target.delegate == LateProvider.EMPTY_PROVIDER) {
                        GlErrorLog loaded;
                        synchronized (target) {
                            loaded = target.handler;
                            target.handler = null;
                            target.delegate = provider;
                        }

                        loaded.getClass();
                    } else {
                        GlErrorLog.illegalState("provide() can be called only once.");
                    }
                    break;
                }
                case 3:
                {
                    LazySetProvider target = (LazySetProvider) this.target;
                    ComponentProvider provider = (ComponentProvider) argument;
                    synchronized (target) {
                        // Before the set's values exist, values is null and the provider is only
                        // recorded. After that, its instance is added directly, so a contribution
                        // that arrives late still reaches a set already built.
                        if (target.values == null) {
                            target.providers.add(provider);
                        } else {
                            target.values.add(provider.get());
                        }
                    }
                    break;
                }
                case 4:
                {
                    StickSoundPlayer catalog = (StickSoundPlayer) target;
                    HashMap groups = (HashMap) argument;
                    catalog.soundGroups = groups;
                    catalog.expirePending();
                    break;
                }
                case 5:
                {
                    NamedThreadFactory factory = (NamedThreadFactory) target;
                    Runnable runnable = (Runnable) argument;
                    // Priority and, when one is configured, the StrictMode policy are set on the
                    // current thread before the wrapped runnable starts, so both apply to its
                    // work.
                    android.os.Process.setThreadPriority(factory.threadPriority);
                    StrictMode.ThreadPolicy policy = factory.strictPolicy;
                    if (policy != null) {
                        StrictMode.setThreadPolicy(policy);
                    }

                    runnable.run();
                    break;
                }
                case 6:
            {
                Callable callable = (Callable) target;
                ResolvableTask settableFuture = (ResolvableTask) argument;

                try {
                    Object result = callable.call();
                    SettableResult waiter = (SettableResult) settableFuture.future;
                    // A null result is stored as FutureState.NULL_VALUE, because null in the slot
                    // is what the compare-and-set expects as unset. complete runs only for the
                    // call whose swap from null succeeds. An exception thrown by call goes to
                    // setException instead.
                    Object safeResult = result == null ? FutureState.NULL_VALUE : result;
                    if (FutureState.ATOMIC.casValue(waiter, null, safeResult)) {
                        FutureState.complete(waiter);
                    }
                } catch (Exception e) {
                    settableFuture.setException(e);
                }
                break;
            }
                case 7:
            {
                DeviceStatusReporter target = (DeviceStatusReporter) this.target;
                target.networkStatus = (JSONObject) argument;
                target.publishStatus();
                break;
            }
                case 8:
                {
                    GameInstaller target = (GameInstaller) this.target;
                    JSONObject message = (JSONObject) argument;
                    StateEventHandler eventHandler = target.library;
                    // getClass() throws NullPointerException for a null message before the library
                    // handler is reached.
                    message.getClass();
                    eventHandler.invoke(message);
                    break;
                }
                case 9:
                {
                    GameInstaller target = (GameInstaller) this.target;
                    GameBuild build = (GameBuild) argument;
                    target.gamesDir.mkdirs();
                    // Every character other than a letter, digit, dot, underscore or hyphen
                    // becomes an underscore. For example, the slug "my game/1" gives the file
                    // my_game_1.apk directly inside gamesDir.
                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9._-]");
                    pattern.getClass();
                    String sanitizedSlug = pattern.matcher(build.slug).replaceAll("_");
                    sanitizedSlug.getClass();
                    File tmp = new File(target.gamesDir, sanitizedSlug + ".apk");

                    try {
                        // A false from downloadApk ends the flow with no status posted here. On
                        // true the file is verified and installed only if the package manager lets
                        // this app request installs. Otherwise a permission status is posted,
                        // followed by a notify task on the handler.
                        if (target.downloadApk(build, tmp)) {
                            GameInstaller.postStatus(target, build, "verifying", 0L, 0L, null, 28);
                            String error = target.verifyApk(build, tmp);
                            if (error != null) {
                                // The package is deleted before the failure is reported, so a
                                // rejected file is not left in gamesDir.
                                tmp.delete();
                                target.reportFailure(build, error);
                            } else if (!target.packageManager.canRequestPackageInstalls()) {
                                GameInstaller.postStatus(target, build, "permission", 0L, 0L, null, 28);
                                target.handler.post(new StoreNotifyTask(target, (byte) 5));
                            } else {
                                GameInstaller.postStatus(target, build, "installing", 0L, 0L, null, 28);
                                target.installApk(build, tmp);
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from any step in the try, verification included, deletes
                        // the file and is reported with a network prefix. The exception's simple
                        // class name stands in when the message is null, for example "network:
                        // SocketTimeoutException".
                        Throwable failure = e;
                        tmp.delete();
                        String message = failure.getMessage();
                        target.reportFailure(build, "network: " + (message == null ? failure.getClass().getSimpleName() : message));
                    } catch (SecurityException e) {
                        // A SecurityException raised anywhere in the try also deletes the file and
                        // is reported as install-refused with its message.
                        tmp.delete();
                        target.reportFailure(build, "install-refused: " + e.getMessage());
                    }
                    break;
                }
                case 10:
                {
                    ComputeTask task = (ComputeTask) target;
                    TaskResultSink sink = (TaskResultSink) argument;

                    try {
                        sink.setResult(task.compute());
                    } catch (Exception e) {
                        sink.completion.setException(e);
                    }
                    break;
                }
                case 11:
                {
                    JobService target = (JobInfoSchedulerService) this.target;
                    JobParameters param = (JobParameters) argument;
                    int ignored = JobInfoSchedulerService.a;
                    target.jobFinished(param, false);
                    break;
                }
                case 12:
            {
                KitInstaller target = (KitInstaller) this.target;
                LookInstall install = (LookInstall) argument;
                File looksDir = ((LookStore) target.environment).looksDir;
                File dir = new File(looksDir, install.slug);
                File look = new File(dir, install.sha256);
                File cacheLooks = new File(((MainActivity) target.firebaseApp).getCacheDir(), "looks");
                // Building these File objects touches nothing on disk. isWithin below resolves
                // them canonically and can throw IOException outside the inner try, and that
                // exception then leaves run through rethrowUnchecked.
                File dest = new File(((MainActivity) target.firebaseApp).getCacheDir(), "looks/" + install.slug + ".zip");
                // Containment is checked before any file is touched; a slug or sha256 that
                // resolves outside its parent is reported as "invalid-id".
                if (!isWithin(looksDir, dir) || !isWithin(dir, look) || !isWithin(cacheLooks, dest)) {
                    KitInstaller.postProgress(target, install, "failed", 0L, 0L, "invalid-id", 12);
                } else if (new File(look, "look.json").isFile()) {
                    KitInstaller.postProgress(target, install, "installed", 0L, 0L, null, 28);
                } else {
                    File parent = dest.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }

                    try {
                        // As in kind 9, a false from downloadKit ends the flow silently. Otherwise
                        // a non-null string from installKit is the failure reason posted.
                        if (target.downloadKit(install, dest)) {
                            KitInstaller.postProgress(target, install, "verifying", 0L, 0L, null, 28);
                            String error = target.installKit(install, dest);
                            if (error != null) {
                                KitInstaller.postProgress(target, install, "failed", 0L, 0L, error, 12);
                            } else {
                                KitInstaller.postProgress(target, install, "installed", 0L, 0L, null, 28);
                            }
                        }
                    } catch (IOException e) {
                        String message = e.getMessage();
                        KitInstaller.postProgress(target, install, "failed", 0L, 0L,
                                "network: " + (message == null ? e.getClass().getSimpleName() : message), 12);
                    } finally {
                        // The zip is deleted in finally on every path out of the try, success
                        // included, so only the unpacked look remains.
                        dest.delete();
                    }
                }
                    break;
            }
                case 13:
                {
                    KitInstaller target = (KitInstaller) this.target;
                    JSONObject message = (JSONObject) argument;
                    StateEventHandler eventHandler = (StateEventHandler) target.serviceClient;
                    // Same as kind 8, except that the handler is the kit installer's
                    // serviceClient.
                    message.getClass();
                    eventHandler.invoke(message);
                    break;
                }
                case 14:
                {
                    CaptureStore target = (CaptureStore) this.target;
                    String token = (String) argument;
                    ConsoleCallback scriptBridge = (ConsoleCallback) target.bridge;
                    // The token is wrapped as an object with one "token" field and dispatched by
                    // name to the bridge. With Android's JSONObject, putting a null token removes
                    // the mapping and leaves an empty object.
                    JSONObject params = new JSONObject().put("token", token);
                    params.getClass();
                    scriptBridge.dispatch("__dgPush", params);
                    break;
                }
                case 15:
                {
                    GameBridge target = (GameBridge) this.target;
                    PowerState power = (PowerState) argument;
                    WebConsole webConsole = (WebConsole) target.viewController.target;
                    // Messages are dropped while the console is stopped or has no listener.
                    if (webConsole.running) {
                        PartVisibility listener = webConsole.powerListener;
                        if (listener != null) {
                            listener.invoke(power);
                        }
                    }
                    break;
                }
                case 16:
                {
                    GameBridge target = (GameBridge) this.target;
                    GameBuild build = (GameBuild) argument;
                    GameInstaller storeInstaller = target.gameInstaller;
                    storeInstaller.getClass();
                    Uri uri = Uri.parse(build.url);
                    // Plain http is accepted only for the local host in debuggable builds.
                    if (!NullSafeStrings.areEqual(uri.getScheme(), "https")
                            && (!NullSafeStrings.areEqual(uri.getScheme(), "http")
                            || !NullSafeStrings.areEqual(uri.getHost(), "localhost") && !NullSafeStrings.areEqual(uri.getHost(), "127.0.0.1")
                            || (storeInstaller.activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)) {
                        storeInstaller.reportFailure(build, "insecure-url");
                    } else {
                        storeInstaller.cancelledSlugs.remove(build.slug);

                        try {
                            // The download runs as kind 9 on the installer's executor. A rejected
                            // submission is dropped without any status being posted.
                            storeInstaller.executor.execute(new BackgroundTask2(storeInstaller, build, (byte) 9));
                        } catch (RejectedExecutionException e) {
                        }
                    }
                    break;
                }
                case 17:
                {
                    GameBridge target = (GameBridge) this.target;
                    LookInstall install = (LookInstall) argument;
                    KitInstaller kitInstaller = target.kitInstaller;
                    Uri uri = Uri.parse(install.url);
                    if (!NullSafeStrings.areEqual(uri.getScheme(), "https")
                            && (!NullSafeStrings.areEqual(uri.getScheme(), "http")
                            || !NullSafeStrings.areEqual(uri.getHost(), "localhost") && !NullSafeStrings.areEqual(uri.getHost(), "127.0.0.1")
                            || (((MainActivity) kitInstaller.firebaseApp).getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)) {
                        KitInstaller.postProgress(kitInstaller, install, "failed", 0L, 0L, "insecure-url", 12);
                    } else if (install.size > 0L && install.size <= 41943040L) {
                        ((Set) kitInstaller.cancelled).remove(install.slug);

                        try {
                            ((ExecutorService) kitInstaller.client).execute(new BackgroundTask2(kitInstaller, install, (byte) 12));
                        } catch (RejectedExecutionException e) {
                        }
                    } else {
                        KitInstaller.postProgress(kitInstaller, install, "failed", 0L, 0L, "size", 12);
                    }
                    break;
                }
                case 18:
                {
                    GlShellView gst = (GlShellView) target;
                    CountDownLatch latch = (CountDownLatch) argument;
                    EglCore egl = gst.egl;
                    // The surface, queued work and pending-draw flag are all cleared before
                    // countDown. By CountDownLatch's memory guarantee, a thread returning from
                    // await sees the cleared state.
                    if (egl != null) {
                        egl.releaseSurface();
                    }

                    gst.surface = null;
                    gst.queue.clear();
                    gst.drawPending = false;
                    latch.countDown();
                    break;
                }
                default: {
                    GlShellView gst = (GlShellView) this.target;
                    Throwable t = (Throwable) this.argument;
                    // Every kind without its own case reports the throwable to onFailed, and does
                    // nothing when no callback is set.
                    PartVisibility callback = gst.onFailed;
                    if (callback != null) {
                        callback.invoke(t);
                    }
                }
            }
        } catch (Throwable e) {
            // rethrowUnchecked always throws, so this throw is never reached. The original
            // throwable, checked or not, propagates unchanged.
            throw rethrowUnchecked(e);
        }
    }

    // Whether file lies strictly below base once both paths are resolved.
    private static boolean isWithin(File base, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so a slug such as "../x" is judged by
        // the place it resolves to.
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling with a shared prefix from passing. For base
        // /a/looks, /a/looks2/x fails and /a/looks/x passes. The length test rejects a path equal
        // to the prefix, which can happen when the base is the root directory.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix) && path.length() > prefix.length();
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the throwable is thrown exactly as given.
        throw (T) thrown;
    }
}
