package de.mivevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.core.data.models.mobil.TMPushNotificationContent;
import de.mivevel.core.data.models.mobil.TMPushNotificationRequestResult;
import de.mivevel.core.network.MivevelMobilNetworkManager;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Job 14: the mobil portal's login, relogin and logout from the page, and the portal API calls. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi", shadows = MobilTest.PostingWebView.class)
public class MobilTest {

    private static final String USER = "anna.mobil@example.com";
    private static final String PASSWORD = "anna-mobil-secret";

    /** A WebView that keeps what the page posts. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        static String postedUrl;
        static String postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = new String(data);
        }
    }

    private AppHost host;
    private Object bridge;

    @Before public void start() throws Exception { host = new AppHost(); }
    @After public void stop() { host.stop(); }

    @Test
    public void loginStoresEncryptedCredentialsReloginPostsThemLogoutClears() throws Exception {
        JsonObject portal = launchAndLogIn();
        String storedUser = SharedPrefs.getInstance().getString("tmUserName", "");
        String storedPassword = SharedPrefs.getInstance().getString("tmUserPassword", "");
        assertFalse(storedUser.isEmpty() || storedUser.contains(USER) || storedPassword.contains(PASSWORD));
        assertEquals(USER, MivevelMobilSessionManager.getInstance().getMivevelMobilUser());
        assertEquals(portal.get("simCardID").getAsString(), MivevelMobilNetworkManager.getInstance().getSimCardId());

        call("mivevelMobilRelogin");
        assertEquals("https://m.mobile-shop.example/my-account", PostingWebView.postedUrl);
        assertTrue(PostingWebView.postedData, URLDecoder.decode(PostingWebView.postedData, "UTF-8")
                .startsWith("user=" + USER + "&pass=" + PASSWORD + "&"));

        call("mivevelMobilLogout");
        assertFalse(MivevelMobilSessionManager.getInstance().isLoggedIn());
        assertNotEquals(USER, MivevelMobilSessionManager.getInstance().getMivevelMobilUser());
        assertNull(MivevelMobilNetworkManager.getInstance().getSimCardId());
        PostingWebView.postedUrl = null;
        call("mivevelMobilRelogin");
        assertNull("no relogin after logout", PostingWebView.postedUrl);
    }

    @Test
    public void portalCallsCarryTheStoredSimIdAndSecureToken() throws Exception {
        launchAndLogIn();
        MivevelMobilNetworkManager portal = MivevelMobilNetworkManager.getInstance();

        Answer<JsonObject> token = new Answer<>();
        portal.setPushNotificationToken(token, "push-token-1");
        assertEquals("push-token-1", token.get().body().get("pushNotificationToken").getAsString());

        Answer<JsonObject> permission = new Answer<>();
        portal.changeCustomerDataPushPermission(permission, true);
        assertTrue(permission.get().body().get("pushAllowed").getAsBoolean());

        Answer<TMPushNotificationContent> content = new Answer<>();
        portal.getPushNotificationContent(content, "5001");
        assertEquals(200, content.get().code());

        Answer<TMPushNotificationRequestResult> submit = new Answer<>();
        portal.submit(submit, "submitPushNotificationForm?formID=data-option", "5001",
                Collections.singletonList(new Pair("option", "2GB")));
        assertEquals(200, submit.get().code());

        Answer<JsonObject> logout = new Answer<>();
        portal.logoutCustomer(logout);
        assertEquals(200, logout.get().code());
        // the secure token is spent now
        Answer<JsonObject> after = new Answer<>();
        portal.changeCustomerDataPushPermission(after, false);
        assertEquals(401, after.get().code());
    }

    /** Logs in at the portal as its page does, then hands the result to the app's bridge. */
    private JsonObject launchAndLogIn() throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        host.launch(new Intent());
        bridge = shadowOf(find(host.current().getWindow().getDecorView())).getJavascriptInterface("android");
        Request login = new Request.Builder()
                .url(host.backend.url() + "ecareapi/rest/ecareservice/app/loginCustomer")
                .post(new FormBody.Builder().add("login", USER).add("password", PASSWORD).build()).build();
        JsonObject portal;
        try (okhttp3.Response response = new OkHttpClient().newCall(login).execute()) {
            portal = new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
        Method mobilLogin = bridge.getClass().getMethod("mivevelMobilLogin", String.class, String.class, String.class, String.class, boolean.class);
        mobilLogin.setAccessible(true);
        mobilLogin.invoke(bridge, portal.get("simCardID").getAsString(), portal.get("secToken").getAsString(), USER, PASSWORD, true);
        host.settle();
        return portal;
    }

    private void call(String name) throws Exception {
        Method method = bridge.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(bridge);
        host.settle();
    }

    private class Answer<T> implements Callback<T> {
        private Response<T> response;

        @Override public void onResponse(Call<T> call, Response<T> response) { this.response = response; }
        @Override public void onFailure(Call<T> call, Throwable t) { throw new AssertionError(t); }

        Response<T> get() {
            host.settle();
            return response;
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
