/*
 * Classifies each barcode update from a vision detector and posts one BarcodeScannedEvent on the
 * default EventBus. URLs post kind 1, flagged true when the link is an in-range q-r.to link or
 * passes URLManager validation. Product codes post kind 2, and anything else posts kind 1 with no
 * value.
 */
package de.mivevel.core.utils.barcode;

import android.util.Log;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import de.mivevel.core.events.BarcodeScannedEvent;
import de.mivevel.core.network.URLManager;

import org.greenrobot.eventbus.EventBus;

public class BarcodeTracker extends Tracker<Barcode> {
    private static final String TAG = BarcodeTracker.class.getSimpleName();
    /**
     * matches() must cover the whole string, so only this prefix followed by digits and nothing
     * after them qualifies.
     */
    private static final String IS_URL_QRTO_REGULAR_EXPRESSION = "^http://q-r.to/mivevel[0-9]+";

    /**
     * The checks run in order, so a barcode that carries a URL is reported as kind 1 whatever its
     * format.
     */
    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        if (item.url != null) {
            if (validateUrlFromQRCode(item.displayValue)) {
                Log.d(TAG, "valid mivevel URL = " + item.displayValue);
                EventBus.getDefault().post(new BarcodeScannedEvent(1, item.displayValue, true));
            } else {
                Log.d(TAG, "valid URL = " + item.displayValue);
                EventBus.getDefault().post(new BarcodeScannedEvent(1, item.displayValue, false));
            }
        } else if (item.valueFormat == Barcode.PRODUCT) {
            Log.d(TAG, "valid PRODUCTCODE = " + item.displayValue);
            EventBus.getDefault().post(new BarcodeScannedEvent(2, item.displayValue, true));
        } else {
            Log.d(TAG, "invalid URL / Barcode = " + item.displayValue);
            // Unrecognized codes still post an event, carrying a null value and false.
            EventBus.getDefault().post(new BarcodeScannedEvent(1, null, false));
        }
    }

    private boolean validateUrlFromQRCode(String urlString) {
        if (!matchesQRTOSite(urlString)) {
            // Only links that are not in-range q-r.to links reach the general URL check.
            return URLManager.getInstance().validateUrl(urlString);
        }
        return true;
    }

    /**
     * Checks whether the URL is a q-r.to mivevel link whose trailing number lies in the range of 181 to 240.
     */
    private boolean matchesQRTOSite(String urlString) {
        if (urlString != null && urlString.matches(IS_URL_QRTO_REGULAR_EXPRESSION)) {
            String[] splitUrlStringParts = urlString.split("[^0-9]+");
            int urlProductNumber = 0;
            if (splitUrlStringParts.length > 0) {
                try {
                    urlProductNumber = Integer.valueOf(splitUrlStringParts[splitUrlStringParts.length - 1]);
                } catch (NumberFormatException e) {
                    // more digits than an int holds: far beyond the range below
                }
            }
            // A failed parse leaves 0, which fails this range test.
            if (urlProductNumber >= 181 && urlProductNumber <= 240) {
                return true;
            }
        }
        return false;
    }
}
