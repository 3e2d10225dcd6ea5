/*
 * Robolectric tests for the checkout round trip. A checkout link is opened in the browser, and a
 * return link arrives through CheckoutReturnActivity, which finishes and forwards to MainActivity.
 * MainActivity then passes the checkout id and result to the page. returnFor drives one return
 * link through that activity, and its extras are checked against a table of accepted and refused
 * links.
 */
package com.dormera.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = StartSession.RecordingWebView.class)
public class CheckoutTest {

    /** The intent CheckoutReturnActivity starts for a link. */
    private static Intent returnFor(String link) {
        // setup runs the activity through create, start and resume. The activity must already be
        // finishing and must have started MainActivity, whose intent is returned so its extras can
        // be checked.
        CheckoutReturnActivity activity = Robolectric.buildActivity(CheckoutReturnActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void openCheckoutThenReturnLinkReachesPage() throws Exception {
        ConsoleHarness app = new ConsoleHarness();
        // A https link on the checkout host is accepted and opened as a VIEW intent with the URL
        // unchanged.
        assertTrue(app.bridge.openCheckout("https://checkout.stripe.com/c/pay/x"));
        ConsoleHarness.idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://checkout.stripe.com/c/pay/x", browser.getDataString());

        // newIntent hands the forwarded intent to the running MainActivity, which calls
        // __dgCheckout with the checkout id and result as JSON.
        app.main.newIntent(returnFor("com.dormera.one://checkout/return?checkout=abc_123&result=success"));
        assertTrue(ConsoleHarness.scripts().contains(
                "window.__dgCheckout&&__dgCheckout({\"checkout\":\"abc_123\",\"result\":\"success\"})"));
        // A return without a valid result brings the app forward and sends nothing.
        app.main.newIntent(returnFor("com.dormera.one://checkout/return?checkout=abc_123&result=maybe"));
        // The result "maybe" is not success or cancel, so no script reaches the page this time.
        assertTrue(ConsoleHarness.scripts().isEmpty());
    }

    @Test
    public void openCheckoutTakesOnlyTheCheckoutHost() {
        ConsoleHarness app = new ConsoleHarness();
        // Refused in turn: plain http, another host, an explicit port, user info before the host,
        // and an empty string.
        assertFalse(app.bridge.openCheckout("http://checkout.stripe.com/c/pay/x"));
        assertFalse(app.bridge.openCheckout("https://example.com/c/pay/x"));
        assertFalse(app.bridge.openCheckout("https://checkout.stripe.com:8443/c/pay/x"));
        assertFalse(app.bridge.openCheckout("https://me@checkout.stripe.com/c/pay/x"));
        assertFalse(app.bridge.openCheckout(""));
    }

    @Test
    public void returnLinksParsedByTheRules() {
        // Each row holds a link, the expected checkout extra and the expected result extra; null
        // means the extra is absent. Custom-scheme links carry result themselves. On the platform
        // host the path decides it: /pay/return gives success and /pay/cancel gives cancel. An id
        // with a dot, an undecodable %zz, a missing checkout, user info or another path gives no
        // extras.
        String[][] cases = {
            {"com.dormera.one://checkout/return?checkout=abc_123&result=success", "abc_123", "success"},
            {"com.dormera.one://checkout/return?checkout=abc_123&result=cancel", "abc_123", "cancel"},
            {"https://platform.digiboyclub.com/pay/return?checkout=abc_123", "abc_123", "success"},
            {"https://platform.digiboyclub.com/pay/cancel?checkout=abc_123", "abc_123", "cancel"},
            // The first occurrence of a key wins.
            {"https://platform.digiboyclub.com/pay/return?a=1&checkout=first&checkout=second", "first", "success"},
            {"com.dormera.one://checkout/return?checkout=abc_123&result=maybe", null, null},
            {"com.dormera.one://checkout/return?result=success", null, null},
            {"com.dormera.one://checkout/return?checkout=bad.id&result=success", null, null},
            {"com.dormera.one://checkout/return?checkout=%zz&result=success", null, null},
            {"https://user@platform.digiboyclub.com/pay/return?checkout=abc_123", null, null},
            {"https://platform.digiboyclub.com/pay/other?checkout=abc_123", null, null},
        };
        for (String[] c : cases) {
            Intent started = returnFor(c[0]);
            // The link is the failure message, so a failing row names itself.
            assertEquals(c[0], c[1], started.getStringExtra("com.dormera.one.extra.CHECKOUT"));
            assertEquals(c[0], c[2], started.getStringExtra("com.dormera.one.extra.CHECKOUT_RESULT"));
        }
        // An empty link still brings MainActivity forward, but its intent has no extras at all.
        assertNull(returnFor("").getExtras());
    }
}
