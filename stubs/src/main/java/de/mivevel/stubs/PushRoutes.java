package de.mivevel.stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shop API's push registration ("api/v1/push/subscribe" and
 * "api/v1/push/unsubscribe"): keeps the push tokens the app sends, each with the user of the
 * request's X-App-Token ("" for a request without an app token).
 */
final class PushRoutes {

    private static final String PUSH_TOKEN_FIELD = "pushNotificationToken";

    /** Subscribed push tokens and the e-mail of their user ("" when sent without an app token). */
    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();

    private PushRoutes() {
    }

    static void register(Backend backend) {
        PushRoutes routes = new PushRoutes();
        backend.route("api/v1/push/subscribe", routes::subscribe);
        backend.route("api/v1/push/unsubscribe", routes::unsubscribe);
    }

    private Backend.Reply subscribe(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        String owner = owner(backend, request);
        if (owner == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }
        String pushToken = request.fields.get(PUSH_TOKEN_FIELD);
        if (pushToken == null || pushToken.isEmpty()) {
            return new Backend.Reply(400, "{\"error\":\"pushNotificationToken missing\"}");
        }
        subscriptions.put(pushToken, owner);
        return new Backend.Reply(204, null);
    }

    private Backend.Reply unsubscribe(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        if (owner(backend, request) == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }
        String pushToken = request.fields.get(PUSH_TOKEN_FIELD);
        if (pushToken == null || subscriptions.remove(pushToken) == null) {
            return new Backend.Reply(404, "{\"error\":\"push token not subscribed\"}");
        }
        return new Backend.Reply(204, null);
    }

    /** The e-mail of the request's app token user, "" without an app token, null for an unknown one. */
    private static String owner(Backend backend, Backend.Request request) throws IOException {
        String appToken = request.header("X-App-Token");
        if (appToken == null || appToken.isEmpty()) {
            return "";
        }
        JsonObject user = backend.user(request);
        return user == null ? null : user.get("email").getAsString().toLowerCase(Locale.ROOT);
    }
}
