/*
 * Robolectric tests of MainActivity that start it with launchMain and then drive its WebView
 * through the view's Robolectric shadow. The tests check four things: deep links, back navigation,
 * the WebViewClient's choice of which addresses stay in the view, and downloads through the
 * storage permission request. Started activities are read from the application shadow's queue, so
 * each getNextStartedActivity call takes one intent off it.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the main web screen. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest extends AppTestBase {

    /**
     * Returns the screen's web view by R.id.wv_main, or null if the activity's layout has none.
     */
    private static WebView webView(Activity main) {
        return (WebView) main.findViewById(R.id.wv_main);
    }

    @Test
    public void deepLinksLoadTheShopAddressOrTheLink() throws Exception {
        Activity main = launchMain(new Intent(Intent.ACTION_VIEW, Uri.parse("mivevel-app://host/some/path")));
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(host.backend.url() + "some/path", shadowOf(webView(main)).getLastLoadedUrl());

        // the running MainActivity (launch mode singleTask) gets the link
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mivevel.de/p/4711")).setClass(main, MainActivity.class));
        // assertSame shows no second MainActivity was created. The new intent reaches the running
        // instance, and its https address is loaded as given, not mapped onto the backend address.
        assertSame(main, host.current());
        assertEquals("https://www.mivevel.de/p/4711", shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void backWalksWebHistoryAndLinksOutsideTheListsAskFirst() throws Exception {
        Activity main = launchMain(new Intent());
        WebView web = webView(main);
        // Two history entries give back a page to return to, so onBackPressed goes back one step
        // and the activity is expected not to finish.
        shadowOf(web).pushEntryToHistory(host.backend.url());
        shadowOf(web).pushEntryToHistory(host.backend.url() + "p/1");
        main.onBackPressed();
        assertEquals(host.backend.url(), web.getUrl());
        assertFalse(main.isFinishing());

        // the lists come from app/linkpermissions of the stand-in
        WebViewClient client = shadowOf(web).getWebViewClient();
        // ShadowAlertDialog reports only the newest dialog, so the one shown so far is kept to
        // tell whether a later call opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Returning false lets the WebView load the page itself: an address under the backend
        // passes with no dialog.
        assertFalse(client.shouldOverrideUrlLoading(web, host.backend.url() + "p/2"));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Returning true means the app takes the address over: the foreign page is not loaded, and
        // an alert with the external-page message is shown instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, ask);
        assertEquals(main.getString(R.string.dialog_external_page_alert_message), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it must be idled before the started
        // intent, carrying the asked-for address, can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://elsewhere.example/page"), shadowOf(AppHost.app()).getNextStartedActivity().getData());
        // an address the lists can't read, or a host that only begins with a listed domain, asks too
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=de.mivevel.app"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.mivevel.de.example.com/page"));

        // tel: and mailto: links start ACTION_DIAL and ACTION_SENDTO at once, with no confirming
        // click, and carry the original address as their data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+49401234"));
        Intent dial = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49401234", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:anna@example.com"));
        Intent mail = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:anna@example.com", mail.getDataString());
    }

    @Test
    public void downloadIsEnqueuedOnceStorageIsGranted() throws Exception {
        Activity main = launchMain(new Intent());
        String file = host.backend.url() + "files/catalogue.pdf";
        // With storage not yet granted, nothing is enqueued; the activity asks for
        // WRITE_EXTERNAL_STORAGE first.
        shadowOf(webView(main)).getDownloadListener().onDownloadStart(file, "UA", null, "application/pdf", 10);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granting in the shadow and then passing the same request code to
        // onRequestPermissionsResult plays the user's answer. The remembered download is then
        // enqueued once and the "running" toast is shown.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(main.getString(R.string.download_message_running), ShadowToast.getTextOfLatestToast());

        // a file the page made itself (a blob address) is no download for the DownloadManager
        shadowOf(webView(main)).getDownloadListener().onDownloadStart("blob:" + host.backend.url() + "4f1c", "UA", null, "application/pdf", 10);
        // Even with the permission granted, a blob: address leaves the count at 1 and shows the
        // failure toast.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(main.getString(R.string.download_message_failed), ShadowToast.getTextOfLatestToast());
    }
}
