// Stand-in for the push registration service, which cannot be had here: a small HTTP server on
// 127.0.0.1 answering GET userCreate?appToken=&userToken=[&userID=] with
// {"status":0,"result":{"id":...}}: a new id for a registration without userID, the same id,
// now with the new token, when a known userID is given. It keeps each id's token in memory.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PushServiceStub {
    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int requests;

    public PushServiceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/userCreate", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/push/";
    }

    /**
     * How many registrations it has answered.
     */
    public synchronized int requests() {
        return requests;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = WebServiceStub.parseForm(query == null ? "" : query);
        String userId = q.get("userID");
        JsonObject answer = new JsonObject();
        if (q.get("appToken") == null || q.get("userToken") == null || (userId != null && !tokens.containsKey(userId))) {
            answer.addProperty("status", 1);
            JsonObject exception = new JsonObject();
            exception.addProperty("message", "bad registration");
            answer.add("exception", exception);
        } else {
            if (userId == null)
                userId = String.valueOf(tokens.size() + 1);
            tokens.put(userId, q.get("userToken"));
            JsonObject result = new JsonObject();
            result.addProperty("id", userId);
            answer.addProperty("status", 0);
            answer.add("result", result);
        }
        requests++;
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
