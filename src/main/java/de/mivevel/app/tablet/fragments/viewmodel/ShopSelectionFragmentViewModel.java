/*
 * Supplies loader callbacks for a mandator list: MandatorLoader loads the entries, and
 * onLoadFinished puts them in the grid through a new MandatorAdapter. init must run before the
 * load finishes, since that callback writes to the binding.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import de.mivevel.app.tablet.adapter.MandatorAdapter;
import de.mivevel.app.tablet.databinding.FragmentShopSelectionBinding;
import de.mivevel.core.data.loader.MandatorLoader;
import de.mivevel.core.data.models.Mandator;

import java.util.List;

public class ShopSelectionFragmentViewModel implements LoaderManager.LoaderCallbacks<List<Mandator>> {

    private FragmentShopSelectionBinding binding;
    private Context context;

    public ShopSelectionFragmentViewModel(Context context) {
        this.context = context;
    }

    public void init(View v) {
        binding = DataBindingUtil.getBinding(v);
    }

    @Override
    public Loader<List<Mandator>> onCreateLoader(int id, Bundle args) {
        return new MandatorLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<Mandator>> loader, List<Mandator> data) {
        // Each finished load replaces the adapter, so a reload shows only the new list.
        binding.gvShopSelection.setAdapter(new MandatorAdapter(context, data));
    }

    @Override
    public void onLoaderReset(Loader<List<Mandator>> loader) {
    }
}
