package unnamed;

/** The game calling the licence provider: its package, signing certificate digest and player. */
public final class CallingGame {
    public final String packageName;
    public final String certSha256;
    public final String playerId;

    public CallingGame(String packageName, String certSha256, String playerId) {
        this.packageName = packageName;
        this.certSha256 = certSha256;
        this.playerId = playerId;
    }
}
