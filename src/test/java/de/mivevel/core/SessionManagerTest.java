/*
 * Logs in through SessionManager, first with a wrong password and then the right one, counting
 * LoginFailedEvents posted on the default EventBus. The wrong password posts one event and leaves
 * the user logged out. The right one stores an app token that the backend maps to the user and
 * sets it as the App-Token cookie for the backend URL, and the private card and digital coupons
 * are fetched.
 */
package de.mivevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.core.events.LoginFailedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 5: the native login against the shop API. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionManagerTest extends AppTestBase {

    public static class Failures {
        final List<LoginFailedEvent> events = new ArrayList<>();

        @Subscribe
        public void onLoginFailed(LoginFailedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void loginWithTheUsersPasswordLogsInAndAWrongOneFails() throws Exception {
        launchMain(new Intent());
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);

        SessionManager.getInstance().login("anna@example.com", "wrong");
        host.settle();
        assertEquals(1, failures.events.size());
        assertFalse(SessionManager.getInstance().isLoggedIn());

        SessionManager.getInstance().login("anna@example.com", "anna-secret");
        host.settle();
        String token = SessionManager.getInstance().getAppToken();
        // The backend's token map shows the token was issued for this user.
        assertEquals("anna@example.com", host.backend.tokens.get(token));
        assertTrue(CookieManager.getInstance().getCookie(host.backend.url()).contains("App-Token=" + token));
        String received = host.backend.received.toString();
        assertTrue(received, received.contains("GET api/v1/customer/privateCard") && received.contains("GET api/v1/marketing/digitalCoupon"));
        // Still one failure: the successful login posts no failure event.
        assertEquals(1, failures.events.size());
    }
}
