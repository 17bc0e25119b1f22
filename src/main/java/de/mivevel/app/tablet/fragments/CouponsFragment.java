package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentCouponsBinding;
import de.mivevel.app.tablet.fragments.viewmodel.CouponsFragmentViewModel;
import de.mivevel.core.SessionManager;
import de.mivevel.core.network.TrackingManager;

/**
 * Shows the digital coupons. Data is loaded only while the fragment is started and the session is
 * logged in.
 */
public class CouponsFragment extends Fragment {

    public static final String TAG = CouponsFragment.class.getSimpleName();

    private CouponsFragmentViewModel viewModel;

    /**
     * Initializing the CouponsFragmentViewModel and the tracking for the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, before any view exists, so the same view model is
        // bound in onViewCreated and used as loader callbacks in onStart.
        this.viewModel = new CouponsFragmentViewModel(getContext());

        TrackingManager.getInstance(getContext().getApplicationContext()).trackDigitalCouponsViewShow();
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
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout and initializes it
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentCouponsBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        viewModel.init(view);
    }

    /**
     * Initializing the Loader
     */
    @Override
    public void onStart() {
        super.onStart();
        // Login is checked on every start, so logging in while stopped loads the coupons on the
        // next start.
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
        // Destroyed on every stop, so each start creates a fresh loader instead of reusing the
        // last result.
        getLoaderManager().destroyLoader(0);
    }

}
