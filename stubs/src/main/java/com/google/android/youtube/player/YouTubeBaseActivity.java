package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity, the activity base that hosts
 * a YouTubePlayerView. Nothing of it is called beyond what Activity has.
 */
public class YouTubeBaseActivity extends Activity {
}
