package de.mivevel.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to (the shop API under "api/v1/", the social-media feed
 * server, the mobil portal API and the tracking server): a small HTTP server on 127.0.0.1 that
 * answers from the JSON files in its data folder (stubs/data) and from what the app sent it
 * before. Routes are added per area by the Route classes beside this one.
 */
public class Backend {

    /** One answer: status code and JSON (or other text) body, or raw bytes of the given type. */
    public static class Reply {
        public final int status;
        public final String body;
        public final byte[] bytes;
        public final String contentType;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
            this.bytes = null;
            this.contentType = "application/json; charset=utf-8";
        }

        public Reply(int status, byte[] bytes, String contentType) {
            this.status = status;
            this.body = null;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** One request: method, path groups of the route pattern, query/form fields and headers. */
    public static class Request {
        public final String method;
        public final Matcher path;
        public final Map<String, String> fields;
        public final HttpExchange exchange;

        Request(String method, Matcher path, Map<String, String> fields, HttpExchange exchange) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.exchange = exchange;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public interface Handler {
        Reply handle(Backend backend, Request request) throws IOException;
    }

    private final Gson gson = new Gson();
    private final File dataDir;
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    /** Every request the server received, as "METHOD path?query", for a look at what reached it. */
    public final List<String> received = new ArrayList<>();
    /** Issued app tokens and the e-mail of their user. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    public Backend(File dataDir) {
        this.dataDir = dataDir;
        ShopRoutes.register(this);
        ProductRoutes.register(this);
        PushRoutes.register(this);
        MobilRoutes.register(this);
        CouponRoutes.register(this);
        CustomerRoutes.register(this);
        TrackingRoutes.register(this);
        NewsRoutes.register(this);
        SocialRoutes.register(this);
    }

    /** Routes a path (below the server root, no leading slash) that matches the pattern. */
    public void route(String pathPattern, Handler handler) {
        routes.put(Pattern.compile(pathPattern), handler);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app is pointed at ("http://127.0.0.1:port/"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public JsonElement data(String name) throws IOException {
        try (Reader reader = new InputStreamReader(new java.io.FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, JsonElement.class);
        }
    }

    /** A file of the data folder (e.g. an image), which need not exist. */
    public File file(String name) {
        return new File(dataDir, name);
    }

    public Gson gson() {
        return gson;
    }

    /** The user (from users.json) that the request's X-App-Token belongs to, or null. */
    public JsonObject user(Request request) throws IOException {
        String email = tokens.get(String.valueOf(request.header("X-App-Token")));
        return email == null ? null : findUser(email);
    }

    public JsonObject findUser(String email) throws IOException {
        for (JsonElement user : data("users.json").getAsJsonArray()) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (received) {
            received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        Map<String, String> fields = new HashMap<>();
        parseFields(query, fields);
        parseFields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
        Reply reply = new Reply(404, "{\"error\":\"not found\"}");
        for (Map.Entry<Pattern, Handler> route : routes.entrySet()) {
            Matcher matcher = route.getKey().matcher(path);
            if (matcher.matches()) {
                reply = route.getValue().handle(this, new Request(exchange.getRequestMethod(), matcher, fields, exchange));
                break;
            }
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseFields(String encoded, Map<String, String> fields) throws IOException {
        if (encoded == null || encoded.isEmpty() || encoded.startsWith("{")) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: Backend <data folder> <port>. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(new File(args.length > 0 ? args[0] : "stubs/data"));
        int port = backend.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in backend on http://127.0.0.1:" + port + "/");
    }
}
