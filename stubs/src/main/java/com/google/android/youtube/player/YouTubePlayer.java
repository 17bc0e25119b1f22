package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer: the members the app calls.
 */
public interface YouTubePlayer {

    /**
     * Loads the video with the given id so that it is ready to play.
     */
    void cueVideo(String videoId);

    /**
     * Told whether a player could be set up.
     */
    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /**
     * Something that hands out a player, such as a YouTubePlayerView.
     */
    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }
}
