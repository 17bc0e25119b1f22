/*
 * Robolectric tests of NewsActivity, opened from a launched main screen through the bridge's
 * native-screen call in openNative. After a login the list shows the account's news, and a left
 * swipe deletes a row. Leaving the screen marks the rest as read, so a second opening no longer
 * shows the "New" badge. Without a login only the empty view is shown, and the list layout is
 * gone.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.core.SessionManager;
import de.mivevel.core.data.NewsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsActivityTest extends AppTestBase {

    /**
     * Each test needs a running main screen first, since openNews reaches the news screen through
     * the bridge of its web page.
     */
    @Before
    public void start() throws Exception {
        launchMain(new Intent());
    }

    @Test
    public void newsShowDeleteAndAreReadOnLeaving() throws Exception {
        SessionManager.getInstance().login("anna@example.com", "anna-secret");
        host.settle();
        openNews();
        String screen = host.describe();
        // The newest item is expected to be dated yesterday in dd.MM.yyyy, with its date, badge
        // and message as three consecutive "text:" lines of host.describe().
        String yesterday = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        assertTrue(screen, screen.contains("text: " + yesterday + "\ntext: New\ntext: Only this week: free delivery on every order."));
        assertTrue(screen, screen.contains("text: Your customer card points have been updated."));

        // The swiped row must stay deleted through NewsManager's foreground refresh and a
        // reopening of the screen.
        swipeLeft(list().getChildAt(0));
        assertFalse(host.describe(), host.describe().contains("free delivery"));
        NewsManager.getInstance().onAppBecameForeground();   // the refresh on a return to the app
        host.settle();
        leave();

        openNews();
        screen = host.describe();
        assertFalse(screen, screen.contains("free delivery"));
        assertTrue(screen, screen.contains("text: Your customer card points have been updated."));
        assertFalse(screen, screen.contains("text: New\n"));
    }

    @Test
    public void noNewsShowTheEmptyView() throws Exception {
        openNews();
        assertTrue(host.describe(), host.describe().contains("text: You have no news at the moment."));
        assertEquals(View.GONE, host.current().findViewById(R.id.ll_news).getVisibility());
    }

    /** The shop's page calls the bridge, as its news link does. */
    private void openNews() throws Exception {
        openNative("MESSAGES", NewsActivity.class);
    }

    private RecyclerView list() {
        return host.current().findViewById(R.id.rv_news);
    }

    /** A finger drags the row to the left across the list. */
    private void swipeLeft(View row) {
        RecyclerView list = list();
        // The gesture runs along the row's vertical centre, starting 10 px inside the list's right
        // edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, each step left by a tenth of (width − 20), so the last lands at
        // x = 10. For a width of 1000 the steps are 98 px, from 990 down to 10.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * (list.getWidth() - 20f) / 10, y, 0));
        }
        // The UP event comes 10 ms after the last move, at the same x = 10, which ends the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10f, y, 0));
        // Two seconds of looper time run the main-thread work the swipe scheduled ahead before
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        host.settle();
    }
}
