/*
 * Plain checks of two enum helpers: the cookie value lists the native screens' wire names
 * separated by commas, and AdjustCurrency is looked up by symbol, so "fr." gives CHF while the
 * code "CHF" gives null.
 */
package de.mivevel.core.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeScreenTest {

    @Test
    public void cookieValueListsTheSixScreensByWireName() {
        assertEquals("SCANNER,SETTINGS,VOUCHER,PRIVATECARD,MESSAGES,TCHIBOEXPERIENCE",
                NativeScreen.getNativeScreensCookieValue());
    }

    @Test
    public void currencyIsFoundBySymbolNotByName() {
        assertEquals(AdjustCurrency.CHF, AdjustCurrency.fromString("fr."));
        assertNull(AdjustCurrency.fromString("CHF"));
    }
}
