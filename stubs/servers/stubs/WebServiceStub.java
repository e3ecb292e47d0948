// Stand-in for the app's web API, which cannot be had here: a small HTTP server on 127.0.0.1 that
// takes the app's POSTed form fields at base URL + path and answers {"status":0,"result":...}, or
// {"status":1,"exception":{...}} for a request it cannot serve. It keeps users, Wi-Fis, passwords,
// comments and votes in memory and computes every answer from them; venues come from a data file.
// A user's vote counts once per Wi-Fi: a repeat is answered false.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each request is handled one at a time under the object's lock: handle reads the whole body,
 * parseForm decodes it into fields (a pair with no '=' or an empty name is dropped, and a repeated
 * name keeps its last value), and serve picks the route from the path after "/api/". Any
 * IllegalArgumentException from the require, number, user or wifi checks becomes a status-1 answer
 * carrying its message. Every route but create_new_user first needs a known userID, though the
 * seeded Wi-Fis skip that check. Users and Wi-Fis draw ids from the one lastId counter, so two
 * seeded Wi-Fis take ids 1 and 2 and the first user then gets 3. getWifiList answers copies of the
 * Wi-Fis, each with its distance added, sorted nearest first and cut to the limit.
 */
public class WebServiceStub {
    private static final int NEAREST_VENUES = 10;

    private final HttpServer server;
    private final Set<String> users = new HashSet<String>();
    private final Set<String> votes = new HashSet<String>();
    private final Map<String, JsonObject> wifis = new LinkedHashMap<String, JsonObject>();
    private final JsonArray venues;
    private int lastId;

    /**
     * Starts on a free port with the venues of venuesFile and, when wifisFile is not null, the
     * Wi-Fis in it, each added as add_wifi would add it.
     */
    public WebServiceStub(String venuesFile, String wifisFile) throws IOException {
        venues = read(venuesFile);
        if (wifisFile != null)
            for (JsonElement seed : read(wifisFile)) {
                Map<String, String> fields = new HashMap<String, String>();
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().entrySet())
                    fields.put(e.getKey(), e.getValue().getAsString());
                addWifi(fields);
            }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    private static JsonArray read(String file) throws IOException {
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonArray();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> fields;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = body.read(buffer)) > 0; )
                text.append(buffer, 0, n);
            fields = parseForm(text.toString());
        }
        JsonObject answer = new JsonObject();
        try {
            answer.add("result", serve(path, fields));
            answer.addProperty("status", 0);
        } catch (IllegalArgumentException e) {
            answer.addProperty("status", 1);
            JsonObject exception = new JsonObject();
            exception.addProperty("message", e.getMessage());
            answer.add("exception", exception);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private JsonElement serve(String path, Map<String, String> f) {
        switch (path) {
            case "create_new_user": {
                String id = String.valueOf(++lastId);
                users.add(id);
                JsonObject user = new JsonObject();
                user.addProperty("userid", id);
                return user;
            }
            case "getWifiList":
                return wifiList(f);
            case "add_wifi":
                user(f);
                addWifi(f);
                return new JsonPrimitive(true);
            case "addPasswordToWifi":
                user(f);
                wifi(f).getAsJsonArray("passwords").add(password(require(f, "password"), require(f, "havePassword")));
                return new JsonPrimitive(true);
            case "commentToWifi": {
                user(f);
                JsonObject comment = new JsonObject();
                comment.addProperty("comment", require(f, "comment"));
                wifi(f).getAsJsonArray("comments").add(comment);
                return new JsonPrimitive(true);
            }
            case "rateWifi": {
                user(f);
                JsonObject wifi = wifi(f);
                String rateType = require(f, "rateType");
                String count = rateType.equals("200") ? "okCount" : rateType.equals("100") ? "nokCount" : null;
                if (count == null)
                    throw new IllegalArgumentException("unknown rateType " + rateType);
                if (!votes.add(f.get("userID") + "/" + f.get("wifiID")))
                    return new JsonPrimitive(false);
                wifi.addProperty(count, wifi.get(count).getAsInt() + 1);
                return new JsonPrimitive(true);
            }
            case "checkWifibssid": {
                user(f);
                String bssid = require(f, "bssid");
                for (JsonObject wifi : wifis.values())
                    if (wifi.get("bssid").getAsString().equalsIgnoreCase(bssid))
                        return new JsonPrimitive(true);
                return new JsonPrimitive(false);
            }
            case "getNearestPoi":
                return nearestVenues(f);
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    private JsonArray wifiList(Map<String, String> f) {
        user(f);
        double lat = number(f, "latitude"), lon = number(f, "longitude"), radius = number(f, "radius");
        int limit = (int) number(f, "limit");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject wifi : wifis.values()) {
            double distance = distanceKm(lat, lon, wifi.get("latitude").getAsDouble(), wifi.get("longitude").getAsDouble());
            if (distance <= radius) {
                JsonObject copy = wifi.deepCopy();
                copy.addProperty("distance", distance);
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingDouble(w -> w.get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject wifi : found.subList(0, Math.min(limit, found.size())))
            list.add(wifi);
        return list;
    }

    private JsonArray nearestVenues(Map<String, String> f) {
        user(f);
        final double lat = number(f, "latitude"), lon = number(f, "longitude");
        List<JsonObject> sorted = new ArrayList<JsonObject>();
        for (JsonElement venue : venues)
            sorted.add(venue.getAsJsonObject());
        sorted.sort(Comparator.comparingDouble(v -> distanceKm(lat, lon,
                v.getAsJsonObject("location").get("lat").getAsDouble(), v.getAsJsonObject("location").get("lng").getAsDouble())));
        JsonArray nearest = new JsonArray();
        for (JsonObject venue : sorted.subList(0, Math.min(NEAREST_VENUES, sorted.size())))
            nearest.add(venue);
        return nearest;
    }

    private void addWifi(Map<String, String> f) {
        String id = String.valueOf(++lastId);
        JsonObject wifi = new JsonObject();
        wifi.addProperty("id", id);
        wifi.addProperty("pointid", id);
        wifi.addProperty("ssid", require(f, "ssid"));
        wifi.addProperty("bssid", require(f, "bssid"));
        wifi.addProperty("latitude", number(f, "latitude"));
        wifi.addProperty("longitude", number(f, "longitude"));
        wifi.addProperty("isPrivate", require(f, "isPrivate"));
        wifi.addProperty("poiID", f.get("poiID"));
        wifi.addProperty("poiJSON", f.get("poiJSON"));
        wifi.addProperty("poiName", f.containsKey("poiName") ? f.get("poiName") : "");
        wifi.addProperty("okCount", 0);
        wifi.addProperty("nokCount", 0);
        JsonArray passwords = new JsonArray();
        passwords.add(password(f.containsKey("password") ? f.get("password") : "", require(f, "havePassword")));
        wifi.add("passwords", passwords);
        wifi.add("comments", new JsonArray());
        wifis.put(id, wifi);
    }

    private static JsonObject password(String password, String havePassword) {
        JsonObject p = new JsonObject();
        p.addProperty("password", password);
        p.addProperty("passwordReq", havePassword);
        return p;
    }

    private void user(Map<String, String> f) {
        if (!users.contains(require(f, "userID")))
            throw new IllegalArgumentException("unknown user " + f.get("userID"));
    }

    private JsonObject wifi(Map<String, String> f) {
        JsonObject wifi = wifis.get(require(f, "wifiID"));
        if (wifi == null)
            throw new IllegalArgumentException("unknown wifi " + f.get("wifiID"));
        return wifi;
    }

    private static String require(Map<String, String> f, String name) {
        String value = f.get(name);
        if (value == null)
            throw new IllegalArgumentException("missing " + name);
        return value;
    }

    private static double number(Map<String, String> f, String name) {
        try {
            return Double.parseDouble(require(f, name));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + name);
        }
    }

    /**
     * Great-circle distance in kilometres.
     */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
