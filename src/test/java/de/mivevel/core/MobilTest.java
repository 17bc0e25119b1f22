/*
 * Tests the portal session. launchAndLogIn posts the credentials to the backend's loginCustomer
 * route with OkHttp and passes the returned simCardID and secToken, together with user and
 * password, to the page bridge's login call. The tests then check several things: the stored
 * credentials are not plain text, and relogin posts them to the portal's account page, which
 * PostingWebView captures. Logout clears the session, and calls through MivevelMobilNetworkManager
 * carry the stored SIM id and token until logout spends it. Push registration for the portal
 * target must reach the portal. Answer turns Retrofit callbacks into a value a test reads after
 * settling.
 */
package de.mivevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.gcm.GcmTabletRegistrationService;
import de.mivevel.app.tablet.gcm.TabletInstanceIDService;
import de.mivevel.core.data.models.mobil.TMPushNotificationContent;
import de.mivevel.core.data.models.mobil.TMPushNotificationRequestResult;
import de.mivevel.core.gcm.GcmRegistrationService;
import de.mivevel.core.network.MivevelMobilNetworkManager;

import java.net.URLDecoder;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Job 14: the mobil portal's login, relogin and logout from the page, and the portal API calls. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = MobilTest.PostingWebView.class)
public class MobilTest extends AppTestBase {

    private static final String USER = "anna.mobil@example.com";
    private static final String PASSWORD = "anna-mobil-secret";
    private static final String BEN = "ben.mobil@example.com";
    /**
     * The '+' and '&' in this password test that the relogin post encodes and decodes special
     * characters.
     */
    private static final String BEN_PASSWORD = "ben+mobil&secret";

    /** A WebView that keeps what the page posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so a test can read them without the shadow instance; the values stay between
         * tests unless reset, as the logout check does.
         */
        static String postedUrl;
        static String postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            // The posted bytes are decoded with the platform's default charset.
            postedData = new String(data);
        }
    }

    @Test
    public void loginStoresEncryptedCredentialsReloginPostsThemLogoutClears() throws Exception {
        JsonObject portal = launchAndLogIn(BEN, BEN_PASSWORD);
        String storedUser = SharedPrefs.getInstance().getString("tmUserName", "");
        String storedPassword = SharedPrefs.getInstance().getString("tmUserPassword", "");
        // The stored user must be non-empty, and neither value may contain the plain text it came
        // from.
        assertFalse(storedUser.isEmpty() || storedUser.contains(BEN) || storedPassword.contains(BEN_PASSWORD));
        assertEquals(BEN, MivevelMobilSessionManager.getInstance().getMivevelMobilUser());
        // The SIM id from the login response is what the network manager now holds.
        assertEquals(portal.get("simCardID").getAsString(), MivevelMobilNetworkManager.getInstance().getSimCardId());

        host.callBridge("mivevelMobilRelogin");
        assertEquals("https://m.mobile-shop.example/my-account", PostingWebView.postedUrl);
        // Decoding is needed because the password's '+' and '&' are sent percent-encoded; the
        // prefix allows further fields after the password.
        assertTrue(PostingWebView.postedData, URLDecoder.decode(PostingWebView.postedData, "UTF-8")
                .startsWith("user=" + BEN + "&pass=" + BEN_PASSWORD + "&"));

        host.callBridge("mivevelMobilLogout");
        assertFalse(MivevelMobilSessionManager.getInstance().isLoggedIn());
        assertNotEquals(BEN, MivevelMobilSessionManager.getInstance().getMivevelMobilUser());
        assertNull(MivevelMobilNetworkManager.getInstance().getSimCardId());
        // Cleared so the earlier relogin's URL can't satisfy the check that no relogin happens
        // after logout.
        PostingWebView.postedUrl = null;
        host.callBridge("mivevelMobilRelogin");
        assertNull("no relogin after logout", PostingWebView.postedUrl);
    }

    @Test
    public void portalCallsCarryTheStoredSimIdAndSecureToken() throws Exception {
        launchAndLogIn(USER, PASSWORD);
        MivevelMobilNetworkManager portal = MivevelMobilNetworkManager.getInstance();

        Answer<JsonObject> token = new Answer<>();
        portal.setPushNotificationToken(token, "push-token-1");
        // The response body echoes the token that was sent.
        assertEquals("push-token-1", token.get().body().get("pushNotificationToken").getAsString());

        Answer<JsonObject> permission = new Answer<>();
        portal.changeCustomerDataPushPermission(permission, true);
        assertTrue(permission.get().body().get("pushAllowed").getAsBoolean());

        Answer<TMPushNotificationContent> content = new Answer<>();
        portal.getPushNotificationContent(content, "5001");
        assertEquals(200, content.get().code());

        Answer<TMPushNotificationRequestResult> submit = new Answer<>();
        portal.submit(submit, "submitPushNotificationForm?formID=data-option", "5001",
                Collections.singletonList(new Pair("option", "2 GB & more")));
        assertEquals(200, submit.get().code());
        String sent = host.backend.received.get(host.backend.received.size() - 1);
        // The last recorded request must end with the encoded field: each space becomes %20 and
        // '&' becomes %26, giving option=2%20GB%20%26%20more.
        assertTrue(sent, sent.endsWith("&option=2%20GB%20%26%20more"));

        Answer<JsonObject> logout = new Answer<>();
        portal.logoutCustomer(logout);
        assertEquals(200, logout.get().code());
        // the secure token is spent now
        Answer<JsonObject> after = new Answer<>();
        portal.changeCustomerDataPushPermission(after, false);
        // The same call that succeeded before logout now gets 401, because the token it carries is
        // no longer accepted.
        assertEquals(401, after.get().code());
    }

    /**
     * Job 12 for the portal: the push registration for MIVEVEL_MOBIL and a token refresh send the
     * token to the portal; a refused registration leaves the shop's registration marked as sent.
     */
    @Test
    public void pushRegistrationAndTokenRefreshReachThePortal() throws Exception {
        launchAndLogIn(USER, PASSWORD);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        registerAtPortal();
        assertTrue(MivevelMobilSessionManager.getInstance().isPushEnabled());

        AppHost.app().startService(new Intent("com.google.android.gms.iid.InstanceID").setClass(AppHost.app(), TabletInstanceIDService.class));
        host.settle();
        synchronized (host.backend.received) {
            // The refresh sends the token to the portal again, so two such posts are recorded by
            // now.
            assertEquals(2, Collections.frequency(host.backend.received, "POST ecareapi/rest/ecareservice/app/setPushNotificationToken"));
        }

        host.callBridge("mivevelMobilLogout");
        // After logout the portal registration is refused, which leaves only the portal's sent
        // flag false.
        registerAtPortal();
        assertFalse(SharedPrefs.getInstance().getBoolean(GcmRegistrationService.SENT_MOBIL_TOKEN_TO_SERVER_KEY));
        assertTrue(SharedPrefs.getInstance().getBoolean(GcmRegistrationService.SENT_TOKEN_TO_SERVER_KEY));
    }

    private void registerAtPortal() {
        // The gcmTarget extra selects the portal as the registration target instead of the shop.
        AppHost.app().startService(new Intent(AppHost.app(), GcmTabletRegistrationService.class).putExtra("gcmTarget", "MIVEVEL_MOBIL"));
        host.settle();
    }

    /** Logs in at the portal as its page does, then hands the result to the app's bridge. */
    private JsonObject launchAndLogIn(String user, String password) throws Exception {
        launchMain(new Intent());
        Request login = new Request.Builder()
                .url(host.backend.url() + "ecareapi/rest/ecareservice/app/loginCustomer")
                .post(new FormBody.Builder().add("login", user).add("password", password).build()).build();
        JsonObject portal;
        // try-with-resources closes the response after its body is read, which can be read only
        // once.
        try (okhttp3.Response response = new OkHttpClient().newCall(login).execute()) {
            portal = new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
        // Bridge arguments in order: SIM id, secure token, user, password and a final true.
        host.callBridge("mivevelMobilLogin", portal.get("simCardID").getAsString(), portal.get("secToken").getAsString(), user, password, true);
        return portal;
    }

    /**
     * Not static, so get() can use the test's host.
     */
    private class Answer<T> implements Callback<T> {
        private Response<T> response;

        @Override public void onResponse(Call<T> call, Response<T> response) { this.response = response; }
        /**
         * Turns a network failure into an AssertionError raised wherever Retrofit delivers the
         * callback.
         */
        @Override public void onFailure(Call<T> call, Throwable t) { throw new AssertionError(t); }

        Response<T> get() {
            // Settles first so the callback has run; if it still hasn't, the returned response is
            // null.
            host.settle();
            return response;
        }
    }
}
