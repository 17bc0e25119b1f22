package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.R;
import de.mivevel.core.SessionManager;
import de.mivevel.core.SharedPrefs;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 8: the customer card screen opened from the web bridge with PRIVATECARD. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class PrivatCardActivityTest {

    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void privateCardShowsPointsAndTokenImagesAndFlips() throws Exception {
        Activity card = openPrivateCard("anna@example.com", "anna-secret");
        assertTrue(host.describe(), card instanceof PrivatCardActivity);
        assertTrue(host.describe(), host.describe().contains("text: 1250\n"));

        // the images come from the stand-in, which answers them only for the user's app token
        ImageView front = (ImageView) card.findViewById(R.id.iv_privatcard_front);
        ImageView back = (ImageView) card.findViewById(R.id.iv_privatcard_back);
        Drawable placeholder = card.getResources().getDrawable(R.drawable.private_card_default_front);
        assertTrue(host.backend.received.contains("GET api/v1/customer/privateCard/image/front"));
        assertTrue(host.backend.received.contains("GET api/v1/customer/privateCard/image/back"));
        assertNotSame(placeholder.getConstantState(), front.getDrawable().getConstantState());
        assertNotSame(placeholder.getConstantState(), back.getDrawable().getConstantState());

        // the first-time flip turns the card once, out and back, and is not played again
        idle(2100);
        assertEquals(View.VISIBLE, back.getVisibility());
        idle(8000);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertFalse(SharedPrefs.getInstance().getBoolean("privatCardAnimatingFirstTime", true));

        // a tap flips to the back, another back to the front
        card.findViewById(R.id.fl_privatcard_container).performClick();
        idle(1000);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        card.findViewById(R.id.fl_privatcard_container).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, front.getVisibility());
    }

    @Test
    public void noCardOffersRegisteringInTheMainScreen() throws Exception {
        Activity card = openPrivateCard("ben@example.com", "ben-secret");
        assertEquals(View.GONE, card.findViewById(R.id.fl_privatcard_container).getVisibility());
        View register = card.findViewById(R.id.btn_no_pc);
        assertTrue(register.isShown());
        register.performClick();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.describe(), host.describe().contains("web: " + host.backend.url() + "preferredprivatecard\n"));
    }

    /** Logs in as the app does, then the web page calls goToNativeScreen("PRIVATECARD"). */
    private Activity openPrivateCard(String email, String password) throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        Activity main = host.launch(new Intent());
        SessionManager.getInstance().login(email, password);
        host.settle();
        Object bridge = shadowOf(webView(main.getWindow().getDecorView())).getJavascriptInterface("android");
        Method call = bridge.getClass().getMethod("goToNativeScreen", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "PRIVATECARD");
        host.settle();
        return host.current();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
