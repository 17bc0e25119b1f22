package de.mivevel.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the tracking server: the Webtrekk stand-in sends each tracked page as a GET to
 * the tracking address (the server root here) with the query fields trackId, contentId, everId
 * and the page parameters. Each page that reached it is kept, see {@link #trackedPages}.
 */
public final class TrackingRoutes {

    private static final Map<Backend, TrackingRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<Backend, TrackingRoutes>());

    /** The query fields of each tracked page, in the order they arrived. */
    private final List<Map<String, String>> pages = new ArrayList<>();

    private TrackingRoutes() {
    }

    static void register(Backend backend) {
        TrackingRoutes routes = new TrackingRoutes();
        ROUTES.put(backend, routes);
        backend.route("", routes::track);
    }

    /** The query fields (trackId, contentId, everId, page parameters) of each page tracked so far. */
    public static List<Map<String, String>> trackedPages(Backend backend) {
        TrackingRoutes routes = ROUTES.get(backend);
        synchronized (routes.pages) {
            return new ArrayList<>(routes.pages);
        }
    }

    /** A request without track id or content id is no tracked page. */
    private Backend.Reply track(Backend backend, Backend.Request request) {
        String trackId = request.fields.get("trackId");
        String contentId = request.fields.get("contentId");
        if (trackId == null || trackId.isEmpty() || contentId == null || contentId.isEmpty()) {
            return new Backend.Reply(404, "{\"error\":\"not found\"}");
        }
        synchronized (pages) {
            pages.add(new HashMap<>(request.fields));
        }
        return new Backend.Reply(204, null);
    }
}
