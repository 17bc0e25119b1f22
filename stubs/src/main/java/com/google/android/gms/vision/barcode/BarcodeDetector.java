package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

/**
 * Stand-in for the Mobile Vision BarcodeDetector: reads the code a frame of the stand-in camera
 * carries into a Barcode. EAN and UPC codes are product codes; any other code is an address when
 * its value is an http(s) address, otherwise text.
 */
public class BarcodeDetector extends Detector<Barcode> {

    private static final String ADDRESS_REGULAR_EXPRESSION = "(?i)^https?://\\S+$";

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        if (frame.getCodeRawValue() != null) {
            barcodes.append(0, read(frame.getCodeFormat(), frame.getCodeRawValue()));
        }
        return barcodes;
    }

    private static Barcode read(int format, String rawValue) {
        Barcode barcode = new Barcode();
        barcode.format = format;
        barcode.rawValue = rawValue;
        barcode.displayValue = rawValue;
        switch (format) {
            case Barcode.EAN_13:
            case Barcode.EAN_8:
            case Barcode.UPC_A:
            case Barcode.UPC_E:
                barcode.valueFormat = Barcode.PRODUCT;
                break;
            default:
                if (rawValue.matches(ADDRESS_REGULAR_EXPRESSION)) {
                    barcode.valueFormat = Barcode.URL;
                    barcode.url = new Barcode.UrlBookmark();
                    barcode.url.url = rawValue;
                } else {
                    barcode.valueFormat = Barcode.TEXT;
                }
                break;
        }
        return barcode;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
