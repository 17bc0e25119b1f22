/*
 * Shows a YouTube player view and initializes it with the developer key, with this activity as the
 * listener. When the player is ready, it cues the video id taken from the starting intent. If
 * initialization fails, the reason is shown in a long toast. The id is read in onCreate before
 * initialize, so it is set by the time either callback runs.
 */
package de.mivevel.app.tablet.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.YouTubeDeveloperKey;

/**
 * Plays the YouTube video whose id the starting intent carries under VIDEO_ID_KEY.
 */
public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Extra key whose value must be a YouTube video id string.
     */
    public static final String VIDEO_ID_KEY = "de.mivevel.app.tablet.activities.YouTubeActivity.VideoIDKey";

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube);

        videoId = getIntent().getStringExtra(VIDEO_ID_KEY);

        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization finishes asynchronously and reports back through onInitializationSuccess
        // or onInitializationFailure.
        youTubeView.initialize(YouTubeDeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player still has its video.
        if (!wasRestored) {
            // Cueing loads the video without starting it, so playback begins only when the user
            // presses play.
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // No retry follows, so the player view stays empty.
        Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
    }
}
