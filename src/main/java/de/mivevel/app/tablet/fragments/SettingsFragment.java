package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.BuildConfig;
import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentSettingsBinding;
import de.mivevel.app.tablet.fragments.viewmodel.SettingsFragmentViewModel;
import de.mivevel.core.gcm.GcmListener;
import de.mivevel.core.network.TrackingManager;

/**
 * Shows the settings: push and preview-shop switches, the shop entry and, in development builds,
 * the server entry. The hosting activity registers and unregisters push.
 */
public class SettingsFragment extends Fragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    private SettingsFragmentViewModel viewModel;

    /**
     * Initializing the SettingsFragmentViewModel and the tracking for the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity (SettingsActivity) registers and unregisters push.
        viewModel = new SettingsFragmentViewModel((GcmListener) getActivity());
        // The server entry is shown in development builds only.
        viewModel.isDevelopment.set(BuildConfig.DEVELOPMENT);

        TrackingManager
                .getInstance(getContext().getApplicationContext())
                .trackSettingsShow();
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
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout and initializes it
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentSettingsBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        // init reads the binding back from the view, so the view is bound first.
        viewModel.init(view);
    }
}
