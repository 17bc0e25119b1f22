package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.mivevel.app.tablet.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 16: the YouTube player plays the video id it is started with. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "xlarge-land-mdpi")
public class YouTubeActivityTest {

    private AppHost host;

    @Before public void start() throws Exception { host = new AppHost(); }
    @After public void stop() { host.stop(); }

    @Test
    public void cuesTheVideoItIsStartedWith() {
        Intent intent = new Intent(AppHost.app(), YouTubeActivity.class)
                .putExtra("de.mivevel.app.tablet.activities.YouTubeActivity.VideoIDKey", "Hb7Ks1Wd4Py");
        host.start(intent);
        // the player stand-in shows the id of the video it has cued
        assertTrue(host.describe(), host.describe().contains("text: Hb7Ks1Wd4Py\n"));
    }
}
