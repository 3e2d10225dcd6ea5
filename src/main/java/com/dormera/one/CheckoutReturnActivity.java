/*
 * Turns an incoming checkout return link into a result for MainActivity, then closes straight
 * away. onCreate parses the intent's data string as a URI, decodes its query into a map, and
 * matches the URI against the app's own checkout scheme or two fixed https return paths.
 * checkout() turns the map into a CheckoutResult only when a valid checkout id is present.
 * Whatever the outcome, MainActivity is started, with the two extras only when a result was built.
 */
package com.dormera.one;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CheckoutResult;
import unnamed.CheckoutUrlValidator;
import unnamed.CollectionUtils;
import unnamed.EmptyMap;
import unnamed.NullSafeStrings;
import unnamed.StringUtils;

public final class CheckoutReturnActivity extends Activity
{
    /**
     * Extras passed to {@link MainActivity} with a checkout result.
     */
    private static final String
        EXTRA_CHECKOUT = "com.dormera.one.extra.CHECKOUT",
        EXTRA_RESULT = "com.dormera.one.extra.CHECKOUT_RESULT";

    /**
     * Forwards and closes immediately.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CheckoutResult result = null;
        final var data = getIntent() == null ? null : getIntent().getDataString();
        // An absent, empty, longer than 8192 characters or unparseable data string leaves uri
        // null, so MainActivity opens without extras.
        final var uri = data == null || data.isEmpty() || data.length() > 8192 ?
            null :
            parseUri(data);
        if (uri != null)
        {
            final var query = uri.getRawQuery();
            final Map<String, String> params;
            if (query == null || query.isEmpty())
                params = (Map<String, String>) (Map<?, ?>) EmptyMap.INSTANCE;
            else
            {
                params = new LinkedHashMap<>();
                // For example, "result=cancel&checkout=ab&result=success" gives result "cancel",
                // because the later duplicate is skipped.
                for (final var segment : split(query, '&'))
                {
                    final var separator = StringUtils.indexOfChar(segment, '=', 0);
                    // A segment without '=' becomes a key with an empty value; a key or value with
                    // a bad percent escape drops the whole pair.
                    final var decoded = decode(separator < 0 ? segment : segment.substring(0, separator));
                    if (decoded == null)
                        continue;
                    final var value = decode(separator < 0 ? "" : segment.substring(separator + 1));
                    // The first occurrence of a key wins
                    if (value == null || params.containsKey(decoded))
                        continue;
                    params.put(decoded, value);
                }
            }

            if (StringUtils.sameText(uri.getScheme(), "com.dormera.one") &&
                StringUtils.sameText(uri.getHost(), "checkout") &&
                NullSafeStrings.areEqual(uri.getPath(), "/return"))
            {
                var checkoutResult = params.get("result");
                // Any result other than the exact texts "success" or "cancel" is discarded, and so
                // no extras are sent.
                if (checkoutResult != null &&
                    !NullSafeStrings.areEqual(checkoutResult, "success") &&
                    !NullSafeStrings.areEqual(checkoutResult, "cancel"))
                {
                    checkoutResult = null;
                }
                if (checkoutResult != null)
                    result = checkout(params, checkoutResult);
            }
            else if (StringUtils.sameText(uri.getScheme(), "https") &&
                StringUtils.sameText(uri.getHost(), "platform.digiboyclub.com") &&
                uri.getRawUserInfo() == null &&
                NullSafeStrings.areEqual(uri.getPath(), "/pay/return"))
                result = checkout(params, "success");
            else if (StringUtils.sameText(uri.getScheme(), "https") &&
                StringUtils.sameText(uri.getHost(), "platform.digiboyclub.com") &&
                uri.getRawUserInfo() == null &&
                NullSafeStrings.areEqual(uri.getPath(), "/pay/cancel"))
                result = checkout(params, "cancel");
        }

        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and clears the
        // activities above it, instead of stacking a new copy.
        final var target = new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (result != null)
            target.putExtra(EXTRA_CHECKOUT, result.checkout)
                  .putExtra(EXTRA_RESULT, result.result);
        startActivity(target);
        // Finishing here keeps this activity out of the back stack, since it only relays the link.
        finish();
    }

    /**
     * Returns null when the checkout parameter is missing or fails ID_PATTERN, so a valid outcome
     * without an id still forwards nothing.
     */
    private static CheckoutResult checkout(
        final Map<String, String> params,
        final String checkoutResult)
    {
        final var checkout = params.get("checkout");
        if (checkout != null && !CheckoutUrlValidator.ID_PATTERN.matches(checkout))
            return null;

        return checkout == null ?
            null :
            new CheckoutResult(checkout, checkoutResult);
    }

    private static URI parseUri(final String value)
    {
        try
        {
            return new URI(value);
        }
        catch (final URISyntaxException e)
        {
            return null;
        }
    }

    /**
     * Splits the text at every occurrence of the delimiter, keeping empty parts.
     */
    private static List<String> split(final String text, final char delimiter)
    {
        final var separator = String.valueOf(delimiter);
        var index = StringUtils.indexOf(text, separator, 0, false);
        // With no delimiter the whole text is the single part, so an empty query part still yields
        // one empty segment.
        if (index == -1)
            return CollectionUtils.listOf(text);

        final var parts = new ArrayList<String>(10);
        var start = 0;
        do
        {
            parts.add(text.subSequence(start, index).toString());
            // The next search starts just past the delimiter; for example "a&&b" gives "a", "" and
            // "b".
            start = separator.length() + index;
            index = StringUtils.indexOf(text, separator, start, false);
        }
        while (index != -1);
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    private static String decode(final String value)
    {
        try
        {
            // URLDecoder also turns '+' into a space.
            return URLDecoder.decode(value, "UTF-8");
        }
        catch (final IllegalArgumentException e)
        {
            return null;
        }
        catch (final UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch should not be reached.
            throw new AssertionError(e);
        }
    }
}
