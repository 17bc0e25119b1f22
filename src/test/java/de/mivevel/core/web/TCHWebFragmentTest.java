/*
 * Drives the JavaScript interface that the main screen's WebView registers under "android",
 * calling its methods directly as page script would. The tests check the opening of native
 * screens, the login token handoff and logout with their cookies, revenue tracking, history
 * navigation and script callbacks. Adjust.trackEvent is shadowed so that events are recorded in a
 * list instead of being handed to the SDK. Each test starts from a freshly launched main activity,
 * and the helpers look up the WebView and bridge again on every call.
 */
package de.mivevel.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.CouponActivity;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.app.tablet.activities.NewsActivity;
import de.mivevel.app.tablet.activities.ScannerActivity;
import de.mivevel.app.tablet.activities.SettingsActivity;
import de.mivevel.app.tablet.activities.SocialMediaActivity;
import de.mivevel.core.SessionManager;
import de.mivevel.core.network.NetworkManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 4: the page's bridge ("android"), called as the page calls it. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = TCHWebFragmentTest.TrackedAdjustEvents.class, instrumentedPackages = "com.adjust.sdk")
public class TCHWebFragmentTest extends AppTestBase {

    /** Keeps the events the app hands to Adjust. */
    @Implements(Adjust.class)
    public static class TrackedAdjustEvents {
        /**
         * The list is static because shadow methods are static. Events are appended in call order,
         * so tests read them by index.
         */
        static final List<AdjustEvent> events = new ArrayList<>();

        /**
         * This replaces Adjust.trackEvent because the Config annotation instruments com.adjust.sdk
         * and lists this shadow.
         */
        @Implementation
        public static void trackEvent(AdjustEvent event) {
            events.add(event);
        }
    }

    private Activity main;

    @Before
    public void start() throws Exception {
        main = launchMain(new Intent());
    }

    private WebView webView() {
        return (WebView) main.findViewById(R.id.wv_main);
    }

    private TCHWebFragment.TCHJavascriptInterface bridge() {
        // The shadow returns the object added to the WebView under the name "android". The cast
        // fails if anything else was registered there.
        return (TCHWebFragment.TCHJavascriptInterface) shadowOf(webView()).getJavascriptInterface("android");
    }

    /** Back on the main screen, after the click delay of the native screens. */
    private void leave(Activity screen) {
        screen.finish();
        host.settle();
        // Idling for 500 ms runs tasks posted with delays up to that long, so the next bridge call
        // starts on the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void goToNativeScreenOpensEachScreen() {
        // Each pair is the screen name the page passes and the activity class expected to open.
        // The last name opens the social media screen.
        Object[][] screens = {{"MESSAGES", NewsActivity.class}, {"SETTINGS", SettingsActivity.class},
                {"SCANNER", ScannerActivity.class}, {"TCHIBOEXPERIENCE", SocialMediaActivity.class}};
        for (Object[] screen : screens) {
            bridge().goToNativeScreen((String) screen[0]);
            host.settle();
            // The message names the screen and describes the host, so a failure shows which name
            // went wrong.
            assertEquals(screen[0] + "\n" + host.describe(), screen[1], host.current().getClass());
            leave(host.current());
        }
    }

    @Test
    public void voucherWaitsForTheWebLoginAndLogoutClearsIt() {
        // With no one logged in, the voucher screen does not open. The main screen stays, and its
        // WebView loads the backend's login page.
        bridge().goToNativeScreen("VOUCHER");
        host.settle();
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(host.backend.url() + "login", shadowOf(webView()).getLastLoadedUrl());

        // the shop's login page issued the token and hands it to the app
        host.backend.tokens.put("web-token-anna", "anna@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The page answers with JSON carrying appToken. After settling, the coupon screen opens,
        // the session is logged in and the backend address gets an App-Token cookie.
        bridge().appTokenResult("{\"appToken\":\"web-token-anna\"}");
        host.settle();
        assertEquals(CouponActivity.class, host.current().getClass());
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertTrue(CookieManager.getInstance().getCookie(host.backend.url()).contains("App-Token=web-token-anna"));

        leave(host.current());
        // Logout is called from the main screen after leaving the coupon screen.
        bridge().logout();
        host.settle();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFalse(CookieManager.getInstance().getCookie(host.backend.url()).contains("App-Token"));
        // the cookies of the other addresses stay
        String mobil = CookieManager.getInstance().getCookie(NetworkManager.getInstance().getMivevelMobilUrl());
        assertTrue(mobil, mobil != null && mobil.contains("App-Platform=Android"));
    }

    @Test
    public void orderSuccessfulWithPriceTracksTheRevenue() throws Exception {
        // "1.212,99 EUR" uses a dot for thousands and a comma for decimals, giving 1212.99 in EUR.
        // "12,50 fr." gives 12.5, with the currency CHF.
        bridge().orderSuccessfulWithPrice("1.212,99 EUR");
        bridge().orderSuccessfulWithPrice("12,50 fr.");
        // The event's revenue and currency fields are read directly through reflection.
        Field revenue = AdjustEvent.class.getDeclaredField("revenue");
        Field currency = AdjustEvent.class.getDeclaredField("currency");
        revenue.setAccessible(true);
        currency.setAccessible(true);
        assertEquals(1212.99, (Double) revenue.get(TrackedAdjustEvents.events.get(0)), 0.001);
        assertEquals("EUR", currency.get(TrackedAdjustEvents.events.get(0)));
        assertEquals(12.5, (Double) revenue.get(TrackedAdjustEvents.events.get(1)), 0.001);
        assertEquals("CHF", currency.get(TrackedAdjustEvents.events.get(1)));
    }

    @Test
    public void pageNavigationAndReadyState() {
        WebView web = webView();
        String shop = host.backend.url();
        shadowOf(web).pushEntryToHistory(shop + "p/1");
        shadowOf(web).pushEntryToHistory("https://pay.example/step1");
        shadowOf(web).pushEntryToHistory("https://pay.example/step2");
        // Going back from step2 lands on p/1, skipping both pay.example entries.
        bridge().goBackToPrevious();
        assertEquals(shop + "p/1", web.getUrl());

        // Page-load callbacks run before goHome is called.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        bridge().goHome();
        // goHome's work runs on the main looper, so the looper is idled before checking. It loads
        // the shop root and clears the history.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shop, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());

        // A "complete" ready state makes the app evaluate the page's videoListener script.
        bridge().readyStateChange("complete");
        assertEquals("javascript:window.fdc.mivevelApp.videoListener()", shadowOf(web).getLastEvaluatedJavascript());

        // the page's callback id comes back to it as a string
        bridge().getCurrentPosition("7");
        // The answer is loaded through the main looper. Under test, both position values are null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:this.fdc.mivevelApp.callback(\"7\",[null,null]);", shadowOf(web).getLastLoadedUrl());
    }
}
