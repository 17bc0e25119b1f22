package de.mivevel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the social-media feed server: one JSON feed file per channel below "social/" (the
 * app's social-media base address, system property "mivevel.social.url", points there).
 * The channel posts come from data/social/&lt;feed&gt;.json; "dashboard.json" there names the channel
 * feeds whose posts the dashboard feed gathers, newest first. A stored post gives its age as
 * "daysAgo" and "time" (HH:mm, local); it is served with the "date" that makes (never later than
 * now), and its relative media addresses ("url" values without a scheme) are served below the
 * address the request came to, where "social/media/" serves the files of data/social/media/.
 */
final class SocialRoutes {

    /** The feed's date form; the app reads "+00:00" as GMT+00:00. */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    private SocialRoutes() {
    }

    static void register(Backend backend) {
        backend.route("social/dashboard\\.json", (b, request) -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement channel : b.data("social/dashboard.json").getAsJsonObject().getAsJsonArray("channels")) {
                for (JsonElement post : feed(b, request, channel.getAsString())) {
                    posts.add(post.getAsJsonObject());
                }
            }
            // The dates are all UTC in one form, so their text sorts as their time does.
            posts.sort(Comparator.comparing((JsonObject post) -> post.get("date").getAsString()).reversed());
            JsonArray dashboard = new JsonArray();
            posts.forEach(dashboard::add);
            return new Backend.Reply(200, dashboard.toString());
        });
        backend.route("social/media/([a-z_]+)\\.(png|mp4)", (b, request) -> {
            File file = b.file("social/media/" + request.path.group(1) + "." + request.path.group(2));
            if (!file.isFile()) {
                return new Backend.Reply(404, "{\"error\":\"no such media\"}");
            }
            String type = "png".equals(request.path.group(2)) ? "image/png" : "video/mp4";
            return new Backend.Reply(200, Files.readAllBytes(file.toPath()), type);
        });
        backend.route("social/([a-z_]+\\.json)", (b, request) -> {
            if (!b.file("social/" + request.path.group(1)).isFile()) {
                return new Backend.Reply(404, "{\"error\":\"no such feed\"}");
            }
            return new Backend.Reply(200, feed(b, request, request.path.group(1)).toString());
        });
    }

    /** The posts of one channel feed as served: dated, media addresses made absolute. */
    private static JsonArray feed(Backend b, Backend.Request request, String name) throws IOException {
        String path = request.exchange.getRequestURI().getPath();
        String base = "http://" + request.header("Host") + path.substring(0, path.lastIndexOf('/') + 1);
        ZonedDateTime now = ZonedDateTime.now();
        JsonArray posts = b.data("social/" + name).getAsJsonArray();
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            ZonedDateTime date = LocalDate.now().minusDays(post.remove("daysAgo").getAsLong())
                    .atTime(LocalTime.parse(post.remove("time").getAsString()))
                    .atZone(now.getZone());
            if (date.isAfter(now)) {
                date = now;
            }
            post.addProperty("date", date.withZoneSameInstant(ZoneOffset.UTC).format(DATE_FORMAT));
            resolve(post, base);
        }
        return posts;
    }

    /** Prefixes every scheme-less "url" value in the tree with base. */
    private static void resolve(JsonElement element, String base) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(child -> resolve(child, base));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if ("url".equals(entry.getKey()) && value.isJsonPrimitive() && !value.getAsString().contains("://")) {
                    entry.setValue(new JsonPrimitive(base + value.getAsString()));
                } else {
                    resolve(value, base);
                }
            }
        }
    }
}
