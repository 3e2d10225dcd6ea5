package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

// Accepts only absolute https URLs on the Stripe checkout host, without user
// info or an explicit port.
public abstract class CheckoutUrlValidator {

  /**
   * Matches 1 to 64 letters, digits, underscores or hyphens, and nothing else.
   */
  public static final RegexMatcher ID_PATTERN =
      new RegexMatcher("^[A-Za-z0-9_-]{1,64}$");

  public static boolean isCheckoutUrl(String url) {
    // Empty input and input over 8192 characters are refused before parsing.
    if (url.length() == 0 || url.length() > 8192) {
      return false;
    }

    URI parsed;
    try {
      parsed = new URI(url);
    } catch (URISyntaxException rejected) {
      // A syntax error counts as not a checkout URL rather than being thrown.
      parsed = null;
    }

    return parsed != null
        && parsed.isAbsolute()
        && StringUtils.sameText(parsed.getScheme(), "https")
        && StringUtils.sameText(parsed.getHost(), "checkout.stripe.com")
        && parsed.getRawUserInfo() == null
        && parsed.getPort() == -1;
  }

}
