package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentServerSelectionBinding;
import de.mivevel.app.tablet.fragments.viewmodel.ServerSelectionFragmentViewModel;

/**
 * Lists the selectable servers. It tracks nothing and loads without any login or cache check.
 */
public class ServerSelectionFragment extends Fragment {

    public static final String TAG = ServerSelectionFragment.class.getSimpleName();

    private ServerSelectionFragmentViewModel viewModel;

    /**
     * Creates an Instance of the Fragment
     * @return
     */
    public static ServerSelectionFragment newInstance() {
        return new ServerSelectionFragment();
    }


    /**
     * Initializing the ServerSelectionFragmentViewModel
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ServerSelectionFragmentViewModel(getContext());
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
        return inflater.inflate(R.layout.fragment_server_selection, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout and initializes it
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout inflated in onCreateView must be a data binding layout whose generated class
        // is FragmentServerSelectionBinding.
        FragmentServerSelectionBinding binding = DataBindingUtil.bind(view);
        binding.setViewModel(viewModel);

        // Called after setViewModel, so the view model starts with its binding already attached.
        viewModel.init(view);
    }

    /**
     * Initializing the Loader
     */
    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start. Because onStop destroys loader 0, this always creates a fresh
        // loader instead of reusing one.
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
