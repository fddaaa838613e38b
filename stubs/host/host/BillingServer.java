/*
 * Stand-in for the billing and log server (NetConstants' hosts): a small HTTP server on loopback.
 * It records every request, answers uploads with success, echoes the sync reply for the uid it is
 * given, hands out order ids, and answers events or a custom theme only when a test or a script
 * step sets a reply for that path.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BillingServer {
    /** One received request: its path, its form or query parameters and its raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Fixed replies by path (text, or raw bytes for a download); set by tests and script steps. */
    public final Map<String, Object> replies = Collections.synchronizedMap(new HashMap<String, Object>());
    /** The pay-SDK type the sync reply gives; null answers -1, which the SDK takes as no change. */
    public volatile String sdkType;
    /** Paths that answer HTTP 500, to make uploads fail. */
    public final List<String> failing = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger orders = new AtomicInteger();
    private final HttpServer server;

    public BillingServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            requests.add(new Request(path, params, body));
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + params
                    + (params.isEmpty() && !body.isEmpty() ? " " + body : ""));
            byte[] reply = reply(path, params).getBytes(StandardCharsets.UTF_8);
            Object fixed = replies.get(path);
            if (fixed instanceof byte[]) {
                reply = (byte[]) fixed;
            }
            exchange.sendResponseHeaders(failing.contains(path) ? 500 : 200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets what was received and set. */
    public void reset() {
        requests.clear();
        replies.clear();
        failing.clear();
        sdkType = null;
    }

    /** The requests received so far on a path. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private String reply(String path, Map<String, String> params) {
        Object fixed = replies.get(path);
        if (fixed instanceof String) {
            return (String) fixed;
        }
        try {
            if (path.endsWith("/syncSdkInfo")) {
                JSONObject reply = new JSONObject(params.containsKey("appinfo") ? params.get("appinfo") : "{}");
                reply.put("uid", params.get("uid"));
                reply.put("sdk", sdkType == null ? "-1" : sdkType);
                reply.put("switchtime", "7200");
                return reply.toString();
            }
            if (path.endsWith("/prepayment")) {
                return new JSONObject().put("orderId", "SV" + System.currentTimeMillis() % 100000000L
                        + orders.incrementAndGet()).toString();
            }
            if (path.endsWith("/requestEvent") || path.endsWith("/customtheme")) {
                return "{}";
            }
        } catch (Exception e) {
            return "{}";
        }
        return "{\"result\":\"0\"}";
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
