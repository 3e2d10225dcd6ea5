/*
 * Fixed list of the two known certificates, primary one first.
 */
package unnamed;

public abstract class Defaults {
   public static final CertificateData[] FACTORIES = new CertificateData[]{KnownCertificates.PRIMARY, KnownCertificates.SECONDARY};
}
