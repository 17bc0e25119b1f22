package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.databinding.FragmentSocialGrid1x2Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid2x3Binding;
import de.mivevel.app.tablet.databinding.FragmentSocialGrid3x4Binding;
import de.mivevel.app.tablet.fragments.viewmodel.SocialMediaDetailFragmentViewModel;
import de.mivevel.core.enums.SocialMediaType;

/**
 * Shows the archive of a single social media channel in the grid layout
 * passed in the fragment arguments.
 */

public class SocialMediaDetailFragment extends Fragment {

    /**
     * The stored value differs from the constant's name. Callers must always use the constant.
     */
    public static final String TYPE_ID_KEY = "TYPE_KEY";
    public static final String LAYOUT_ID_KEY = "LAYOUT_ID_KEY";

    // Tag used to recognize this fragment in a FragmentManager
    public static final String TAG = SocialMediaDetailFragment.class.getSimpleName();

    private SocialMediaDetailFragmentViewModel viewModel;

    private int layoutID;
    private int typeID;

    /**
     * Initializing the viewModel
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get fragment arguments.
        Bundle arguments = getArguments();

        // Both keys are required. getInt returns 0 for a missing key, which is never a valid
        // layout resource and maps to the first SocialMediaType.
        layoutID = arguments.getInt(LAYOUT_ID_KEY);
        typeID = arguments.getInt(TYPE_ID_KEY);

        // Initializing viewModel
        viewModel = new SocialMediaDetailFragmentViewModel(getContext(), typeID);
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
        // The layout comes from the caller. Its generated binding must be the one picked for the
        // same type in onViewCreated.
        return inflater.inflate(layoutID, container, false);
    }


    /**
     * Binds the viewModel with the binding matching the grid layout of the channel type
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // typeID must be an ordinal of SocialMediaType. A value outside values() throws
        // ArrayIndexOutOfBoundsException.
        SocialMediaType socialMediaType = SocialMediaType.values()[typeID];

        // Mirrors the layout choice in SocialMediaDashboardFragment. A mismatch would bind the
        // view with the wrong generated class.
        switch (socialMediaType) {
            case YOUTUBE:
                FragmentSocialGrid2x3Binding binding2x3 = DataBindingUtil.bind(view);
                binding2x3.setViewModel(viewModel);
                break;
            case PINTEREST:
            case INSTAGRAM:
                FragmentSocialGrid3x4Binding binding3x4 = DataBindingUtil.bind(view);
                binding3x4.setViewModel(viewModel);
                break;
            default:
                FragmentSocialGrid1x2Binding binding1x2 = DataBindingUtil.bind(view);
                binding1x2.setViewModel(viewModel);
                break;
        }

        // Called after the binding is set, so the view model starts with its views bound.
        viewModel.init(view);
    }

    /**
     * Initiate the Loader
     */
    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start. onStop destroys loader 0, so each start reloads the archive.
        getLoaderManager().initLoader(0, null, viewModel);
    }

    /**
     * Stop the Loader
     */
    @Override
    public void onStop() {
        super.onStop();

        getLoaderManager().destroyLoader(0);
    }

}
