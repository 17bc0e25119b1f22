package de.mivevel.core.data.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the names of the servers that can be chosen: "live" (the mandator's live URL), the
 * development servers (each fills the server placeholder of the mandator's dev URL) and
 * "custom", which asks for an address.
 */
public class ServerLoader extends BaseLoader<List<String>> {

    private static final String LIVE_SERVER = "live";
    private static final String CUSTOM_SERVER = "custom";
    private static final String[] DEVELOPMENT_SERVERS = {"dev", "test", "stage"};

    public ServerLoader(@NonNull Context context) {
        super(context);
    }

    @Override
    public List<String> loadInBackground() {
        final List<String> servers = new ArrayList<>();
        servers.add(LIVE_SERVER);
        servers.addAll(Arrays.asList(DEVELOPMENT_SERVERS));
        servers.add(CUSTOM_SERVER);
        return servers;
    }
}
