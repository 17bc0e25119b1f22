package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class OverlayActivityTest {

    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The intent a social-media video item starts: the overlay plays the URL and closes at its end. */
    @Test
    public void videoOverlayPlaysTheUrlAndClosesAtTheEnd() throws Exception {
        AppHost.app();
        host.chooseShop("de_DE");
        Activity main = host.launch(new Intent());
        String url = host.backend.url() + "social/video/clip.mp4";
        main.startActivity(new Intent(main, OverlayActivity.class)
                .putExtra("OVERLAY_FRAGMENT_KEY", "VIDEO").putExtra("video_url", url));
        host.settle();

        assertTrue(host.describe(), host.current() instanceof OverlayActivity);
        VideoView video = host.current().findViewById(R.id.vv_webvideo);
        ShadowVideoView player = shadowOf(video);
        assertEquals(url, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        player.getOnCompletionListener().onCompletion(null);
        host.settle();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
    }
}
