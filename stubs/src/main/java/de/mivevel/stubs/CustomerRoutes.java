package de.mivevel.stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the shop API's login routes: "api/v1/customer/token" (POST with the fields email
 * and password, checked against users.json; answers 201 with a new app token, which is kept in
 * Backend.tokens) and "api/v1/customer/token/{appToken}" (GET, answers 200 for a token it issued).
 */
final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(Backend backend) {
        backend.route("api/v1/customer/token", CustomerRoutes::login);
        backend.route("api/v1/customer/token/([^/]+)", CustomerRoutes::validate);
    }

    private static Backend.Reply login(Backend backend, Backend.Request request) throws IOException {
        if (!"POST".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        String email = request.fields.get("email");
        String password = request.fields.get("password");
        JsonObject user = email == null ? null : backend.findUser(email);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return new Backend.Reply(401, "{\"error\":\"wrong e-mail or password\"}");
        }
        String appToken = UUID.randomUUID().toString();
        backend.tokens.put(appToken, user.get("email").getAsString());
        return new Backend.Reply(201, loginResult(appToken));
    }

    /** The token of the path must be one the login issued and the same as the X-App-Token header. */
    private static Backend.Reply validate(Backend backend, Backend.Request request) throws IOException {
        if (!"GET".equals(request.method)) {
            return new Backend.Reply(405, "{\"error\":\"method not allowed\"}");
        }
        String appToken = request.path.group(1);
        if (!appToken.equals(request.header("X-App-Token")) || backend.user(request) == null) {
            return new Backend.Reply(401, "{\"error\":\"unknown app token\"}");
        }
        return new Backend.Reply(200, loginResult(appToken));
    }

    /** The JSON of AppLoginResult. */
    private static String loginResult(String appToken) {
        JsonObject result = new JsonObject();
        result.addProperty("appToken", appToken);
        return result.toString();
    }
}
