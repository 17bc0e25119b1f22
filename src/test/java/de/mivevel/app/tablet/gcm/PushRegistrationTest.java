/*
 * Checks push registration through the backend's recorded requests and SessionManager's stored
 * token. Tapping yes in the start dialog, or switching push on in settings, posts a subscribe.
 * Switching it off posts an unsubscribe and clears the token and the enabled flag. A token refresh
 * through TabletInstanceIDService subscribes again with a new token. The last test leaves a
 * registration pending and checks that returning to the main screen completes it once.
 */
package de.mivevel.app.tablet.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.app.tablet.activities.SettingsActivity;
import de.mivevel.core.SessionManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: push registration from the push dialog and the settings switch, unregistration, token refresh. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushRegistrationTest extends AppTestBase {

    @Test
    public void dialogYesSubscribesAndSettingsSwitchOffUnsubscribes() throws Exception {
        launchMain(new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // The backend records each request as "METHOD path", which the assertions match exactly.
        assertTrue(host.backend.received.contains("POST api/v1/push/subscribe"));
        assertNotNull(SessionManager.getInstance().getPushToken());

        Activity settings = openSettings();
        Switch push = settings.findViewById(R.id.sw_settings_pushnotifications);
        // The settings switch reads the stored state, so the dialog's subscription shows as on.
        assertTrue("push shows on", push.isChecked());
        push.performClick();
        host.settle();
        assertTrue(host.backend.received.contains("POST api/v1/push/unsubscribe"));
        // the stand-in answers 204 only for a token it holds; then the app forgets it
        assertNull(SessionManager.getInstance().getPushToken());
        assertFalse(SessionManager.getInstance().isPushEnabled());
    }

    @Test
    public void tokenRefreshSendsTheNewToken() throws Exception {
        launchMain(new Intent());
        ShadowDialog.getLatestDialog().dismiss();
        // With the dialog dismissed push stays off, so this click turns it on and subscribes once.
        openSettings().<Switch>findViewById(R.id.sw_settings_pushnotifications).performClick();
        host.settle();
        String first = SessionManager.getInstance().getPushToken();
        assertNotNull(first);

        AppHost.app().startService(new Intent("com.google.android.gms.iid.InstanceID").setClass(AppHost.app(), TabletInstanceIDService.class));
        host.settle();
        String second = SessionManager.getInstance().getPushToken();
        assertNotNull(second);
        assertNotEquals(first, second);
        // Exactly two subscribes: one from the switch and one from the refresh.
        assertEquals(2, count("POST api/v1/push/subscribe"));
        assertTrue(SessionManager.getInstance().isPushEnabled());
    }

    @Test
    public void returnWithPushOnButTokenNotSentRegisters() throws Exception {
        launchMain(new Intent());
        AppHost.installPlayServices();
        ShadowDialog.getLatestDialog().dismiss();
        Activity settings = openSettings();
        settings.<Switch>findViewById(R.id.sw_settings_pushnotifications).performClick();
        // the switch's registration never runs (the app is stopped before it)
        assertNotNull(shadowOf(AppHost.app()).getNextStartedService());
        // Going back to MainActivity sends the pending registration, which is the only subscribe
        // recorded.
        settings.onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(1, count("POST api/v1/push/subscribe"));
        assertNotNull(SessionManager.getInstance().getPushToken());
    }

    private Activity openSettings() throws Exception {
        return openNative("SETTINGS", SettingsActivity.class);
    }

    private int count(String request) {
        // Holds the list's own monitor while Collections.frequency iterates it, the same lock
        // MobilTest takes when counting.
        synchronized (host.backend.received) {
            return Collections.frequency(host.backend.received, request);
        }
    }
}
