/*
 * Drives the scanner screen end to end under Robolectric. Each test starts the main screen with a
 * shop chosen and camera permission granted, opens the scanner the way the page's bridge does,
 * then feeds it a camera code or a typed article number. It then checks one of two outcomes: an
 * alert dialog with a given title, whose button is then tapped, or the URL last loaded into the
 * main screen's WebView. ShadowDialog's latest dialog is shared state, so it is reset at start to
 * keep an earlier dialog from passing as a new one.
 */
package de.mivevel.app.tablet.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.app.tablet.activities.ScannerActivity;
import de.mivevel.app.tablet.camera.CameraPreview;
import de.mivevel.app.tablet.views.CameraOverlay;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registers ShadowNavigateUp for every test here; without it, navigating up after a scan would
 * leave the scanner on top, and assertWebPage's MainActivity check would fail.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ScannerFragmentTest.ShadowNavigateUp.class)
public class ScannerFragmentTest extends AppTestBase {

    @Test
    public void scannedCodesOpenInTheMainScreenOrSaySo() throws Exception {
        startAtMainScreen();
        Activity scanner = openScanner();
        ViewGroup preview = scanner.findViewById(R.id.camera_preview);
        // The preview container holds the camera preview at index 0 and the frame overlay drawn
        // over it at index 1.
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertTrue(preview.getChildAt(1) instanceof CameraOverlay);
        assertTrue(host.describe(), host.describe().contains("text: Place the QR code or barcode inside the frame."));

        // Text that is not a web address only raises a dialog, and the scanner stays open after
        // OK, so the next scan needs no openScanner.
        scan(Barcode.QR_CODE, "just some text");
        assertDialog("Invalid code", DialogInterface.BUTTON_POSITIVE);
        // an address the shop's link lists allow opens without asking
        scan(Barcode.QR_CODE, "https://www.mivevel.de/sale/");
        assertWebPage("https://www.mivevel.de/sale/");

        // Each loaded page finishes the scanner and returns to MainActivity, so the scanner must
        // be opened again before every further scan.
        openScanner();
        scan(Barcode.QR_CODE, "http://example.org/page");
        // A host outside the shop's lists first asks with "External page"; confirming with the
        // positive button still loads the address.
        assertDialog("External page", DialogInterface.BUTTON_POSITIVE);
        assertWebPage("http://example.org/page");

        openScanner();
        // This short-link address loads with no dialog to confirm.
        scan(Barcode.QR_CODE, "http://q-r.to/mivevel200");
        assertWebPage("http://q-r.to/mivevel200");
    }

    @Test
    public void productCodesAndArticleNumbersOpenTheProductPage() throws Exception {
        startAtMainScreen();
        openScanner();
        // Both a three-digit number and one containing a letter get the same "Invalid article
        // number" dialog.
        search("123");
        assertDialog("Invalid article number", DialogInterface.BUTTON_POSITIVE);
        search("12a4");
        assertDialog("Invalid article number", DialogInterface.BUTTON_POSITIVE);
        // An EAN the backend doesn't know gives "Article not found"; a known one opens the product
        // page named after its first nine digits: 4001234567892 gives p400123456.html.
        scan(Barcode.EAN_13, "4000000000006");
        assertDialog("Article not found", DialogInterface.BUTTON_POSITIVE);
        scan(Barcode.EAN_13, "4001234567892");
        assertWebPage(host.backend.url() + "p400123456.html");

        openScanner();
        // The space inside the typed number is dropped: "1234 5678" opens p12345678.html.
        search("1234 5678");
        assertWebPage(host.backend.url() + "p12345678.html");
    }

    private void startAtMainScreen() throws Exception {
        // The application is created first, since the class loads it lazily, and only then is the
        // shop chosen and permission granted.
        AppHost.app();
        host.chooseShop("de_DE");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        host.launch(new Intent());
        assertTrue(host.current() instanceof MainActivity);
        // Clears any dialog the start showed, so assertDialog only sees dialogs the scanner
        // raises.
        ShadowDialog.reset();
    }

    /** The web page calls the bridge, as the shop's scanner link does. */
    private Activity openScanner() throws Exception {
        // a user's pause: MainActivity ignores native screens for 500 ms after one opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // openNative comes from the base class and takes the screen's wire name, here SCANNER.
        return openNative("SCANNER", ScannerActivity.class);
    }

    private void scan(int format, String value) {
        // The assertion requires showCode to return true, that is, to report the code as
        // delivered; settle then lets the scanner act on it.
        assertTrue(CameraSource.showCode(format, value));
        host.settle();
    }

    private void search(String articleNumber) {
        Activity scanner = host.current();
        ((EditText) scanner.findViewById(R.id.et_scanner_search)).setText(articleNumber);
        // The search button is the second child of the search row; performClick returns true only
        // if a click listener ran.
        assertTrue(((ViewGroup) scanner.findViewById(R.id.ll_scanner_search)).getChildAt(1).performClick());
        host.settle();
    }

    /** The dialog shows that title; the button is tapped. */
    private void assertDialog(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(host.describe(), dialog != null && dialog.isShowing() && host.describe().contains("text: " + title));
        // Tapping the button closes the dialog; settle lets its effect, such as leaving the
        // scanner, finish before the next step.
        dialog.getButton(button).performClick();
        host.settle();
    }

    private void assertWebPage(String url) {
        assertTrue(host.describe(), host.current() instanceof MainActivity);
        // Compares with the WebView shadow's last loaded URL, so a later load of any other page
        // would make this fail.
        assertEquals(url, shadowOf(host.webView()).getLastLoadedUrl());
    }

    /**
     * The system's part of navigating up (Robolectric's activity manager does nothing): the parent,
     * MainActivity (singleTask), lies below in the same task, so the activity above it finishes and
     * hands its result back. (A shadow of NavUtils, not of Activity: an Activity shadow clashes with
     * the activities that test classes run before made in the same sandbox.)
     */
    @Implements(NavUtils.class)
    public static class ShadowNavigateUp {
        @Implementation
        public static void navigateUpTo(Activity activity, Intent upIntent) {
            // Finishing is enough: MainActivity is already below in the task and receives the
            // scanner's result.
            activity.finish();
        }
    }
}
