package unnamed;

import java.util.regex.Pattern;

// A compiled regular expression matched against whole strings.
public final class RegexMatcher {
    public final Pattern pattern;

    public RegexMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public final boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }
}
