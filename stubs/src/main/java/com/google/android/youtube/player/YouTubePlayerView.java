package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (a video renderer that is not to
 * be had here). Its player keeps the id of the cued video and shows it in place of the picture.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView videoLabel;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoLabel = new TextView(context);
        videoLabel.setGravity(Gravity.CENTER);
        videoLabel.setTextColor(Color.WHITE);
        videoLabel.setBackgroundColor(Color.BLACK);
        videoLabel.setMinHeight(360);
        addView(videoLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hands a player to the listener at once; without a developer key there is none.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (TextUtils.isEmpty(developerKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    /**
     * The player of this view.
     */
    private class Player implements YouTubePlayer {

        private String videoId;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            videoLabel.setText(this.videoId);
        }
    }
}
