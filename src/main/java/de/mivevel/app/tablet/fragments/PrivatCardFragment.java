package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentPrivatcardBinding;
import de.mivevel.app.tablet.fragments.viewmodel.PrivatCardFragmentViewModel;
import de.mivevel.core.SessionManager;
import de.mivevel.core.network.TrackingManager;

/**
 * Shows the digital customer card. Data loads only for a logged-in session.
 */
public class PrivatCardFragment extends Fragment {

    public static final String TAG = PrivatCardFragment.class.getSimpleName();

    private PrivatCardFragmentViewModel viewModel;


    /**
     * Creates an Instance of the Fragment
     * @return
     */
    public static PrivatCardFragment newInstance() {
        return new PrivatCardFragment();
    }

    /**
     * Initializing the PrivatCardFragmentViewModel and the tracking for the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, so it outlives view recreation. The same instance is rebound in
        // onViewCreated and serves as loader callbacks.
        viewModel = new PrivatCardFragmentViewModel(getContext());

        TrackingManager.getInstance(getContext().getApplicationContext()).trackDigitalPrivateCardShow();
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
        return inflater.inflate(R.layout.fragment_privatcard, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout and initializes it
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentPrivatcardBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        viewModel.init(view);
    }

    /**
     * Initializing the Loader
     */
    @Override
    public void onStart() {
        super.onStart();

        // Login is checked on every start, so logging in while stopped loads the card on the next
        // start.
        if (SessionManager.getInstance().isLoggedIn()) {
            getLoaderManager().initLoader(0, null, viewModel);
        }
    }

    /**
     * Destroys the Loader
     */
    @Override
    public void onStop() {
        super.onStop();

        // Destroyed on every stop, so each start loads again rather than reusing the previous
        // result.
        getLoaderManager().destroyLoader(0);
    }

}
