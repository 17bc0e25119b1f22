package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBinding;
import de.mivevel.app.tablet.fragments.viewmodel.ShopSelectionFragmentViewModel;
import de.mivevel.core.SessionManager;
import de.mivevel.core.network.TrackingManager;

/**
 * Lets the user choose a shop. The same screen is shown whether or not a mandator is already set.
 */
public class ShopSelectionFragment extends Fragment {

    public static final String TAG = ShopSelectionFragment.class.getSimpleName();

    private ShopSelectionFragmentViewModel viewModel;


    /**
     * Creates an Instance of the Fragment
     * @return
     */
    public static ShopSelectionFragment newInstance() {
        return new ShopSelectionFragment();
    }

    /**
     * Initializing the ShopSelectionFragmentViewModel and the tracking for the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ShopSelectionFragmentViewModel(getContext());

        // Tracking Mivevel Shop Selection open, only if mandator was already set.
        if (SessionManager.getInstance().getMandator() != null) {
            // Runs once per onCreate, so recreating only the view does not track again.
            TrackingManager.getInstance(getContext().getApplicationContext()).trackSettingsShopChangeShow();
        }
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
        return inflater.inflate(R.layout.fragment_shop_selection, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout and initializes it
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires fragment_shop_selection to be a data binding layout matching
        // FragmentShopSelectionBinding.
        FragmentShopSelectionBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        // Called after setViewModel, so the view model starts with its binding attached.
        viewModel.init(view);
    }

    /**
     * Initializing the Loader
     */
    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start. Because onStop destroys loader 0, each start builds a fresh loader.
        getLoaderManager().initLoader(0, null, viewModel);
    }

    /**
     * Destroys the Loader
     */
    @Override
    public void onStop() {
        super.onStop();

        getLoaderManager().destroyLoader(0);
    }

}
