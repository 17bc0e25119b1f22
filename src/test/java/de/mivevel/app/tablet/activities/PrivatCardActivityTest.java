/*
 * Robolectric tests of PrivatCardActivity, opened after a login with the PRIVATECARD bridge call
 * through openLoggedIn. With a card, the screen shows the points, fetches both card images from
 * the backend and replaces the default picture, and plays a one-time flip recorded in SharedPrefs.
 * Taps flip the card, and logout deletes the saved file privatCard. Without a card, the card
 * container is gone and the register button returns to the main screen's card page.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.core.SharedPrefs;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 8: the customer card screen opened from the web bridge with PRIVATECARD. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivatCardActivityTest extends AppTestBase {

    @Test
    public void privateCardShowsPointsAndTokenImagesAndFlips() throws Exception {
        Activity card = openLoggedIn("anna@example.com", "anna-secret", "PRIVATECARD");
        assertTrue(host.describe(), card instanceof PrivatCardActivity);
        assertTrue(host.describe(), host.describe().contains("text: 1250\n"));

        // the images come from the stand-in, which answers them only for the user's app token
        ImageView front = (ImageView) card.findViewById(R.id.iv_privatcard_front);
        ImageView back = (ImageView) card.findViewById(R.id.iv_privatcard_back);
        // Constant states are compared rather than drawable objects, since two drawables loaded
        // from one resource share a state. A different state means a fetched image replaced the
        // default.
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

        // logging out drops the saved card, so a restart does not show it
        File saved = new File(AppHost.app().getFilesDir(), "privatCard");
        assertTrue(saved.exists());
        leave();
        host.callBridge("logout");
        assertFalse(saved.exists());
    }

    @Test
    public void noCardOffersRegisteringInTheMainScreen() throws Exception {
        Activity card = openLoggedIn("ben@example.com", "ben-secret", "PRIVATECARD");
        assertEquals(View.GONE, card.findViewById(R.id.fl_privatcard_container).getVisibility());
        View register = card.findViewById(R.id.btn_no_pc);
        assertTrue(register.isShown());
        register.performClick();
        host.settle();
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.describe(), host.describe().contains("web: " + host.backend.url() + "preferredprivatecard\n"));
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every task due within
     * that span.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
