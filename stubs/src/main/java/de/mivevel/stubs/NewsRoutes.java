package de.mivevel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the shop API's news poll ("api/v1/marketing/pushnotification/poll/start/{date}/end/now"):
 * the news of the request's X-App-Token user (news.json, per e-mail) sent after the start date and
 * not after now, oldest first. news.json gives each item's age in days, so its news stay inside
 * the app's polling window.
 */
final class NewsRoutes {

    /** The start date as the app writes it (NetworkManager.getNewsList), in the local time zone. */
    private static final String START_DATE_FORMAT = "dd-MM-yyyy-HH-mm";

    private NewsRoutes() {
    }

    static void register(Backend backend) {
        backend.route("api/v1/marketing/pushnotification/poll/start/([^/]+)/end/now", NewsRoutes::poll);
    }

    private static Backend.Reply poll(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        Date start;
        try {
            SimpleDateFormat format = new SimpleDateFormat(START_DATE_FORMAT, Locale.ROOT);
            format.setLenient(false);
            start = format.parse(request.path.group(1));
        } catch (ParseException e) {
            return new Backend.Reply(400, "{\"error\":\"start date not in " + START_DATE_FORMAT + "\"}");
        }

        String appToken = request.header("X-App-Token");
        if (appToken == null || appToken.isEmpty()) {
            // Without an app token there is no user and so no news.
            return new Backend.Reply(200, new JsonArray().toString());
        }
        JsonObject user = backend.user(request);
        if (user == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }

        JsonObject newsPerUser = backend.data("news.json").getAsJsonObject();
        JsonElement userNews = newsPerUser.get(user.get("email").getAsString().toLowerCase(Locale.ROOT));
        long now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        if (userNews != null) {
            for (JsonElement element : userNews.getAsJsonArray()) {
                JsonObject news = element.getAsJsonObject();
                long sent = now - TimeUnit.DAYS.toMillis(news.get("daysAgo").getAsLong());
                if (sent > start.getTime() && sent <= now) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", news.get("id").getAsLong());
                    item.addProperty("text", news.get("text").getAsString());
                    item.addProperty("timeSent", iso8601(new Date(sent)));
                    items.add(item);
                }
            }
        }
        // Oldest first: the app reverses the list, so the newest news come first there.
        items.sort(Comparator.comparing(item -> item.get("timeSent").getAsString()));
        JsonArray answer = new JsonArray();
        for (JsonObject item : items) {
            answer.add(item);
        }
        return new Backend.Reply(200, answer.toString());
    }

    /** The date in ISO 8601 (UTC), which the app's Gson reads for NewsItem.timeSent. */
    private static String iso8601(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
