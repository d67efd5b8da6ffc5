/*
 * Stub of the event API, which can't be had here: a small working replacement for the calls the
 * app makes. Users, events, attend actions and badges live in memory, loaded from seed.json,
 * whose event and session days are offsets from today; every answer is computed from that state.
 * Image paths ("img/...") are answered with a placeholder PNG on this server.
 * Run alone: ApiServer [port] (default 8089), then point the app's api.url at the printed URL.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the seeded users and events over a loopback HTTP server, with one synchronized handler
 * routing every request by its path. Query and form-body parameters merge into one map, the body's
 * value winning on a shared key, and the user is looked up by the "id" parameter before any route
 * is chosen. Each JSON answer is deep-copied and passed through absolute(), so "img/" strings gain
 * this server's URL without touching the stored objects. attend() is the only route that changes
 * state: it writes "going" into the user's eventActions and may append a badge, which later action
 * and badge requests then return. Unmatched routes, and detail requests for an unknown event, get
 * a 404 with status code 0.
 */
public class ApiServer {

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final HttpServer server;
    private final String url;

    private ApiServer(int port) throws IOException {
        JsonObject seed = new Gson().fromJson(new InputStreamReader(
                ApiServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userID").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement event : seed.getAsJsonArray("events")) {
            events.put(event.getAsJsonObject().get("id").getAsString(), event.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on a loopback port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stub at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).url());
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The user as sign-in would hand it to the app. */
    public synchronized JsonObject user(String id) {
        return (JsonObject) absolute(users.get(id).deepCopy());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            q.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", readAll(ApiServer.class.getResourceAsStream("/placeholder.png")));
            return;
        }
        JsonObject user = users.get(q.get("id"));
        JsonObject answer;
        if (path.startsWith("/index.php/v1/event/detail/")) {
            answer = detail(events.get(q.get("id")));
        } else if (path.startsWith("/index.php/v1/user/actions/")) {
            answer = user == null ? status(0) : status(1);
            if (user != null) {
                answer.add("data", object("eventActions", user.get("eventActions")));
            }
        } else if (path.equals("/index.php/v2/get") && user != null && user.get("encodeKey").getAsString().equals(q.get("ctoken"))) {
            answer = new JsonObject();
            answer.add("data", "true".equals(q.get("badge")) ? object("badge_detail", user.get("badges")) : object("events", userEvents(user)));
        } else if (path.equals("/index.php/v2/auth/") && "attend".equals(q.get("action"))) {
            answer = attend(q.get("user"), events.get(q.get("event_id")));
        } else {
            answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "application/json", "{\"status\":{\"code\":0}}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", absolute(answer.deepCopy()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject detail(JsonObject event) {
        if (event == null) {
            return null;
        }
        JsonObject data = event.deepCopy();
        data.addProperty("start_date", day(event.get("start").getAsInt()));
        data.addProperty("end_date", day(event.get("end").getAsInt()));
        data.addProperty("status", eventStatus(event));
        for (JsonElement session : data.getAsJsonArray("schedule")) {
            JsonObject s = session.getAsJsonObject();
            s.addProperty("days", day(s.remove("day").getAsInt()));
        }
        JsonObject answer = status(1);
        answer.add("data", data);
        return answer;
    }

    private JsonArray userEvents(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("events")) {
            JsonObject event = events.get(id.getAsString());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "edition_id", "privacy", "logo", "city", "country"}) {
                item.add(key, event.get(key));
            }
            item.addProperty("start_date", day(event.get("start").getAsInt()));
            item.addProperty("end_date", day(event.get("end").getAsInt()));
            item.addProperty("status", eventStatus(event));
            list.add(item);
        }
        return list;
    }

    /** Records "going"; where the event gives badges, the user gets one for it. */
    private JsonObject attend(String encodedUser, JsonObject event) {
        String[] parts = encodedUser == null ? new String[0] : encodedUser.split("_", 3);
        JsonObject user = parts.length == 3 ? users.get(parts[1]) : null;
        JsonObject answer = new JsonObject();
        if (user == null || event == null || !user.get("encodeKey").getAsString().equals(parts[2])) {
            answer.addProperty("status", "0");
            return answer;
        }
        String eventId = event.get("id").getAsString();
        user.getAsJsonObject("eventActions").addProperty(eventId, "going");
        String badgeId = "";
        if ("1".equals(event.get("badge_enabled").getAsString())) {
            badgeId = "B" + parts[1] + "-" + eventId;
            JsonArray badges = user.getAsJsonArray("badges");
            if (!badges.toString().contains("\"" + badgeId + "\"")) {
                JsonObject badge = new JsonObject();
                badge.addProperty("badge_id", badgeId);
                badge.addProperty("qr_code", "img/qr/" + badgeId + ".png");
                badge.addProperty("bar_code", "img/bar/" + badgeId + ".png");
                badges.add(badge);
            }
        }
        answer.addProperty("status", "1");
        answer.addProperty("badge", badgeId);
        return answer;
    }

    private static String eventStatus(JsonObject event) {
        if (event.get("start").getAsInt() > 0) {
            return "upcoming";
        }
        return event.get("end").getAsInt() < 0 ? "eventEnded" : "eventStarted";
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    private static JsonObject status(int code) {
        JsonObject answer = new JsonObject();
        answer.add("status", object("code", new JsonPrimitive(code)));
        return answer;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    /** Image paths become URLs on this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsString().startsWith("img/")) {
            return new JsonPrimitive(url + element.getAsString());
        }
        return element;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
