/*
 * Stand-in for One Touch's update server, which can't be had here: a small HTTP server on this
 * machine that answers the app's update check for the tests and the README's start.
 * GET /ms/user_profile/check_for_android_app_update?version_code=N&key=K answers true when N is
 * below the newest version code that the server was started with for K, else false; a call
 * without an Authorization header is refused with 401.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {

    /** Starts the server on 127.0.0.1 at port (0 for a free one) with the newest version code of each key. */
    public static HttpServer start(int port, Map<String, Integer> newest) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ms/user_profile/check_for_android_app_update", exchange -> {
            int status = 200;
            String body;
            if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                status = 401;
                body = "no Authorization";
            } else {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                Integer latest = newest.get(query.get("key"));
                try {
                    body = String.valueOf(latest != null && Integer.parseInt(query.get("version_code")) < latest);
                } catch (NumberFormatException e) {
                    status = 400;
                    body = "bad version_code";
                }
            }
            reply(exchange, status, body);
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
