package de.mivevel.core.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.R;
import de.mivevel.stubs.TrackingRoutes;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 13: page tracking of the native screens, per shop, and the opt-out cookie. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class TrackingManagerTest {

    private AppHost host;
    private Activity main;

    @Before
    public void start() throws Exception {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Calls a method of the page's bridge ("android") as the page does. */
    private void page(String method, String argument) throws Exception {
        Object bridge = shadowOf((WebView) main.findViewById(R.id.wv_main)).getJavascriptInterface("android");
        Method call = bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        call.invoke(bridge, argument);
        host.settle();
    }

    /** Opens the scanner from the page, leaves it and waits past Webtrekk's send delay. */
    private List<Map<String, String>> scanAndWait() throws Exception {
        page("goToNativeScreen", "SCANNER");
        host.current().finish();
        host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(3500);
        return TrackingRoutes.trackedPages(host.backend);
    }

    @Test
    public void screensAreTrackedWithTheShopsIdUntilTheOptOutCookie() throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        main = host.launch(new Intent());

        List<Map<String, String>> pages = scanAndWait();
        assertEquals(1, pages.size());
        assertEquals("DE.APP.ANDROID.QR_SCANNER", pages.get(0).get("contentId"));
        assertEquals("482913570164283", pages.get(0).get("trackId"));

        host.chooseShop("de_AT");
        pages = scanAndWait();
        assertEquals(2, pages.size());
        assertEquals("482913570164284", pages.get(1).get("trackId"));

        // the shop's privacy page sets the opt-out cookie; the next page load reports it
        CookieManager.getInstance().setCookie(host.backend.url(), "AT_OptOut=1");
        page("readyStateChange", "complete");
        assertEquals(2, scanAndWait().size());
    }
}
