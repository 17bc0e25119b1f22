/*
 * Robolectric tests of ShopSelectionActivity and the choice of a shop. A first launch shows the
 * country grid with flags, and choosing a shop opens the main screen at the backend address with
 * #appguide and one notification question. Later launches go straight to the main screen at the
 * plain address with no further dialog. Choosing Austria stores the mandator in the session and on
 * file and sets every locale. The settings shop entry reopens the grid, and a new shop recreates
 * the main screen.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.FilePersistator;
import de.mivevel.core.data.models.Mandator;
import de.mivevel.core.network.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 1 and 2: the start (shop grid first, then the shop's start page) and choosing a shop on
 * the grid, at the first start and from the settings.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShopSelectionActivityTest extends AppTestBase {

    /**
     * The grid labels in display order; the first-start test compares whole lists, so order
     * counts.
     */
    private static final List<String> COUNTRIES = Arrays.asList("Germany", "Austria", "Switzerland", "Poland", "Czech Republic");

    @Test
    public void firstStartShowsShopGridLaterStartsTheShopsStartPage() throws Exception {
        AppHost.app();
        Activity grid = host.launch(new Intent());
        assertTrue(host.describe(), grid instanceof ShopSelectionActivity);
        GridView gridView = (GridView) grid.findViewById(R.id.gv_shop_selection);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            // Each grid cell's first child is its label. Index 0 of getCompoundDrawables is the
            // left drawable, which must hold the flag.
            TextView item = (TextView) ((ViewGroup) gridView.getChildAt(i)).getChildAt(0);
            shown.add(item.getText().toString());
            assertNotNull("flag of " + item.getText(), item.getCompoundDrawables()[0]);
        }
        assertEquals(COUNTRIES, shown);

        host.chooseShop("de_DE");
        assertEquals(host.backend.url() + "#appguide", webUrl(host.current()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(host.describe(), host.describe().contains("Would you like to be notified"));

        // getShownDialogs keeps counting across launches within a test, so staying at 1 on starts
        // 2 and 3 shows the question is asked only once.
        for (int start = 2; start <= 3; start++) {
            host.current().finish();   // left, so the launcher starts it anew
            host.settle();
            Activity main = host.launch(new Intent());
            assertTrue(host.describe(), main instanceof MainActivity);
            assertEquals("start " + start, host.backend.url(), webUrl(main));
            assertEquals("start " + start, 1, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void tapOnGridItemStoresShopSwitchesLocaleAndShowsIt() throws Exception {
        AppHost.app();
        host.launch(new Intent());
        host.tap("Austria");

        Activity main = host.current();
        assertTrue(host.describe(), main instanceof MainActivity);
        // the shop of mandators.json, its address outside: no page loads here
        assertEquals("https://www.mivevel.at/#appguide", webUrl(main));
        // The API address is the shop's address with api/v1/ appended.
        assertEquals("https://www.mivevel.at/api/v1/", NetworkManager.getInstance().getApiUrl());
        // The Austrian locale is checked in six places: the session mandator, the mandator read
        // back from the "mandator" file, the JVM default, the application's configuration and the
        // activity's configuration. Any of these left unchanged fails the test.
        Locale austria = new Locale("de", "AT");
        assertEquals(austria, SessionManager.getInstance().getMandator().getLocale());
        assertEquals(austria, new FilePersistator<Mandator>(AppHost.app(), "mandator").queryAll().getLocale());
        assertEquals(austria, Locale.getDefault());
        assertEquals(austria, AppHost.app().getResources().getConfiguration().locale);
        assertEquals(austria, main.getResources().getConfiguration().locale);
    }

    @Test
    public void shopEntryOfSettingsOpensGridAndNewShopRestartsMainScreen() throws Exception {
        Activity main = launchMain(new Intent());
        openNative("SETTINGS", SettingsActivity.class);

        host.tap("Germany");
        assertTrue(host.describe(), host.current() instanceof ShopSelectionActivity);
        host.tap("Poland");

        Activity restarted = host.current();
        assertTrue(host.describe(), restarted instanceof MainActivity);
        // Reference inequality shows the main screen was recreated for the new shop rather than
        // reused.
        assertTrue(restarted != main);
        assertEquals("https://www.mivevel.pl/", webUrl(restarted));
        assertEquals(new Locale("pl", "PL"), SessionManager.getInstance().getMandator().getLocale());
        assertEquals(new Locale("pl", "PL"), AppHost.app().getResources().getConfiguration().locale);
    }

    /**
     * Searches the activity's decor view for a WebView and returns its last loaded address, or
     * null when the screen has none.
     */
    private static String webUrl(Activity activity) {
        WebView web = AppHost.find(activity.getWindow().getDecorView(), WebView.class);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }
}
