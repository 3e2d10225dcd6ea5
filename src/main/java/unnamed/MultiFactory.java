/*
 * Gathers many small, independent callbacks in one class: a signing-certificate digest lookup,
 * timestamp parsing, path loading, license error mapping, a messenger-bundle filter, an
 * elapsed-realtime clock, an executor lookup, profile-installer logging, scheduler or executor
 * construction, a lazily created shared LicenseStore, and component rewrapping. The only instance
 * state is priority, which matters only to get(). The static KIND_ constants carry priorities 1 to
 * 6, and every one of them falls to the scheduler branch of get().
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.components.ComponentRegistrar;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MultiFactory implements ContextKey, Continuation, TimeSource, ValueProvider, InstanceProvider, InstallCallback {
  public static final MultiFactory KIND_ONE = new MultiFactory((byte) 1);
  public static final MultiFactory KIND_TWO = new MultiFactory((byte) 2);
  public static final MultiFactory KIND_THREE = new MultiFactory((byte) 3);
  public static final MultiFactory KIND_FOUR = new MultiFactory((byte) 4);
  public static final MultiFactory KIND_FIVE = new MultiFactory((byte) 5);
  public static final MultiFactory KIND_SIX = new MultiFactory((byte) 6);

  /**
   * Picks the branch in get(): 9 builds a single-thread executor holder, and any other value
   * builds the priority scheduler.
   */
  public final byte priority;

  public MultiFactory(byte priority) {
    this.priority = priority;
  }

  /**
   * Returns an encoded SHA-256 digest of the package's signing certificate, or null when the
   * package is not found, no signer list is present, or the list does not hold exactly one signer.
   */
  public static String getSigningDigest(PackageManager pm, String packageName) {
    try {
      Signature[] signatures;
      // API 28 and later read signers from SigningInfo; older releases fall back to the deprecated
      // signatures field.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        PackageInfo packageInfo =
            pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo signingInfo = packageInfo.signingInfo;
        signatures = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
      } else {
        @SuppressWarnings("deprecation")
        PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        @SuppressWarnings("deprecation")
        Signature[] rawSignatures = packageInfo.signatures;
        signatures = rawSignatures;
      }
      // A package with several signers, or with none, yields null instead of one arbitrary
      // certificate.
      Signature signature = signatures != null && signatures.length == 1 ? signatures[0] : null;
      if (signature != null) {
        byte[] bytes =
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
        String digest = DigestEncoder.encode(bytes, "", new ByteFormatter((byte) 2), 30);
        return digest;
      }
      return null;
    } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
      return null;
    }
  }

  /**
   * Parses an ISO-8601 instant into whole epoch seconds. Any failure, including a null or
   * malformed string, gives 0, so a bad input cannot be told apart from the epoch itself.
   */
  public static long parseEpochSeconds(String timestamp) {
    Object rawValue;
    try {
      rawValue = Instant.parse(timestamp).getEpochSecond();
    } catch (Throwable exception) {
      // The failure is boxed as a FailureResult so that the check below can swap it for 0L before
      // the Number cast.
      rawValue = new FailureResult(exception);
    }
    if (rawValue instanceof FailureResult) {
      rawValue = 0L;
    }
    return ((Number) rawValue).longValue();
  }

  /**
   * Sets the path string on a fresh PathBuilder and loads it, passing absolute through to
   * Loader.load.
   */
  public static FsPath createFromPath(String path, boolean absolute) {
    ByteSequence options = Loader.DEFAULT;
    PathBuilder builder = new PathBuilder();
    builder.setPath(path);
    return Loader.load(builder, absolute);
  }

  public static FsPath createFromFile(File file) {
    String name = FsPath.NAME;
    String path = file.toString();
    // The file's string form is always loaded as non-absolute.
    return createFromPath(path, false);
  }

  /**
   * Maps an error code to a reason string and a flag. not_owned, device_limit and package_mismatch
   * give true, with package_mismatch renamed to not_this_copy. invalid_grant gives not_launched
   * with false, and any other code gives error with false. A null code throws NullPointerException
   * from the string switch.
   */
  public static ValuePair mapErrorCode(String errorCode) {
    switch (errorCode) {
      case "not_owned":
        return new ValuePair("not_owned", true);
      case "device_limit":
        return new ValuePair("device_limit", true);
      case "package_mismatch":
        return new ValuePair("not_this_copy", true);
      case "invalid_grant":
        return new ValuePair("not_launched", false);
      default:
        break;
    }
    return new ValuePair("error", false);
  }

  @Override
  public Task apply(Object rawMessage) {
    Bundle data = (Bundle) rawMessage;
    int requestCount = MessengerRpc.requestCount;
    if (data != null
        && data.containsKey("google.messenger")) {
      return NumberMath.forResult(null);
    }
    return NumberMath.forResult(data);
  }

  /**
   * elapsedRealtime keeps counting through deep sleep and does not follow wall-clock changes.
   */
  @Override
  public long now() {
    return SystemClock.elapsedRealtime();
  }

  /**
   * Fetches the Executor qualified by BackgroundExecutor from the scope and wraps it in an
   * ExecutorAdapter.
   */
  @Override
  public Object provide(ComponentScope scope) {
    Object executorObject = scope.getQualified(new ServiceKey(BackgroundExecutor.class, Executor.class));
    return new ExecutorAdapter((Executor) executorObject);
  }

  @Override
  public void onCompressed() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  /**
   * Logs the name of an install result code. Codes 6, 7 and 8 are logged as errors, with data cast
   * to Throwable, so callers must pass a Throwable or null for them. Other codes log at debug
   * level, and unlisted codes such as 9 log an empty message.
   */
  @Override
  public void onResult(int resultCode, Object data) {
    String resultMessage;
    switch (resultCode) {
      case 11:
        resultMessage = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        break;
      case 10:
        resultMessage = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        break;
      case 8:
        resultMessage = "RESULT_PARSE_EXCEPTION";
        break;
      case 7:
        resultMessage = "RESULT_IO_EXCEPTION";
        break;
      case 6:
        resultMessage = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        break;
      case 5:
        resultMessage = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        break;
      case 4:
        resultMessage = "RESULT_NOT_WRITABLE";
        break;
      case 3:
        resultMessage = "RESULT_UNSUPPORTED_ART_VERSION";
        break;
      case 2:
        resultMessage = "RESULT_ALREADY_INSTALLED";
        break;
      case 1:
        resultMessage = "RESULT_INSTALL_SUCCESS";
        break;
      default:
        resultMessage = "";
        break;
    }
    if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
      Log.e("ProfileInstaller", resultMessage, (Throwable) data);
      return;
    }
    Log.d("ProfileInstaller", resultMessage);
  }

  /**
   * Each call builds a new object: priority 9 gives a single-thread executor holder, and any other
   * priority gives a PriorityScheduler.
   */
  @Override
  public Object get() {
    switch (priority) {
      case 9: {
        SingleExecutorHolder holder = new SingleExecutorHolder(Executors.newSingleThreadExecutor());
        return holder;
      }
      default: {
        SchedulerClock clock = new SchedulerClock();
        HashMap backends = new HashMap();
        Set<Constraint> flags = Collections.EMPTY_SET;
        if (flags == null) {
          GlErrorLog.error("Null flags");
        } else {
          // Default priority gets 30000 and 86400000 with no constraints, highest gets 1000 and
          // 86400000, and very low gets 86400000 for both and requires DEVICE_IDLE.
          ConfigValue defaultConfig = new ConfigValue(30000L, 86400000L, flags);
          backends.put(Priority.DEFAULT, defaultConfig);

          Set<Constraint> highPriorityFlags = Collections.EMPTY_SET;
          if (highPriorityFlags == null) {
            GlErrorLog.error("Null flags");
          } else {
            ConfigValue highConfig = new ConfigValue(1000L, 86400000L, highPriorityFlags);
            backends.put(Priority.HIGHEST, highConfig);

            Constraint[] rawConstraints = new Constraint[] {Constraint.DEVICE_IDLE};
            Set<Constraint> lowPriorityFlags = Collections.unmodifiableSet(
                new HashSet(Arrays.asList(rawConstraints)));
            if (lowPriorityFlags == null) {
              GlErrorLog.error("Null flags");
            } else {
              ConfigValue lowConfig = new ConfigValue(86400000L, 86400000L, lowPriorityFlags);
              backends.put(Priority.VERY_LOW, lowConfig);
              // If Priority has more values than the three configured, this warns and returns
              // null instead of a scheduler.
              if (backends.keySet().size() < Priority.values().length) {
                GlErrorLog.warn("Not all priorities have been configured");
                return null;
              }
              new HashMap<>();
              return new PriorityScheduler(clock, backends);
            }
          }
        }
        return null;
      }
    }
  }

  /**
   * Double-checked lazy creation of the shared LicenseStore. The second read inside the lock keeps
   * two threads that both saw null from each creating a store. Only the first caller's context is
   * used, and later contexts are ignored.
   */
  public LicenseStore getInstance(Context context) {
    LicenseStore instance = LicenseStore.instance;
    if (instance == null) {
      synchronized (this) {
        instance = LicenseStore.instance;
        if (instance == null) {
          instance = new LicenseStore(context);
          LicenseStore.instance = instance;
        }
      }
    }
    return instance;
  }

  /**
   * Copies the registrar's components in order. Each named component is rebuilt so that its
   * factory is a FactoryWrapper carrying the name, with the eager and alwaysInit flags passed as 1
   * or 0, while unnamed components pass through unchanged.
   */
  public List processComponents(ComponentRegistrar component) {
    ArrayList result = new ArrayList();
    for (ComponentSpec element : (List<ComponentSpec>) component.getComponents()) {
      String name = element.name;
      if (name != null) {
        FactoryWrapper factory = new FactoryWrapper(name, element, (byte) 0);
        element = new ComponentSpec(
            name,
            element.interfaces,
            element.dependencies,
            element.eager ? 1 : 0,
            element.alwaysInit ? 1 : 0,
            factory,
            element.publishes);
      }
      result.add(element);
    }
    return result;
  }
}
