/*
 * Supplies loader callbacks for a social media dashboard: SocialMediaLoader is built with the
 * string resource social_media_json_dashboard, and the loaded items fill a pager and its
 * indicator, after which the loading view gives way to the container. init must run before the
 * load finishes, since that callback writes to the binding.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.SocialMediaDashboardAdapter;
import de.mivevel.app.tablet.databinding.FragmentSocialMediaDashboardBinding;
import de.mivevel.core.data.loader.SocialMediaLoader;
import de.mivevel.core.data.models.SocialMediaItem;

import java.util.List;

public class SocialMediaDashboardFragmentViewModel implements LoaderManager.LoaderCallbacks<List<SocialMediaItem>> {

    public static final String TAG = SocialMediaDashboardFragmentViewModel.class.getSimpleName();

    private final Context context;
    private FragmentSocialMediaDashboardBinding binding;

    public SocialMediaDashboardFragmentViewModel(Context context) {
        this.context = context;
    }

    public void init(View v) {
        binding = DataBindingUtil.getBinding(v);
    }

    @Override
    public Loader<List<SocialMediaItem>> onCreateLoader(int id, Bundle args) {
        return new SocialMediaLoader(context, context.getResources().getString(R.string.social_media_json_dashboard));
    }

    @Override
    public void onLoadFinished(Loader<List<SocialMediaItem>> loader, List<SocialMediaItem> data) {
        Log.d(TAG, "onLoadFinished");

        // Null data leaves the loading view showing and the container hidden, and no error is
        // shown.
        if (data != null) {
            SocialMediaDashboardAdapter socialMediaDashboardAdapter = new SocialMediaDashboardAdapter(context, data);

            binding.vpSocialmediaDashboard.setAdapter(socialMediaDashboardAdapter);
            // The indicator gets the same pager and adapter, so its pages match the pager's.
            binding.vpiSocialDashboard.setPager(binding.vpSocialmediaDashboard, socialMediaDashboardAdapter);

            // Views are swapped only after the adapter is in place.
            binding.rlWebviewLoading.setVisibility(View.GONE);
            binding.llSocialmediaDashboardContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SocialMediaItem>> loader) {
    }
}
