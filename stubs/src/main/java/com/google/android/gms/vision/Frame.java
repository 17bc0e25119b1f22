package com.google.android.gms.vision;

/**
 * Stand-in for the Mobile Vision Frame. The stand-in camera (CameraSource) has no image: one of
 * its frames carries the code held in front of the camera, as its symbology format (the Barcode
 * format constants) and its raw value.
 */
public class Frame {

    private final int codeFormat;
    private final String codeRawValue;

    public Frame(int codeFormat, String codeRawValue) {
        this.codeFormat = codeFormat;
        this.codeRawValue = codeRawValue;
    }

    public int getCodeFormat() {
        return codeFormat;
    }

    public String getCodeRawValue() {
        return codeRawValue;
    }
}
