package com.google.android.gms.vision.barcode;

/**
 * Stand-in for the Mobile Vision Barcode: one code read by the BarcodeDetector, with its
 * symbology format, raw and display value, the kind of value and, for an address, its bookmark.
 */
public class Barcode {

    /** Symbology formats. */
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;

    /** Kinds of value (valueFormat). */
    public static final int PRODUCT = 5;
    public static final int TEXT = 7;
    public static final int URL = 8;

    public int format;
    public String rawValue;
    public String displayValue;
    public int valueFormat;
    /** Set when the value is an address (valueFormat URL), otherwise null. */
    public UrlBookmark url;

    /**
     * An address carried by a code.
     */
    public static class UrlBookmark {
        public String url;
    }
}
