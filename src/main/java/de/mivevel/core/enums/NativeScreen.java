/*
 * Holds the string keys of the app's native screens, an annotation that limits string parameters
 * to those keys, and a list of six of them that is joined into a comma-separated cookie value.
 */
package de.mivevel.core.enums;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NativeScreen {

    public static final String PRIVATECARD = "PRIVATECARD";
    public static final String SERVICES = "SERVICES";
    public static final String COUPONS = "VOUCHER";
    public static final String SEARCH = "SEARCH";
    public static final String SCANNER = "SCANNER";
    public static final String SETTINGS = "SETTINGS";
    public static final String NEWSCENTER = "MESSAGES";
    public static final String TCHIBOEXPERIENCE = "TCHIBOEXPERIENCE";

    /**
     * Holds six of the eight keys: SERVICES and SEARCH are allowed by the annotation but never
     * appear in the cookie value. The order of adding sets the cookie order.
     */
    private static List<String> values = new ArrayList<>();

    static {
        values.add(NativeScreen.SCANNER);
        values.add(NativeScreen.SETTINGS);
        values.add(NativeScreen.COUPONS);
        values.add(NativeScreen.PRIVATECARD);
        values.add(NativeScreen.NEWSCENTER);
        values.add(NativeScreen.TCHIBOEXPERIENCE);
    }

    public static List<String> getValues() {
        // Returns the list itself, so anything added by a caller also shows up in later cookie
        // values.
        return values;
    }

    public static String getNativeScreensCookieValue() {
        StringBuilder nativeScreens = new StringBuilder();
        for (String nativeScreenName : getValues()) {
            nativeScreens.append(nativeScreenName + ",");
        }
        // Drops the trailing comma, so the value starts "SCANNER,SETTINGS,VOUCHER,..." and ends
        // without a comma. An empty list would make substring(0, -1) throw.
        return nativeScreens.toString().substring(0, nativeScreens.length() - 1);
    }

    @StringDef({SCANNER, SETTINGS, COUPONS, PRIVATECARD, NEWSCENTER, TCHIBOEXPERIENCE, SERVICES, SEARCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NativeScreenName {
    }

}
