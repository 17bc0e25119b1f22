/*
 * A single Robolectric test of OverlayActivity in video mode. The extras OVERLAY_FRAGMENT_KEY
 * "VIDEO" and video_url give the URL to a VideoView and start it, inside a container centred in
 * its parent. The completion callback then closes the overlay, making the main screen current
 * again.
 */
package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import de.mivevel.app.tablet.AppTestBase;
import de.mivevel.app.tablet.R;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVideoView;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class OverlayActivityTest extends AppTestBase {

    /** The intent a social-media video item starts: the overlay plays the URL and closes at its end. */
    @Test
    public void videoOverlayPlaysTheUrlAndClosesAtTheEnd() throws Exception {
        Activity main = launchMain(new Intent());
        String url = host.backend.url() + "social/video/clip.mp4";
        main.startActivity(new Intent(main, OverlayActivity.class)
                .putExtra("OVERLAY_FRAGMENT_KEY", "VIDEO").putExtra("video_url", url));
        host.settle();

        assertTrue(host.describe(), host.current() instanceof OverlayActivity);
        VideoView video = host.current().findViewById(R.id.vv_webvideo);
        ShadowVideoView player = shadowOf(video);
        assertEquals(url, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        View container = host.current().findViewById(R.id.fl_overlay_container);
        // CENTER_IN_PARENT is read from the container's RelativeLayout rules, where
        // RelativeLayout.TRUE marks the rule as set.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);

        // Firing the completion listener by hand, with null as the player, ends playback. Passing
        // the test shows the listener does not use its MediaPlayer argument.
        player.getOnCompletionListener().onCompletion(null);
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
    }
}
