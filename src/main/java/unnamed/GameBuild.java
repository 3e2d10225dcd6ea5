/*
 * Holds the description of one build: slug, package name, version code, download URL, size,
 * SHA-256 digest and an optional signer digest. Equality and hashing cover all seven fields, and
 * toString lists them in declaration order.
 */
package unnamed;

public final class GameBuild {
    public final String slug;
    public final String packageName;
    public final long versionCode;
    public final String url;
    public final long sizeBytes;
    public final String sha256;
    public final String signerSha256;

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof GameBuild)) {
            return false;
        }
        GameBuild gameBuild = (GameBuild) object;
        // Only signerSha256 is compared null-safely; the other string fields are dereferenced, so
        // they must be non-null for equals to work.
        return slug.equals(gameBuild.slug) && packageName.equals(gameBuild.packageName) && versionCode == gameBuild.versionCode && url.equals(gameBuild.url) && sizeBytes == gameBuild.sizeBytes && sha256.equals(gameBuild.sha256) && ObjectEquals.areEqual(signerSha256, gameBuild.signerSha256);
    }

    public int hashCode() {
        // Folds the fields in declaration order with the multiplier 31, with a null signer
        // contributing 0, so equal objects get equal hashes.
        return (((((((((((slug.hashCode() * 31) + packageName.hashCode()) * 31) + Long.hashCode(versionCode)) * 31) + url.hashCode()) * 31) + Long.hashCode(sizeBytes)) * 31) + sha256.hashCode()) * 31) + (signerSha256 == null ? 0 : signerSha256.hashCode());
    }

    public String toString() {
        return "GameBuild(slug=" + slug + ", packageName=" + packageName + ", versionCode=" + versionCode + ", url=" + url + ", sizeBytes=" + sizeBytes + ", sha256=" + sha256 + ", signerSha256=" + signerSha256 + ')';
    }

    public GameBuild(String slug, String packageName, long versionCode, String url, long sizeBytes, String sha256, String signerSha256) {
        this.slug = slug;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.url = url;
        this.sizeBytes = sizeBytes;
        this.sha256 = sha256;
        this.signerSha256 = signerSha256;
    }
}
