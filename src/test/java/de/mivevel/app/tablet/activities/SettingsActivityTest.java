/*
 * Robolectric tests of SettingsActivity, opened from the main screen with the SETTINGS bridge
 * call. The push switch starts the GCM registration or unregistration service and keeps its state
 * across reopening, and the shop entry opens the shop grid. A custom server address typed into the
 * dialog becomes the main screen's page. The preview switch swaps the shop host part of the chosen
 * server "test" on each leave.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.gcm.GcmTabletRegistrationService;
import de.mivevel.app.tablet.gcm.GcmTabletUnregistrationService;
import de.mivevel.core.events.CustomServerSelectedEvent;
import de.mivevel.core.events.ServerSettingEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsActivityTest extends AppTestBase {

    @Before
    public void start() throws Exception {
        launchMain(new Intent());
        // Services started while the main screen launched are dropped, so assertService reads only
        // the intents that the switch clicks start.
        shadowOf(AppHost.app()).clearStartedServices();
    }

    @Test
    public void switchesKeepTheirStateAndPushRegistersAndTheShopEntryOpensTheGrid() throws Exception {
        openSettings();
        CompoundButton push = host.current().findViewById(R.id.sw_settings_pushnotifications);
        CompoundButton preview = host.current().findViewById(R.id.sw_settings_preview_shop);
        assertFalse(push.isChecked());
        assertFalse(preview.isChecked());
        assertFalse("no preview on the live server", preview.isEnabled());

        push.performClick();
        assertService(GcmTabletRegistrationService.class);
        leave();

        // Reopening shows a new screen, so the switch is looked up again; its being checked there
        // shows the state outlived the first activity.
        openSettings();
        push = host.current().findViewById(R.id.sw_settings_pushnotifications);
        assertTrue(push.isChecked());
        push.performClick();
        assertService(GcmTabletUnregistrationService.class);

        host.tap("Shop");
        assertTrue(host.describe(), host.current() instanceof ShopSelectionActivity);
    }

    /** The server list's "custom" row posts this event (the list shows in development builds). */
    @Test
    public void customServerAsksForTheAddressAndTheMainScreenOpensIt() throws Exception {
        openSettings();
        // The posted event opens the address dialog, the same as tapping the custom row; it is
        // then the newest dialog ShadowDialog knows.
        EventBus.getDefault().post(new CustomServerSelectedEvent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(host.describe(), dialog.isShowing() && host.describe().contains("text: Custom server address"));
        String address = host.backend.url() + "custom/";
        ((EditText) dialog.findViewById(R.id.etServer)).setText(address);
        // Confirming the typed address returns to the main screen, whose web view loads exactly
        // that address.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
        assertEquals(address, shadowOf(host.webView()).getLastLoadedUrl());
    }

    /**
     * The shop of mandators.json as the grid chooses it, the server "test" of the server list
     * (its entry shows in development builds): the preview switch swaps "shop-de" for "preview".
     */
    @Test
    public void previewSwitchLoadsThePreviewShopOfTheChosenServer() throws Exception {
        openSettings();
        // The first tap, on the settings screen, opens the grid; the second chooses the German
        // shop there.
        host.tap("Germany");
        host.tap("Germany");
        openSettings();
        // The server event opens the list; after choosing "test" and one second of looper time,
        // the main screen loads an address made of the server name and the shop's "shop-de" host
        // part.
        EventBus.getDefault().post(new ServerSettingEvent());
        host.settle();
        host.tap("test");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
        assertEquals("https://test.shop-de.mivevel.de/", shadowOf(host.webView()).getLastLoadedUrl());

        openSettings();
        // The switch takes effect on leaving settings: on loads the "preview" host, off goes back
        // to "shop-de".
        host.current().findViewById(R.id.sw_settings_preview_shop).performClick();
        leave();
        assertEquals("https://test.preview.mivevel.de/", shadowOf(host.webView()).getLastLoadedUrl());

        openSettings();
        host.current().findViewById(R.id.sw_settings_preview_shop).performClick();
        leave();
        assertEquals("https://test.shop-de.mivevel.de/", shadowOf(host.webView()).getLastLoadedUrl());
    }

    /** The shop's page calls the bridge, as its settings link does. */
    private void openSettings() throws Exception {
        openNative("SETTINGS", SettingsActivity.class);
    }

    /**
     * Takes the next started service intent and checks its class and its gcmTarget extra. If no
     * service was started the intent is null and the test fails.
     */
    private void assertService(Class<?> service) {
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals("MIVEVEL", started.getStringExtra("gcmTarget"));
    }
}
