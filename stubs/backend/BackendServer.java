// Stand-in for the app's backend, which cannot be had here: one small HTTP server on this
// machine, keeping its state in memory. Requests reach it when the system property
// media.api.base (http.DownloadManager.API_BASE_PROPERTY) holds its address; the addresses
// written in the app stay as they are. It serves: update.do (the version it is told to offer),
// login.do (a user per openid, no free uses), dr.do (spends one use), p.do (an order that is
// never paid), the h5 pages, share pages whose meta tags name a video it holds, and the other
// version's calls under /dr/ (WeChat code exchange, a course catalogue, watch records).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    private final HttpServer server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> userIdsByOpenId = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> sharePages = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger reports = new AtomicInteger();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    private volatile JSONObject update = new JSONObject();
    private final Map<String, JSONObject> wxUsers = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> records = new ConcurrentHashMap<>();
    private final JSONArray courseTypes = new JSONArray();
    private final JSONArray courses = new JSONArray();

    public BackendServer() throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String[] types = {"剪辑入门", "调色进阶", "特效合成"};
        for (int t = 0; t < types.length; t++) {
            courseTypes.put(new JSONObject().put("id", t + 1).put("name", types[t]));
            for (int c = 1; c <= 12; c++) {
                int id = t * 100 + c;
                courses.put(new JSONObject().put("id", id).put("type", t + 1).put("title", types[t] + "第" + c + "课")
                        .put("course_name", types[t]).put("during", String.format("%02d:00", 5 + c))
                        .put("imgUrl", "https://img.dr.videou.example/course/" + id + ".jpg")
                        .put("videoUrl", "https://v.dr.videou.example/course/" + id + ".mp4").put("free", c <= 2 ? 1 : 0));
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put in media.api.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Offers apk as version versionCode; utype 2 asks the app to update at once. */
    public void offerUpdate(int versionCode, int utype, String desc, byte[] apk) throws JSONException {
        files.put("/download/app-" + versionCode + ".apk", apk);
        update = new JSONObject().put("versioncode", versionCode).put("utype", utype).put("desc", desc)
                .put("md5", md5(apk)).put("url", "https://dl.videoapp.example/download/app-" + versionCode + ".apk");
    }

    /**
     * Holds a video and its cover, and a share page at path that names them with title and author.
     * Returns the page's address as a user would copy it.
     */
    public String addSharedVideo(String path, byte[] video, byte[] cover, String title, String author,
                                 int seconds) {
        files.put(path + ".mp4", video);
        files.put(path + ".jpg", cover);
        String host = "https://v.share.example";
        sharePages.put(path, "<html><head><title>" + title + "</title>"
                + "<meta property=\"og:video\" content=\"" + host + path + ".mp4\">"
                + "<meta property=\"og:image\" content=\"" + host + path + ".jpg\">"
                + "<meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:description\" content=\"" + title + " - " + author + "\">"
                + "<meta property=\"video:duration\" content=\"" + seconds + "\">"
                + "<meta name=\"author\" content=\"" + author + "\">"
                + "<meta property=\"author:image\" content=\"" + host + path + ".jpg\">"
                + "</head><body></body></html>");
        return host + path;
    }

    /** How many payment orders were made; none is ever paid. */
    public int orderCount() {
        return orders.size();
    }

    /** How many dr.do reports arrived. */
    public int reportCount() {
        return reports.get();
    }

    /** The user as the server holds it, or null. */
    public JSONObject user(String userId) {
        return users.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject body = "POST".equals(exchange.getRequestMethod()) ? readJson(exchange) : null;
            if (path.endsWith("/update.do")) {
                reply(exchange, 200, new JSONObject().put("Data", update));
            } else if (path.endsWith("/login.do")) {
                login(exchange, body);
            } else if (path.endsWith("/dr.do")) {
                spend(exchange, body);
            } else if (path.endsWith("/p.do")) {
                order(exchange, body);
            } else if (path.startsWith("/dr/")) {
                dr(exchange, path.substring(4), body);
            } else if (files.containsKey(path)) {
                send(exchange, 200, files.get(path), "application/octet-stream");
            } else if (sharePages.containsKey(path)) {
                send(exchange, 200, sharePages.get(path).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else if (path.startsWith("/h5/")) {
                send(exchange, 200, ("<html><head><title>" + path.substring(4) + "</title></head><body>"
                        + path.substring(4) + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } catch (JSONException e) {
            send(exchange, 400, e.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void login(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        String openId = body.optString("openid");
        if (openId.isEmpty() || body.optString("access_token").isEmpty()) {
            reply(exchange, 200, new JSONObject().put("Data", new JSONObject().put("userid", "-1")));
            return;
        }
        String userId = userIdsByOpenId.computeIfAbsent(openId, k -> String.valueOf(nextUserId.incrementAndGet()));
        JSONObject user = users.get(userId);
        if (user == null) {
            user = new JSONObject().put("userid", userId).put("openid", openId).put("username", "用户" + userId)
                    .put("avatar", "https://img.videoapp.example/avatar/" + userId + ".png").put("count", 0)
                    .put("vipcount", 0).put("vipdays", 0).put("serviceqq", "800800800");
            users.put(userId, user);
        }
        user.put("token", UUID.randomUUID().toString());
        JSONObject data = new JSONObject(user.toString()).put("glist", new JSONArray()
                .put(plan(1, "月度会员", "¥18", "¥30", "", "", 0))
                .put(plan(2, "年度会员", "¥98", "", "¥68", "限时优惠", 1))
                .put(plan(3, "永久会员", "¥198", "¥398", "", "", 0)));
        reply(exchange, 200, new JSONObject().put("Data", data));
    }

    private static JSONObject plan(int id, String title, String price, String oprice, String mprice, String preference,
                                   int selected) throws JSONException {
        return new JSONObject().put("id", id).put("title", title).put("price", price).put("oprice", oprice)
                .put("mprice", mprice).put("preference", preference).put("selected", selected);
    }

    private void spend(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        reports.incrementAndGet();
        JSONObject user = users.get(body.optString("userid"));
        if (user == null || body.optString("url").isEmpty()) {
            send(exchange, 403, new byte[0], "text/plain");
            return;
        }
        synchronized (user) {
            if (user.optInt("vipdays") <= 0) {
                user.put("count", Math.max(0, user.optInt("count") - 1));
            }
        }
        reply(exchange, 200, new JSONObject().put("Data", new JSONObject().put("count", user.optInt("count"))));
    }

    private void order(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        if (!users.containsKey(body.optString("userid"))) {
            send(exchange, 403, new byte[0], "text/plain");
            return;
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        JSONObject order = new JSONObject().put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "1900000000")
                .put("prepayid", prepayId).put("nonceStr", UUID.randomUUID().toString().substring(0, 16))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
                .put("paid", false);
        order.put("sign", md5(order.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        orders.put(prepayId, order.put("goodsid", body.optInt("goodsid")).put("userid", body.optString("userid")));
        reply(exchange, 200, new JSONObject().put("Data", order.toString()));
    }

    /** The other version's calls; they answer {"code", "msg", "data"}. */
    private void dr(HttpExchange exchange, String call, JSONObject body) throws IOException, JSONException {
        String token = exchange.getRequestHeaders().getFirst("token");
        JSONObject user = token == null ? null : wxUsers.get(token);
        Object data;
        if (call.equals("wx/auth")) {
            String code = body.optString("code");
            if (code.isEmpty()) {
                reply(exchange, 200, new JSONObject().put("code", 1).put("msg", "no code"));
                return;
            }
            String newToken = UUID.randomUUID().toString();
            data = new JSONObject().put("token", newToken).put("openid", "wx-" + md5(code.getBytes(StandardCharsets.UTF_8)))
                    .put("nickname", "微信用户" + code.hashCode() % 1000).put("isSuperVip", false)
                    .put("headimgurl", "https://img.dr.videou.example/head/" + Math.abs(code.hashCode()) + ".png");
            wxUsers.put(newToken, (JSONObject) data);
            records.put(newToken, new JSONArray());
        } else if (call.equals("course/types")) {
            data = courseTypes;
        } else if (call.equals("course/list")) {
            java.util.Map<String, String> query = new java.util.HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            int type = Integer.parseInt(query.getOrDefault("type", "0"));
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
            JSONArray matching = new JSONArray();
            for (int i = 0; i < courses.length(); i++) {
                if (type == 0 || courses.getJSONObject(i).getInt("type") == type) {
                    matching.put(courses.getJSONObject(i));
                }
            }
            JSONArray pageOf = new JSONArray();
            for (int i = (page - 1) * limit; i < Math.min(matching.length(), page * limit); i++) {
                pageOf.put(matching.get(i));
            }
            data = pageOf;
        } else if (user == null) {
            reply(exchange, 200, new JSONObject().put("code", 401).put("msg", "not signed in"));
            return;
        } else if (call.equals("course/record")) {
            JSONObject course = null;
            for (int i = 0; i < courses.length(); i++) {
                if (courses.getJSONObject(i).getInt("id") == body.optInt("id")) {
                    course = courses.getJSONObject(i);
                }
            }
            if (course == null) {
                reply(exchange, 200, new JSONObject().put("code", 404).put("msg", "no such course"));
                return;
            }
            JSONArray watched = new JSONArray().put(new JSONObject().put("course", course));
            JSONArray before = records.get(token);
            for (int i = 0; i < before.length(); i++) {
                if (before.getJSONObject(i).getJSONObject("course").getInt("id") != course.getInt("id")) {
                    watched.put(before.get(i));
                }
            }
            records.put(token, watched);
            data = new JSONObject();
        } else if (call.equals("course/records")) {
            data = records.get(token);
        } else {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        reply(exchange, 200, new JSONObject().put("code", 0).put("msg", "").put("data", data));
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        String text = out.toString("UTF-8");
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static void reply(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
