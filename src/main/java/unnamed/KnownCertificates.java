package unnamed;

/**
 * The signing certificates trusted for Play services. The certificate bytes are not part of this
 * app's source, so both stay null.
 */
public final class KnownCertificates {
    public static final CertificateData PRIMARY = null;
    public static final CertificateData SECONDARY = null;
}
