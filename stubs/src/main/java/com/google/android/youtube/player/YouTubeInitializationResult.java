package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the reason a player
 * could not be set up.
 */
public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
