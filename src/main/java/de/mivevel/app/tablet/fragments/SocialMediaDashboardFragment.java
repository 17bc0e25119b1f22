package de.mivevel.app.tablet.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentSocialMediaDashboardBinding;
import de.mivevel.app.tablet.fragments.viewmodel.SocialMediaDashboardFragmentViewModel;
import de.mivevel.core.data.models.SocialMediaItem;
import de.mivevel.core.events.SocialMediaChannelSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Grid of social media channels. It opens a channel's archive on top when one is selected, and
 * leaves the screen when offline at start.
 */
public class SocialMediaDashboardFragment extends Fragment implements DialogInterface.OnClickListener {

    public static final String TAG = SocialMediaDashboardFragment.class.getSimpleName();

    private SocialMediaDashboardFragmentViewModel viewModel;
    private AlertDialog dialogNetworkError;

    /**
     * Initialize the SocialMediaDashboardFragmentViewModel
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new SocialMediaDashboardFragmentViewModel(getContext());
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
        return inflater.inflate(R.layout.fragment_social_media_dashboard, container, false);
    }

    /**
     * Initializing the view
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentSocialMediaDashboardBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        viewModel.init(view);
    }

    /**
     * Initiate the Loader if there is an internet connection.
     * Shows an alert dialog if there is no internet connection and the dashboard will be closed
     */
    @Override
    public void onStart() {
        super.onStart();
        // Both loading and event registration depend on this check, so while offline no channel
        // events reach this fragment.
        if (isOnline()) {

            getLoaderManager().initLoader(0, null, viewModel);
            EventBus.getDefault().register(this);

        } else {
            // missing internet connection --> show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Keine Verbindung");
            builder.setMessage("Es konnte keine Verbindung zum Server hergestellt werden.");
            builder.setNeutralButton("OK", this);
            // Not cancelable, so the dialog's single button is the only way out, and it also
            // leaves the screen through onClick.
            builder.setCancelable(false);
            // Kept in a field so onClick can dismiss it.
            dialogNetworkError = builder.create();
            dialogNetworkError.show();
        }

    }

    /**
     * Stop the Loader
     */
    @Override
    public void onStop() {
        super.onStop();

        getLoaderManager().destroyLoader(0);
        EventBus.getDefault().unregister(this);
        // onStart shows the dialog again while still offline
        if (dialogNetworkError != null) {
            dialogNetworkError.dismiss();
        }
    }


    /**
     * Listens for the event when a social media channel is clicked.
     * Show the archive for this social media channel
     * @param event
     */
    @Subscribe
    public void onSocialMediaChannelSelectedEvent(SocialMediaChannelSelectedEvent event) {
        SocialMediaItem item = event.getSocialMediaItem();

        SocialMediaDetailFragment fragment =  new SocialMediaDetailFragment();

        Bundle bundle = new Bundle();
        // Passed as an ordinal, so SocialMediaDetailFragment turns it back via
        // SocialMediaType.values(). Both sides must use the same enum order.
        bundle.putInt(SocialMediaDetailFragment.TYPE_ID_KEY, item.getType().ordinal());

        // Must match the binding chosen in SocialMediaDetailFragment.onViewCreated: YOUTUBE 2x3,
        // PINTEREST and INSTAGRAM 3x4, everything else 1x2.
        switch (item.getType()) {

            case YOUTUBE:
                bundle.putInt(SocialMediaDetailFragment.LAYOUT_ID_KEY, R.layout.fragment_social_grid_2x3);
                break;
            case PINTEREST:
            case INSTAGRAM:
                bundle.putInt(SocialMediaDetailFragment.LAYOUT_ID_KEY, R.layout.fragment_social_grid_3x4);
                break;
            default:
                bundle.putInt(SocialMediaDetailFragment.LAYOUT_ID_KEY, R.layout.fragment_social_grid_1x2);
                break;
        }

        fragment.setArguments(bundle);

        // Uses the activity's manager, not the child manager, so the detail goes into the
        // activity's fl_fragment_container.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Enter slides in from the right and pop-exit slides out to the right. Exit and pop-enter
        // are 0, so the dashboard beneath does not animate.
        ft.setCustomAnimations(R.anim.slide_in_from_right, 0, 0,
                R.anim.slide_out_to_right);
        // Added rather than replaced, so the dashboard stays in place, still started, beneath the
        // detail.
        ft.add(R.id.fl_fragment_container, fragment);
        // The back stack entry lets back remove the detail and return to the dashboard.
        ft.addToBackStack(SocialMediaDetailFragment.TAG);
        ft.commit();

    }

    /**
     * Check if internet connection exists
     * @return is connected or not
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Connecting also counts as online, so a network that is still coming up lets the loader
        // start.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog's only button closes it and then leaves the dashboard through the activity's
        // back handling.
        dialogNetworkError.dismiss();
        getActivity().onBackPressed();
    }
}
