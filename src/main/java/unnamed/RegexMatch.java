package unnamed;

import java.util.regex.Matcher;

/** A successful whole match, with its groups made on first use. */
public final class RegexMatch {
    public final Matcher matcher;
    public final String input;
    public MatchGroups groups;

    public RegexMatch(Matcher matcher, String input) {
        this.matcher = matcher;
        this.input = input;
    }
}
