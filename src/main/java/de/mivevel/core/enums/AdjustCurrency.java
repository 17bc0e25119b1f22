/*
 * Pairs six currency codes with their display symbols and maps a symbol back to its constant.
 */
package de.mivevel.core.enums;

public enum AdjustCurrency {
    EUR("€"),
    CHF("Fr."),
    PLN("zł"),
    CZK("Kč"),
    HUF("Ft"),
    TRY("TL");

    private String currency;

    AdjustCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public static AdjustCurrency fromString(String currency) {
        if (currency == null) return null;
        for (AdjustCurrency adjustCurrency : AdjustCurrency.values()) {
            // Matches the symbol, not the constant name, ignoring case: "fr." gives CHF, while
            // "CHF" gives null.
            if (currency.equalsIgnoreCase(adjustCurrency.currency))
                return adjustCurrency;
        }
        return null;
    }
}
