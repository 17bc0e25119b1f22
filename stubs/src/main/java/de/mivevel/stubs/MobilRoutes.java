package de.mivevel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mobil customer portal API (below "ecareapi/rest/ecareservice/app/"): login with
 * the customers of mobil.json, which issues a secure token for the customer's SIM card id; logout;
 * the customer's push token and push permission; the customer's push contents by id and the
 * submission of their forms. Every call but the login names the SIM card id and a secure token
 * issued for it ("simCardID", "secToken").
 */
final class MobilRoutes {

    private static final String BASE = "ecareapi/rest/ecareservice/app/";
    private static final String SIM_CARD_ID = "simCardID";
    private static final String SECURE_TOKEN = "secToken";
    private static final String NOTIFICATION_CONTENT_ID = "notificationContentID";

    /** Issued secure tokens and the SIM card id they were issued for. */
    private final Map<String, String> secureTokens = new ConcurrentHashMap<>();
    /** Push token per SIM card id. */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Push permission per SIM card id. */
    private final Map<String, Boolean> pushAllowed = new ConcurrentHashMap<>();

    private MobilRoutes() {
    }

    static void register(Backend backend) {
        MobilRoutes routes = new MobilRoutes();
        backend.route(BASE + "loginCustomer", routes::login);
        backend.route(BASE + "logoutCustomer", routes::logout);
        backend.route(BASE + "setPushNotificationToken", routes::setPushToken);
        backend.route(BASE + "changeCustomerDataPushPermission", routes::changePushPermission);
        backend.route(BASE + "getPushNotificationContent", routes::pushContent);
        backend.route(BASE + "submitPushNotificationForm", routes::submit);
    }

    private Backend.Reply login(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return methodNotAllowed();
        }
        String login = request.fields.get("login");
        String password = request.fields.get("password");
        for (JsonElement element : backend.data("mobil.json").getAsJsonObject().getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get("login").getAsString().equalsIgnoreCase(String.valueOf(login))
                    && customer.get("password").getAsString().equals(password)) {
                String simCardId = customer.get(SIM_CARD_ID).getAsString();
                // A SIM card id sent along must be the customer's own.
                String sentSimCardId = request.fields.get(SIM_CARD_ID);
                if (sentSimCardId != null && !sentSimCardId.isEmpty() && !sentSimCardId.equals(simCardId)) {
                    break;
                }
                String secureToken = UUID.randomUUID().toString();
                secureTokens.put(secureToken, simCardId);
                JsonObject answer = new JsonObject();
                answer.addProperty(SIM_CARD_ID, simCardId);
                answer.addProperty(SECURE_TOKEN, secureToken);
                answer.addProperty("name", customer.get("name").getAsString());
                return new Backend.Reply(200, answer.toString());
            }
        }
        return new Backend.Reply(401, "{\"error\":\"wrong login or password\"}");
    }

    private Backend.Reply logout(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return methodNotAllowed();
        }
        String simCardId = simCardId(request);
        if (simCardId == null) {
            return unauthorized();
        }
        secureTokens.remove(request.fields.get(SECURE_TOKEN));
        JsonObject answer = new JsonObject();
        answer.addProperty(SIM_CARD_ID, simCardId);
        answer.addProperty("loggedIn", false);
        return new Backend.Reply(200, answer.toString());
    }

    private Backend.Reply setPushToken(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return methodNotAllowed();
        }
        String simCardId = simCardId(request);
        if (simCardId == null) {
            return unauthorized();
        }
        String pushToken = request.fields.get("pushNotificationToken");
        if (pushToken == null || pushToken.isEmpty()) {
            return new Backend.Reply(400, "{\"error\":\"pushNotificationToken missing\"}");
        }
        pushTokens.put(simCardId, pushToken);
        return new Backend.Reply(200, pushState(simCardId).toString());
    }

    private Backend.Reply changePushPermission(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return methodNotAllowed();
        }
        String simCardId = simCardId(request);
        if (simCardId == null) {
            return unauthorized();
        }
        String allowed = request.fields.get("pushAllowed");
        if (allowed == null) {
            return new Backend.Reply(400, "{\"error\":\"pushAllowed missing\"}");
        }
        pushAllowed.put(simCardId, Boolean.parseBoolean(allowed));
        return new Backend.Reply(200, pushState(simCardId).toString());
    }

    private Backend.Reply pushContent(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return methodNotAllowed();
        }
        String simCardId = simCardId(request);
        if (simCardId == null) {
            return unauthorized();
        }
        JsonObject content = findContent(backend, simCardId, request.fields.get(NOTIFICATION_CONTENT_ID));
        if (content == null) {
            return new Backend.Reply(404, "{\"error\":\"unknown notificationContentID\"}");
        }
        return new Backend.Reply(200, content.toString());
    }

    /**
     * The form of a push content, sent to the content's submitRequestDestination with the SIM card
     * id, secure token, content id and the form's fields appended.
     */
    private Backend.Reply submit(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return methodNotAllowed();
        }
        String simCardId = simCardId(request);
        if (simCardId == null) {
            return unauthorized();
        }
        String contentId = request.fields.get(NOTIFICATION_CONTENT_ID);
        JsonObject content = findContent(backend, simCardId, contentId);
        JsonObject form = content == null ? null : content.getAsJsonObject("form");
        if (form == null || !form.get("formID").getAsString().equals(request.fields.get("formID"))) {
            return new Backend.Reply(404, "{\"error\":\"unknown form\"}");
        }
        JsonObject submitted = new JsonObject();
        for (JsonElement field : form.getAsJsonArray("fields")) {
            String value = request.fields.get(field.getAsString());
            if (value == null) {
                return new Backend.Reply(400, "{\"error\":\"field " + field.getAsString() + " missing\"}");
            }
            submitted.addProperty(field.getAsString(), value);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(NOTIFICATION_CONTENT_ID, contentId);
        answer.addProperty("formID", form.get("formID").getAsString());
        answer.add("fields", submitted);
        answer.addProperty("message", form.get("confirmation").getAsString());
        return new Backend.Reply(200, answer.toString());
    }

    /** The SIM card id of the request when its secure token was issued for it, otherwise null. */
    private String simCardId(Backend.Request request) {
        String simCardId = request.fields.get(SIM_CARD_ID);
        String secureToken = request.fields.get(SECURE_TOKEN);
        if (simCardId == null || secureToken == null || !simCardId.equals(secureTokens.get(secureToken))) {
            return null;
        }
        return simCardId;
    }

    private static JsonObject findContent(Backend backend, String simCardId, String contentId) throws IOException {
        for (JsonElement element : backend.data("mobil.json").getAsJsonObject().getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get(SIM_CARD_ID).getAsString().equals(simCardId)) {
                JsonArray contents = customer.getAsJsonArray("pushContents");
                for (JsonElement content : contents) {
                    if (content.getAsJsonObject().get(NOTIFICATION_CONTENT_ID).getAsString().equals(contentId)) {
                        return content.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject pushState(String simCardId) {
        JsonObject state = new JsonObject();
        state.addProperty(SIM_CARD_ID, simCardId);
        state.addProperty("pushNotificationToken", pushTokens.get(simCardId));
        state.addProperty("pushAllowed", pushAllowed.getOrDefault(simCardId, false));
        return state;
    }

    private static Backend.Reply unauthorized() {
        return new Backend.Reply(401, "{\"error\":\"unknown SIM card id or secure token\"}");
    }

    private static Backend.Reply methodNotAllowed() {
        return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
    }
}
