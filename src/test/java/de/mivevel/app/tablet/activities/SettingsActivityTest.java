package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.gcm.GcmTabletRegistrationService;
import de.mivevel.app.tablet.gcm.GcmTabletUnregistrationService;
import de.mivevel.core.events.CustomServerSelectedEvent;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class SettingsActivityTest {

    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        AppHost.app();
        host.chooseShop("de_DE");
        host.launch(new Intent());
        shadowOf(AppHost.app()).clearStartedServices();
    }

    @After
    public void stop() {
        host.stop();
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

        openSettings();
        push = host.current().findViewById(R.id.sw_settings_pushnotifications);
        assertTrue(push.isChecked());
        push.performClick();
        assertService(GcmTabletUnregistrationService.class);

        ((View) find(host.current().getWindow().getDecorView(), "Shop").getParent()).performClick();
        host.settle();
        assertTrue(host.describe(), host.current() instanceof ShopSelectionActivity);
    }

    /** The server list's "custom" row posts this event (the list shows in development builds). */
    @Test
    public void customServerAsksForTheAddressAndTheMainScreenOpensIt() throws Exception {
        openSettings();
        EventBus.getDefault().post(new CustomServerSelectedEvent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(host.describe(), dialog.isShowing() && host.describe().contains("text: Custom server address"));
        String address = host.backend.url() + "custom/";
        ((EditText) dialog.findViewById(R.id.etServer)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
        assertEquals(address, shadowOf(webView()).getLastLoadedUrl());
    }

    /** The shop's page calls the bridge, as its settings link does. */
    private void openSettings() throws Exception {
        Object bridge = shadowOf(webView()).getJavascriptInterface("android");
        Method goToNativeScreen = bridge.getClass().getMethod("goToNativeScreen", String.class);
        goToNativeScreen.setAccessible(true);
        goToNativeScreen.invoke(bridge, "SETTINGS");
        host.settle();
        assertTrue(host.describe(), host.current() instanceof SettingsActivity);
    }

    private void leave() {
        host.current().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
    }

    private void assertService(Class<?> service) {
        Intent started = shadowOf(AppHost.app()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals("MIVEVEL", started.getStringExtra("gcmTarget"));
    }

    private WebView webView() {
        return find(host.current().getWindow().getDecorView(), WebView.class);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
