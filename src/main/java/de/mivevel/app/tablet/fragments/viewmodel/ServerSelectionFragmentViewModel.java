/*
 * Supplies loader callbacks for a server list: ServerLoader produces the strings, and
 * onLoadFinished shows them in the RecyclerView through a new ServerAdapter with the
 * view_server_item layout. init must run before the load finishes, since that callback writes to
 * the binding.
 */
package de.mivevel.app.tablet.fragments.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import de.mivevel.app.tablet.R;
import de.mivevel.app.tablet.adapter.ServerAdapter;
import de.mivevel.app.tablet.databinding.FragmentServerSelectionBinding;
import de.mivevel.core.data.loader.ServerLoader;

import java.util.List;

public class ServerSelectionFragmentViewModel extends BaseObservable implements LoaderManager.LoaderCallbacks<List<String>> {

    /**
     * The binding of this instance's fragment, set by init.
     */
    private FragmentServerSelectionBinding binding;
    private final Context context;

    public ServerSelectionFragmentViewModel(@NonNull Context context) {
        this.context = context;
    }

    public void init(View v) {
        binding = DataBindingUtil.getBinding(v);

        // A RecyclerView shows nothing without a layout manager; this one gives a vertical list.
        binding.rvServer.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {
        return new ServerLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
        binding.rvServer.setAdapter(new ServerAdapter(R.layout.view_server_item, data));
    }

    /**
     * Nothing is released on reset; the current adapter and its list stay in place.
     */
    @Override
    public void onLoaderReset(Loader<List<String>> loader) {
    }
}
