/*
 * Tests two static MultiFactory helpers. The first turns a package's signer into a lowercase hex
 * SHA-256 digest, or null. The second maps licence error codes to a pair and parses instants into
 * epoch seconds, falling back to 0. install() registers a fake package with Robolectric's package
 * manager so the digest lookup can find it by name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSigningInfo;

/** The licence helpers LicenceProvider and PlayerService call on MultiFactory. */
@RunWith(RobolectricTestRunner.class)
public class LicenceHelpersTest {
    private static void install(String packageName, Signature... signers) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        SigningInfo signingInfo = new SigningInfo();
        // The signers are set through the Robolectric shadow, because a new SigningInfo carries
        // none of its own.
        Shadows.shadowOf(signingInfo).setSignatures(signers);
        info.signingInfo = signingInfo;
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void signingDigestIsSha256HexOfTheSingleSigner() throws Exception {
        Signature signer = new Signature(new byte[]{1, 2, 3, (byte) 0xfe});
        install("com.example.game", signer);
        install("com.example.twosigners", signer, new Signature(new byte[]{9}));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(signer.toByteArray())) {
            // The & 0xff mask turns a negative byte such as (byte) 0xfe, which is -2, into 254, so
            // it prints "fe" rather than a sign-extended "fffffffe".
            expected.append(String.format("%02x", b & 0xff));
        }
        assertEquals(expected.toString(), MultiFactory.getSigningDigest(pm, "com.example.game"));
        // A package with two signers gives null instead of a digest, and a package that is not
        // installed also gives null rather than throwing.
        assertNull(MultiFactory.getSigningDigest(pm, "com.example.twosigners"));
        assertNull(MultiFactory.getSigningDigest(pm, "com.example.missing"));
    }

    @Test
    public void errorCodesAndExpiries() {
        // "device_limit" keeps its own code and true. "package_mismatch" maps to "not_this_copy".
        // "invalid_grant" maps to "not_launched" with false. An empty code falls back to "error"
        // with false.
        ValuePair limit = MultiFactory.mapErrorCode("device_limit");
        assertEquals("device_limit", limit.first);
        assertEquals(true, limit.second);
        assertEquals("not_this_copy", MultiFactory.mapErrorCode("package_mismatch").first);
        ValuePair invalid = MultiFactory.mapErrorCode("invalid_grant");
        assertEquals("not_launched", invalid.first);
        assertEquals(false, invalid.second);
        ValuePair unknown = MultiFactory.mapErrorCode("");
        assertEquals("error", unknown.first);
        assertEquals(false, unknown.second);

        // One minute forty seconds past the epoch parses to 60 + 40 = 100 seconds.
        assertEquals(100L, MultiFactory.parseEpochSeconds("1970-01-01T00:01:40Z"));
        // Text that does not parse and null both give 0 rather than an exception.
        assertEquals(0L, MultiFactory.parseEpochSeconds("tomorrow"));
        assertEquals(0L, MultiFactory.parseEpochSeconds(null));
    }
}
