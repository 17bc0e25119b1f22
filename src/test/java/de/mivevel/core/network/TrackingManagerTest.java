package de.mivevel.core.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.stubs.TrackingRoutes;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 13: page tracking of the native screens, per shop, and the opt-out cookie. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrackingManagerTest extends AppTestBase {

    /** Opens the scanner from the page, leaves it and waits past Webtrekk's send delay. */
    private List<Map<String, String>> scanAndWait() throws Exception {
        host.callBridge("goToNativeScreen", "SCANNER");
        host.current().finish();
        host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(3500);
        return TrackingRoutes.trackedPages(host.backend);
    }

    @Test
    public void screensAreTrackedWithTheShopsIdUntilTheOptOutCookie() throws Exception {
        launchMain(new Intent());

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
        host.callBridge("readyStateChange", "complete");
        assertEquals(2, scanAndWait().size());
    }
}
