/*
 * Binder stub that serves certificate data over the ICertData interface. Transaction 1 replies
 * with the subclass's getCertificateBytes wrapped in an ObjectBinder, and transaction 2 replies
 * with a hash computed once from the constructor bytes. hashCode returns that hash, and equals
 * checks the hash first and then compares the full byte contents.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertificateData extends BinderStub implements IInterface {
    public final int hash;

    public CertificateData(byte[] bytes) {
        super("com.google.android.gms.common.internal.ICertData");
        // The array must be exactly 25 bytes long; any other length throws
        // IllegalArgumentException with no message.
        if (bytes.length != 25) {
            throw new IllegalArgumentException();
        } else {
            // The hash comes from the constructor bytes, not from getCertificateBytes.
            this.hash = Arrays.hashCode(bytes);
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            byte[] cert = this.getCertificateBytes();
            ObjectBinder wrapped = new ObjectBinder(cert);
            reply.writeNoException();
            int flags = ParcelHelper.value;
            reply.writeStrongBinder(wrapped);
        } else {
            if (code != 2) {
                return false;
            }

            reply.writeNoException();
            reply.writeInt(this.hash);
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof CertificateData) {
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                CertificateData cd = (CertificateData) other;
                // A different hash rejects quickly, before any certificate bytes are fetched.
                if (cd.hash != this.hash)
                    return false;
                byte[] theirBytes = (byte[]) new ObjectBinder(cd.getCertificateBytes()).value;
                byte[] ourBytes = this.getCertificateBytes();
                // Equal hashes can still come from different bytes, so the full arrays are
                // compared.
                return Arrays.equals(ourBytes, theirBytes);
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        }
        return false;
    }

    public abstract byte[] getCertificateBytes();

    public static byte[] toLatin1Bytes(String string) {
        try {
            // ISO-8859-1 maps each char to one byte; chars above 0xFF are replaced with '?'.
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
