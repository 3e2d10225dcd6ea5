package unnamed;

import android.content.Context;

/** PlayerService's companion: the shared service and the lobby-code rule. */
public final class BundleJsonParser {
    /** Lobby codes: 1 to 64 letters, digits, '_' or '-' once surrounding blanks are trimmed. */
    public static final RegexMatcher LOBBY_CODE = new RegexMatcher("^[A-Za-z0-9_-]{1,64}$");

    /** The trimmed code, or null when it is not a lobby code. */
    public static String normalizeLobbyCode(String code) {
        String trimmed = code.trim();
        return LOBBY_CODE.matches(trimmed) ? trimmed : null;
    }

    /** The one PlayerService; the first caller's context builds it. */
    public final PlayerService forContext(Context context) {
        PlayerService service = PlayerService.instance;
        if (service == null) {
            synchronized (this) {
                service = PlayerService.instance;
                if (service == null) {
                    service = new PlayerService(context);
                    PlayerService.instance = service;
                }
            }
        }
        return service;
    }
}
