package de.mivevel.app.tablet.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.mivevel.app.tablet.R;

/**
 * Frame with a close button that hosts one child fragment, chosen by the key in the arguments, and
 * sizes its container for that type.
 */
public class OverlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Overlay types.
     */
    public static final String NEWSCENTER = "NEWSCENTER";
    public static final String SETTINGS = "SETTINGS";
    public static final String VIDEO = "VIDEO";

    /**
     * Argument key for the overlay type. It must hold NEWSCENTER, SETTINGS or VIDEO for anything
     * to be shown.
     */
    public static final String OVERLAY_FRAGMENT_KEY = "OVERLAY_FRAGMENT_KEY";

    public static final String TAG = OverlayFragment.class.getSimpleName();

    protected ImageView ivClose;
    protected FrameLayout flOverlayContainer;

    private Fragment fragmentToShow;

    /**
     * Creates an instance of the Fragment
     * @param overlayFragmentKey Key of the Overlay to create
     * @return
     */
    public static OverlayFragment newInstance(String overlayFragmentKey){
        // For VIDEO this whole bundle is handed unchanged to VideoFragment, which reads its URL
        // under VideoFragment.VIDEO_URL_KEY; OverlayActivity adds its intent's extras to it.
        Bundle args = new Bundle();
        // Setting the fragment key
        args.putString(OVERLAY_FRAGMENT_KEY, overlayFragmentKey);
        // Creating the instance of the fragment
        OverlayFragment fragment = new OverlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflating the layout
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return Root view of the inflated fragment layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay_container, container, false);
    }

    /**
     * Initializing the close button and the overlay container and shows the requested overlay fragment
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        ivClose = (ImageView) view.findViewById(R.id.iv_overlay_close);
        flOverlayContainer = (FrameLayout) view.findViewById(R.id.fl_overlay_container);

        ivClose.setOnClickListener(this);

        // Reading the key from the arguments and show the associated fragment
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(OVERLAY_FRAGMENT_KEY))) {
            String fragmentType = getArguments().getString(OVERLAY_FRAGMENT_KEY);

            // This call also resizes flOverlayContainer, so both views must be looked up before
            // it.
            fragmentToShow = getOverlayFragmentForType(fragmentType);

            // An unknown type yields null, and nothing is added.
            if (fragmentToShow != null) {
                // Using the child manager ties the hosted fragment to this overlay's lifecycle.
                // Replace keeps at most one fragment in the container.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_overlay_container, fragmentToShow, fragmentToShow.getClass().getSimpleName()).commit();
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Listener for the close button
     * @param view calling view
     */
    @Override
    public void onClick(View view) {
        // Closes the overlay through the activity's back handling, the same path as the back key.
        if (view.equals(ivClose)) {
            // Close the overlay
            getActivity().onBackPressed();
        }
    }

    /**
     * Gets the correct fragment for the Overlay.
     *
     * @param fragmentType The Id of the overlay type.
     * @return The fragment object.
     */
    private Fragment getOverlayFragmentForType(String fragmentType) {
        // Returns null for any other string. A switch on a null string throws, so the caller
        // checks for emptiness first.
        Fragment f = null;

        RelativeLayout.LayoutParams flContainerParams;

        switch (fragmentType) {
            case NEWSCENTER:
                // The int cast truncates to whole pixels, e.g. 600.7 px becomes 600.
                flContainerParams =
                        new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.newscenter_overlay_width),
                        (int) getResources().getDimension(R.dimen.newscenter_overlay_height));

                flContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                flOverlayContainer.setLayoutParams(flContainerParams);

                f = new NewsFragment();
                break;
            case SETTINGS:
                // Same width as the news overlay. The height follows the content.
                flContainerParams =
                        new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.newscenter_overlay_width),
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                flContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                flOverlayContainer.setLayoutParams(flContainerParams);

                f = new SettingsFragment();
                break;
            case VIDEO:
                flContainerParams =
                        new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.newscenter_overlay_width),
                                (int) getResources().getDimension(R.dimen.newscenter_overlay_height));

                flContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                flOverlayContainer.setLayoutParams(flContainerParams);

                f = new VideoFragment();
                // Passing the video url to the video player fragment
                f.setArguments(getArguments());
                break;
        }

        return f;
    }
}
