/*
 * Lists server strings, wrapping each in a ServerItemViewModel for its row. A click posts a
 * CustomServerSelectedEvent for the literal entry "custom" and a ServerSelectedEvent carrying the
 * string for any other entry.
 */
package de.mivevel.app.tablet.adapter;

import android.view.View;

import de.mivevel.app.tablet.adapter.viewmodel.ServerItemViewModel;
import de.mivevel.app.tablet.databinding.ViewServerItemBinding;
import de.mivevel.core.adapter.BindingAdapter;
import de.mivevel.core.events.CustomServerSelectedEvent;
import de.mivevel.core.events.ServerSelectedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServerAdapter extends BindingAdapter<ViewServerItemBinding> {

    private List<String> servers;

    public ServerAdapter(int layoutResourceId, List<String> servers) {
        super(layoutResourceId);
        this.servers = servers;
    }

    @Override
    protected void updateBinding(final ViewServerItemBinding binding, int position) {

        String server = servers.get(position);

        // A fresh view model is created on each bind, so a recycled row never keeps the previous
        // server.
        final ServerItemViewModel viewModel = new ServerItemViewModel(server);
        binding.setViewModel(viewModel);
        binding.setHandler(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server is read from the binding's current view model at click time, so a
                // rebound row reports its newest entry.
                if (binding.getViewModel().getServer().equals("custom")) {
                    EventBus.getDefault().post(new CustomServerSelectedEvent());
                } else {
                    EventBus.getDefault().post(new ServerSelectedEvent(binding.getViewModel().getServer()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
