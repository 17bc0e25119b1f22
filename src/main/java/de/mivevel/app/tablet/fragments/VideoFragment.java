package de.mivevel.app.tablet.fragments;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import de.mivevel.app.tablet.R;

/**
 * Plays the video from the URL in its arguments inside the overlay, and closes the overlay when
 * playback ends.
 */
public class VideoFragment extends Fragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    public static final String VIDEO_URL_KEY = "video_url";

    private Uri uri;
    private VideoView videoView;
    private ProgressBar loadingSpinner;

    /**
     * Reading the arguments
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance. The arguments must carry the URL under VIDEO_URL_KEY.
        uri = Uri.parse(getArguments().getString(VIDEO_URL_KEY));
    }

    /**
     * Inflating the layout
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return Root view of the inflated fragment layout
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_overlay, container, false);
    }

    /**
     * Initializing the visibility of the loading spinner and the video
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = (VideoView) view.findViewById(R.id.vv_webvideo);
        loadingSpinner = (ProgressBar) view.findViewById(R.id.ls_video);

        // The spinner stays visible until onPrepared hides it.
        loadingSpinner.setVisibility(View.VISIBLE);

        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

        // This only sets the source. Playback is started in onResume.
        videoView.setVideoURI(uri);
    }

    /**
     * Initializing the controller for the video view and start the playback of the video
     */
    @Override
    public void onResume() {
        // A new controller on every resume, because onPause detaches the previous one.
        MediaController mediaController = new MediaController(getActivity());
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // Called before preparation may have finished. VideoView starts playing once the player is
        // prepared.
        videoView.start();

        super.onResume();
    }

    /**
     * Removes the mediacontroller and pauses the video
     */
    @Override
    public void onPause() {
        videoView.setMediaController(null);
        // Pauses the player, so onResume goes on from the same position; the VideoView releases
        // the player itself when its surface goes.
        videoView.pause();
        super.onPause();
    }

    /**
     * Listener for the completion of the video
     * @param mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // End of playback closes the overlay through the activity's back handling, the same path
        // as the close button.
        getActivity().onBackPressed();
    }

    /**
     * Listener for the start of the video to remove the loading spinner
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The view's background is cleared only once the video is ready, so it covers the surface
        // while loading.
        videoView.setBackgroundColor(Color.TRANSPARENT);
        loadingSpinner.setVisibility(View.GONE);
    }
}
