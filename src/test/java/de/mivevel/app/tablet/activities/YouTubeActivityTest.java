package de.mivevel.app.tablet.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.mivevel.app.tablet.AppHost;
import de.mivevel.app.tablet.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 16: the YouTube player plays the video id it is started with. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class YouTubeActivityTest extends AppTestBase {

    @Test
    public void cuesTheVideoItIsStartedWith() {
        Intent intent = new Intent(AppHost.app(), YouTubeActivity.class)
                .putExtra("de.mivevel.app.tablet.activities.YouTubeActivity.VideoIDKey", "Hb7Ks1Wd4Py");
        host.start(intent);
        // the player stand-in shows the id of the video it has cued
        assertTrue(host.describe(), host.describe().contains("text: Hb7Ks1Wd4Py\n"));
    }
}
