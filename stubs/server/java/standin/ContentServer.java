// Stand-in for the maker's content backend (not served): a JDK HttpServer on 127.0.0.1:18090
// answering the app's addresses from stubs/server/data (catalogue.json, covers/, update.apk).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ContentServer {

    private static final File DATA = new File("stubs/server/data");
    private static final String TEXT = "text/plain; charset=UTF-8";
    // Where the running server is kept across the class loaders of the test sandboxes.
    private static final String KEY = "standin.ContentServer";
    private static final JSONObject CATALOGUE = load();

    /** The radar switch /radio announces: "1" on, "0" off. */
    public static String radar = CATALOGUE.optString("radar");
    /** The version code /version announces. */
    public static int versionCode = CATALOGUE.optJSONObject("version").optInt("versionCode");
    /** Accepted feedback, oldest first: bundleid, comment, email, address, time (ms). */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        Properties shared = System.getProperties();
        if (server != null && shared.get(KEY) == server) return;
        // Another copy of this class (a sandbox with its own class loader) may hold the port.
        if (shared.get(KEY) != null) ((HttpServer) shared.get(KEY)).stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, TEXT, new byte[0]);
            }
        });
        server.start();
        shared.put(KEY, server);
    }

    private static JSONObject load() {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(DATA, "catalogue.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/covers/")) {
            File cover = new File(DATA, "covers/" + path.substring(8));
            if (cover.isFile()) send(ex, 200, "image/png", Files.readAllBytes(cover.toPath()));
            else send(ex, 404, TEXT, new byte[0]);
        } else if (path.equals("/apk/update.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(DATA, "update.apk").toPath()));
        } else if (path.equals("/ads")) {
            send(ex, 200, TEXT, new byte[0]);
        } else if (path.equals("/version")) {
            JSONObject version = new JSONObject(CATALOGUE.getJSONObject("version").toString()).put("versionCode", versionCode);
            sendText(ex, new JSONObject().put("data", version).toString());
        } else if (path.equals("/carousel")) {
            sendEncoded(ex, CATALOGUE.getJSONArray("carousel").toString());
        } else if (path.equals("/feedback")) {
            sendText(ex, new JSONObject().put("RESULT", feedback(ex)).toString());
        } else if (!createToken("gaoqing-" + q.get("timestamp") + "-dugu").equals(q.get("token"))) {
            send(ex, 403, TEXT, new byte[0]);
        } else if (path.equals("/radio")) {
            sendEncoded(ex, new JSONObject().put("data", radar).toString());
        } else if (path.equals("/rank")) {
            int category = Integer.parseInt(q.get("category"));
            int flag = Integer.parseInt(q.get("flag"));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject item : items()) {
                if ((category == 0 || item.getInt("category") == category) && (flag == 0 || item.getInt("recommend") != 0)) hits.add(item);
            }
            hits.sort(order(q.get("order")));
            sendEncoded(ex, page(hits, q));
        } else if (path.equals("/search")) {
            String type = q.get("type");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject item : items()) {
                if (item.getString("title").contains(q.get("keyword")) && ("0".equals(type) || type.equals(item.getString("category")))) hits.add(item);
            }
            hits.sort(order("id"));
            sendEncoded(ex, page(hits, q));
        } else {
            send(ex, 404, TEXT, new byte[0]);
        }
    }

    private static List<JSONObject> items() throws Exception {
        JSONArray array = CATALOGUE.getJSONArray("items");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    // Orders: "1" week, "2" month, "4" rank, "5" newstime, otherwise id; all descending.
    private static Comparator<JSONObject> order(String order) {
        String field = "1".equals(order) ? "week" : "2".equals(order) ? "month"
                : "4".equals(order) ? "rank" : "5".equals(order) ? "newstime" : "id";
        return Comparator.comparingDouble((JSONObject item) -> item.optDouble(field)).reversed();
    }

    // Pages count from 1; page 0 reads as page 1.
    private static String page(List<JSONObject> hits, Map<String, String> q) throws Exception {
        int size = Integer.parseInt(q.get("size"));
        int from = Math.min(hits.size(), (Math.max(1, Integer.parseInt(q.get("page"))) - 1) * size);
        List<JSONObject> part = hits.subList(from, Math.min(hits.size(), from + size));
        return new JSONObject().put("data", new JSONArray(part)).put("total", hits.size()).toString();
    }

    // 3 for an empty comment, 0 when the same address was accepted less than 60 s ago, else 1 (kept).
    private static int feedback(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String address = ex.getRemoteAddress().getAddress().getHostAddress();
        long now = System.currentTimeMillis();
        if (form.getOrDefault("comment", "").isEmpty()) return 3;
        synchronized (feedback) {
            for (Map<String, String> earlier : feedback) {
                if (earlier.get("address").equals(address) && now - Long.parseLong(earlier.get("time")) < 60000) return 0;
            }
            form.put("address", address);
            form.put("time", String.valueOf(now));
            feedback.add(form);
        }
        return 1;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    // Same rule as the app's TokenUtils: lower-case hex MD5 of the UTF-8 text.
    private static String createToken(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void sendEncoded(HttpExchange ex, String json) throws IOException {
        sendText(ex, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static void sendText(HttpExchange ex, String text) throws IOException {
        send(ex, 200, TEXT, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
