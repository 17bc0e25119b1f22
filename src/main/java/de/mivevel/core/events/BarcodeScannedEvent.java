package de.mivevel.core.events;

/**
 * Posted by the barcode tracker for a detected code. Type 1 is a code carrying a URL (its display
 * value is null when the code could not be read), type 2 a product barcode whose display value is
 * the article number.
 */
public class BarcodeScannedEvent {

    private final int type;
    private final String displayValue;
    /** Whether the display value is an address of the shop. */
    private final boolean mivevelUrl;

    public BarcodeScannedEvent(int type, String displayValue, boolean mivevelUrl) {
        this.type = type;
        this.displayValue = displayValue;
        this.mivevelUrl = mivevelUrl;
    }

    public int getType() {
        return type;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public boolean isMivevelUrl() {
        return mivevelUrl;
    }
}
