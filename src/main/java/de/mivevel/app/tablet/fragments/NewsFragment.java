package de.mivevel.app.tablet.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.databinding.FragmentNewscenterBinding;
import de.mivevel.app.tablet.fragments.viewmodel.NewsFragmentViewModel;
import de.mivevel.core.data.NewsManager;
import de.mivevel.core.data.models.NewsItem;
import de.mivevel.core.network.TrackingManager;

import java.util.List;

/**
 * Shows the news center. News are held by NewsManager, so a load is started only when nothing is
 * held yet.
 */
public class NewsFragment extends Fragment {

    public static final String TAG = NewsFragment.class.getSimpleName();

    private NewsFragmentViewModel viewModel;

    /**
     * Creates an Instance of the Fragment
     * @return
     */
    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    /**
     * Initializing the NewsFragmentViewModel and the tracking for the fragment
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, so it survives view recreation and is rebound to each new view.
        viewModel = new NewsFragmentViewModel(getContext());

        TrackingManager
                .getInstance(getContext().getApplicationContext())
                .trackNewscenterShow();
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
        return inflater.inflate(R.layout.fragment_newscenter, container, false);
    }

    /**
     * Binds the viewModel to the inflated layout and initializes it
     * @param view The inflated fragment view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentNewscenterBinding binding = DataBindingUtil.bind(view);

        binding.setViewModel(viewModel);

        viewModel.init(view);
    }

    /**
     * Initializing the Loader if no news are loaded
     */
    @Override
    public void onStart() {
        super.onStart();

        List<NewsItem> newsItemList = NewsManager.getInstance().getNews();
        // Null means the news were never loaded. An empty list counts as loaded and starts no
        // loader.
        if (newsItemList == null) {
            getLoaderManager().initLoader(0, null, viewModel);
        }
    }

    /**
     * Destroys the Loader and remove the new message label of all news item
     */
    @Override
    public void onStop() {
        super.onStop();

        List<NewsItem> newsItemList = NewsManager.getInstance().getNews();
        if (newsItemList != null) {
            // Leaving the screen marks every item as read, so the new-message label shows only
            // until the first stop after the news appear.
            for (NewsItem n : newsItemList) {
                n.setNewMessage(false);
            }
            // Saved once, after every flag is cleared, rather than once per item.
            NewsManager.getInstance().saveUpdatedList();
        }


        // Id 0 belongs to this fragment's own LoaderManager and does not collide with id 0 in the
        // other fragments.
        getLoaderManager().destroyLoader(0);
    }


}
