/*
 * Robolectric tests of SocialMediaActivity, reached through the goToNativeScreen bridge call. When
 * online, a dashboard pager shows dated posts six to a page. Each channel link opens a
 * StaggeredGridView whose binding class names its layout, and grid rows start web, YouTubeActivity
 * or OverlayActivity intents. When offline, a dialog appears, its neutral button returns to the
 * main screen, and no "social/" request reaches the backend. The helpers click, picture and texts
 * walk the view tree from a text up to a clickable ancestor, to a row's picture, or down over
 * visible text views.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.views.PagerIndicator;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the social media dashboard and channel grids, reached through the web bridge. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialMediaTest extends AppTestBase {

    @Test
    public void dashboardPagesPostsAndOpensChannelGridsAndTheirLinks() throws Exception {
        openFromMainScreen();
        Activity social = host.current();
        assertTrue(host.describe(), social instanceof SocialMediaActivity);
        ViewPager pager = (ViewPager) social.findViewById(R.id.vp_socialmedia_dashboard);
        // 24 stand-in posts, six a page, newest first; pages 0 and 1 are built
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((PagerIndicator) social.findViewById(R.id.vpi_social_dashboard)).getPageCount());
        List<String> texts = texts(pager);
        // Counts are taken over the built pages only. The date 20 days back appears only after
        // moving to page 3 builds it.
        assertEquals(6, Collections.frequency(texts, "Today"));
        assertEquals(6, Collections.frequency(texts, "Yesterday"));
        pager.setCurrentItem(3);
        host.settle();
        String old = LocalDate.now().minusDays(20).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(texts(pager).toString(), texts(pager).contains(old));
        pager.setCurrentItem(0);
        host.settle();

        // a post opens its channel's grid; back returns to the dashboard
        String[][] grids = {{"Instagram", "3x4"}, {"Pinterest", "3x4"}, {"Twitter", "1x2"}, {"YouTube", "2x3"}};
        for (String[] grid : grids) {
            click(pager, grid[0] + " >");
            host.settle();
            View detail = (StaggeredGridView) social.findViewById(R.id.gv_social_grid);
            assertEquals("FragmentSocialGrid" + grid[1] + "Binding",
                    DataBindingUtil.getBinding((View) detail.getParent()).getClass().getSimpleName());
            assertTrue(texts(detail).contains(grid[0]));
            // The loop stops on YouTube without pressing back, so that grid stays open for the
            // checks below. For the other three, back must remove the grid from the screen.
            if (grid[0].equals("YouTube")) {
                break;
            }
            social.onBackPressed();
            host.settle();
            assertNull((StaggeredGridView) social.findViewById(R.id.gv_social_grid));
        }
        StaggeredGridView grid = (StaggeredGridView) social.findViewById(R.id.gv_social_grid);
        assertEquals(1 + 3 + 1, grid.getAdapter().getCount());
        // Each click starts one intent, read off the queue in order: "mehr >" opens the first
        // video's page and the channel link opens the profile.
        click(grid, "mehr >");
        assertEquals("https://youtube.social.example/watch?v=Xq4Lm2Tn8Rw", nextStarted().getDataString());
        click(grid, "YouTube aufrufen >");
        assertEquals("https://youtube.social.example/user/shop", nextStarted().getDataString());
        // the first YouTube row's picture plays it in YouTubeActivity
        grid.findViewById(R.id.iv_socialmedia_list_item_image).performClick();
        host.settle();
        assertTrue(host.current() instanceof YouTubeActivity);
        assertEquals("Xq4Lm2Tn8Rw", host.current().getIntent().getStringExtra(YouTubeActivity.VIDEO_ID_KEY));
        host.current().onBackPressed();
        host.settle();

        // Facebook (a 1x2 grid): a youtube.com video plays by its id, another in the video overlay
        social.onBackPressed();
        host.settle();
        click(pager, "Facebook >");
        host.settle();
        grid = (StaggeredGridView) social.findViewById(R.id.gv_social_grid);
        picture(grid, "How we roast our beans").performClick();
        Intent youTube = nextStarted();
        assertEquals(YouTubeActivity.class.getName(), youTube.getComponent().getClassName());
        assertEquals("Rq8Vn2Lx5Tb", youTube.getStringExtra(YouTubeActivity.VIDEO_ID_KEY));
        picture(grid, "A walk through our new store").performClick();
        Intent overlay = nextStarted();
        assertEquals(OverlayActivity.class.getName(), overlay.getComponent().getClassName());
        assertEquals("VIDEO", overlay.getStringExtra("OVERLAY_FRAGMENT_KEY"));
        assertEquals(host.backend.url() + "social/media/store_tour.mp4", overlay.getStringExtra("video_url"));
    }

    @Test
    public void offlineStartShowsTheDialogAndLeaves() throws Exception {
        Activity main = launchMain(new Intent());
        // A null active network makes ConnectivityManager report no connection before the screen
        // opens.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.callBridge("goToNativeScreen", "TCHIBOEXPERIENCE");
        assertTrue(host.describe(), host.current() instanceof SocialMediaActivity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(host.describe().contains("Keine Verbindung"));
        // The neutral button closes the dialog and leaves the screen, so the very same main
        // activity is current again.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        assertEquals(main, host.current());
        assertFalse(host.backend.received.toString().contains("social/"));
    }

    private void openFromMainScreen() throws Exception {
        launchMain(new Intent());
        host.callBridge("goToNativeScreen", "TCHIBOEXPERIENCE");
    }

    private Intent nextStarted() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /** Taps the nearest view with a click listener around the first visible text. */
    private void click(View root, String text) {
        // Climbs from the view showing the text up to the first ancestor with a click listener. If
        // none has one, the climb runs past the views and the test fails with an exception.
        View view = AppHost.find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The picture of the grid row with that title. */
    private static View picture(View grid, String title) {
        View row = AppHost.find(grid, title);
        // Climbs from the title to the first ancestor that contains a picture id, taken as the
        // row, so the returned picture belongs to that title's row.
        while (row.findViewById(R.id.iv_socialmedia_list_item_image) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_socialmedia_list_item_image);
    }

    /**
     * Collects texts depth-first; a view that is not VISIBLE hides its whole subtree. Buttons
     * count as well, since Button extends TextView.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
