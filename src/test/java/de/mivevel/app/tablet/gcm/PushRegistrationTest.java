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
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.ICertData;
import com.google.android.gms.dynamic.ObjectWrapper;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.app.tablet.activities.SettingsActivity;
import de.mivevel.core.SessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: push registration from the push dialog and the settings switch, unregistration, token refresh. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class PushRegistrationTest {

    private AppHost host;

    @Before public void start() throws Exception { host = new AppHost(); }
    @After public void stop() { host.stop(); }

    private Activity launch() throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        return host.launch(new Intent());
    }

    @Test
    public void dialogYesSubscribesAndSettingsSwitchOffUnsubscribes() throws Exception {
        launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runServices(host);
        assertTrue(host.backend.received.contains("POST api/v1/push/subscribe"));
        assertNotNull(SessionManager.getInstance().getPushToken());

        Activity settings = openSettings();
        Switch push = settings.findViewById(R.id.sw_settings_pushnotifications);
        assertTrue("push shows on", push.isChecked());
        push.performClick();
        runServices(host);
        assertTrue(host.backend.received.contains("POST api/v1/push/unsubscribe"));
        // the stand-in answers 204 only for a token it holds; then the app forgets it
        assertNull(SessionManager.getInstance().getPushToken());
        assertFalse(SessionManager.getInstance().isPushEnabled());
    }

    @Test
    public void tokenRefreshSendsTheNewToken() throws Exception {
        launch();
        ShadowDialog.getLatestDialog().dismiss();
        openSettings().<Switch>findViewById(R.id.sw_settings_pushnotifications).performClick();
        runServices(host);
        String first = SessionManager.getInstance().getPushToken();
        assertNotNull(first);

        deliver(host, new Intent("com.google.android.gms.iid.InstanceID").setClass(AppHost.app(), TabletInstanceIDService.class));
        String second = SessionManager.getInstance().getPushToken();
        assertNotNull(second);
        assertNotEquals(first, second);
        assertEquals(2, count("POST api/v1/push/subscribe"));
        assertTrue(SessionManager.getInstance().isPushEnabled());
    }

    @Test
    public void returnWithPushOnButTokenNotSentRegisters() throws Exception {
        launch();
        installPlayServices();
        ShadowDialog.getLatestDialog().dismiss();
        Activity settings = openSettings();
        settings.<Switch>findViewById(R.id.sw_settings_pushnotifications).performClick();
        host.settle();
        // the switch's registration never ran (the app was stopped before it)
        assertNotNull(shadowOf(AppHost.app()).getNextStartedService());
        settings.onBackPressed();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        runServices(host);
        assertEquals(1, count("POST api/v1/push/subscribe"));
        assertNotNull(SessionManager.getInstance().getPushToken());
    }

    /**
     * Host's part: a device with Play services and the Play Store, both signed with the first
     * Google certificate that play-services-basement itself holds.
     */
    static void installPlayServices() throws Exception {
        Field certificates = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        certificates.setAccessible(true);
        ICertData certificate = (ICertData) ((Object[]) certificates.get(null))[0];
        byte[] signature = (byte[]) ObjectWrapper.unwrap(certificate.getBytesWrapped());
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {new Signature(signature)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(AppHost.app().getPackageManager()).installPackage(info);
        }
    }

    private Activity openSettings() throws Exception {
        WebView web = find(host.current().getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method go = bridge.getClass().getMethod("goToNativeScreen", String.class);
        go.setAccessible(true);
        go.invoke(bridge, "SETTINGS");
        host.settle();
        assertTrue(host.current() instanceof SettingsActivity);
        return host.current();
    }

    /** Starts the service as the system does, then each service it starts in turn. */
    static void deliver(AppHost host, Intent intent) throws Exception {
        AppHost.app().startService(intent);
        runServices(host);
    }

    static void runServices(AppHost host) throws Exception {
        host.settle();
        Intent next;
        while ((next = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(type, next).create().startCommand(0, 1);
            host.settle();
            service.destroy();
        }
    }

    private int count(String request) {
        synchronized (host.backend.received) {
            return Collections.frequency(host.backend.received, request);
        }
    }

    private static WebView find(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof WebView ? (WebView) view : null;
    }
}
