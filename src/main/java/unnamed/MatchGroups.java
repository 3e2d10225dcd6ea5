package unnamed;

/** The groups of a match; group 0 is the whole match. */
public final class MatchGroups {
    public final RegexMatch match;

    public MatchGroups(RegexMatch match) {
        this.match = match;
    }

    public final String get(int index) {
        return this.match.matcher.group(index);
    }
}
