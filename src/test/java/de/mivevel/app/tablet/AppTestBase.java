package de.mivevel.app.tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import de.mivevel.app.tablet.activities.MainActivity;
import de.mivevel.core.SessionManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The part the app's tests share: each test a fresh start with the stand-in backend (AppHost),
 * on a landscape tablet. Subclasses carry @LazyApplication(LazyApplication.LazyLoad.ON).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land-mdpi")
public abstract class AppTestBase {

    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Creates the app, chooses the German shop and launches the app with that intent. */
    protected Activity launchMain(Intent intent) throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        return host.launch(intent);
    }

    /** Launches the app, logs in as the app does, then the page calls goToNativeScreen(screen). */
    protected Activity openLoggedIn(String email, String password, String screen) throws Exception {
        launchMain(new Intent());
        SessionManager.getInstance().login(email, password);
        host.settle();
        host.callBridge("goToNativeScreen", screen);
        return host.current();
    }

    /** The page calls goToNativeScreen(screen) on its bridge; that screen shows. */
    protected Activity openNative(String screen, Class<? extends Activity> type) throws Exception {
        host.callBridge("goToNativeScreen", screen);
        assertTrue(host.describe(), type.isInstance(host.current()));
        return host.current();
    }

    /** Back from a native screen to the main screen. */
    protected void leave() {
        host.current().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
    }
}
