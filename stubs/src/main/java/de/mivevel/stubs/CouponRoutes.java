package de.mivevel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the shop API's digital coupons and customer card: "api/v1/marketing/digitalCoupon"
 * (the coupons of the request's X-App-Token user, coupons.json per e-mail), the coupon code images,
 * "api/v1/customer/privateCard" (the user's card, privatecards.json per e-mail) and its images
 * "api/v1/customer/privateCard/image/front" and "/back" (PNG files in privatecard/, named by the
 * card's image ids). coupons.json gives each coupon's validity as days from now ("validInDays",
 * negative for an expired one) and its rebate link as a path below the shop's address
 * ("rebatePath"); the answer has the keys the app reads.
 */
final class CouponRoutes {

    private static final String API = "api/v1/";
    /** The image shown for every coupon's code. */
    private static final String COUPON_CODE_IMAGE = "coupons/code.png";

    private CouponRoutes() {
    }

    static void register(Backend backend) {
        backend.route(API + "marketing/digitalCoupon", CouponRoutes::coupons);
        backend.route(API + "marketing/digitalCoupon/([0-9]+)/codeImage", CouponRoutes::codeImage);
        backend.route(API + "customer/privateCard", CouponRoutes::privateCard);
        backend.route(API + "customer/privateCard/image/(front|back)", CouponRoutes::privateCardImage);
    }

    private static Backend.Reply coupons(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        JsonObject user = backend.user(request);
        if (user == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }
        JsonElement userCoupons = backend.data("coupons.json").getAsJsonObject().get(email(user));
        long now = System.currentTimeMillis();
        JsonArray answer = new JsonArray();
        if (userCoupons != null) {
            for (JsonElement element : userCoupons.getAsJsonArray()) {
                JsonObject data = element.getAsJsonObject();
                JsonObject coupon = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    if (!entry.getKey().equals("validInDays") && !entry.getKey().equals("rebatePath")) {
                        coupon.add(entry.getKey(), entry.getValue());
                    }
                }
                if (data.has("validInDays")) {
                    // Half a day more, so the app counts exactly validInDays whole days left.
                    long validTo = now + TimeUnit.DAYS.toMillis(data.get("validInDays").getAsLong()) + TimeUnit.HOURS.toMillis(12);
                    coupon.addProperty("validTo", iso8601(new Date(validTo)));
                }
                coupon.addProperty("codeImageUrl", backend.url() + API + "marketing/digitalCoupon/" + data.get("id").getAsLong() + "/codeImage");
                if (data.has("rebatePath")) {
                    JsonObject rebateUrl = new JsonObject();
                    rebateUrl.addProperty("href", backend.url() + data.get("rebatePath").getAsString());
                    coupon.add("rebateUrl", rebateUrl);
                }
                answer.add(coupon);
            }
        }
        return new Backend.Reply(200, answer.toString());
    }

    /** The code image of a coupon that some user has; the app loads it without an app token. */
    private static Backend.Reply codeImage(Backend backend, Backend.Request request) throws IOException {
        long id = Long.parseLong(request.path.group(1));
        for (Map.Entry<String, JsonElement> userCoupons : backend.data("coupons.json").getAsJsonObject().entrySet()) {
            for (JsonElement coupon : userCoupons.getValue().getAsJsonArray()) {
                if (coupon.getAsJsonObject().get("id").getAsLong() == id) {
                    return png(backend, COUPON_CODE_IMAGE);
                }
            }
        }
        return new Backend.Reply(404, "{\"error\":\"unknown coupon\"}");
    }

    private static Backend.Reply privateCard(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        JsonObject user = backend.user(request);
        if (user == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }
        JsonObject card = card(backend, user);
        if (card == null) {
            return new Backend.Reply(404, "{\"error\":\"no customer card data\"}");
        }
        return new Backend.Reply(200, card.toString());
    }

    private static Backend.Reply privateCardImage(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        JsonObject user = backend.user(request);
        if (user == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }
        JsonObject card = card(backend, user);
        if (card == null || "NONE".equals(card.get("privateCardStatus").getAsString())
                || !card.has("privateCardImageInformation")) {
            return new Backend.Reply(404, "{\"error\":\"no customer card\"}");
        }
        JsonObject images = card.getAsJsonObject("privateCardImageInformation");
        boolean temporary = card.has("temporaryPrivateCard") && card.get("temporaryPrivateCard").getAsBoolean();
        boolean front = "front".equals(request.path.group(1));
        String key = (temporary ? "temporaryPrivateCard" : "privateCard") + (front ? "" : "Background") + "ImageResourceId";
        if (!images.has(key)) {
            return new Backend.Reply(404, "{\"error\":\"no card image\"}");
        }
        return png(backend, "privatecard/" + images.get(key).getAsString() + ".png");
    }

    /** The card of the user from privatecards.json, or null. */
    private static JsonObject card(Backend backend, JsonObject user) throws IOException {
        JsonElement card = backend.data("privatecards.json").getAsJsonObject().get(email(user));
        return card == null ? null : card.getAsJsonObject();
    }

    private static Backend.Reply png(Backend backend, String name) throws IOException {
        File file = backend.file(name);
        if (!file.isFile()) {
            return new Backend.Reply(404, "{\"error\":\"no image\"}");
        }
        return new Backend.Reply(200, Files.readAllBytes(file.toPath()), "image/png");
    }

    private static String email(JsonObject user) {
        return user.get("email").getAsString().toLowerCase(Locale.ROOT);
    }

    private static String iso8601(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
