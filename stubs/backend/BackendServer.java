// Stand-in for the app's backend, which cannot be had here: one small HTTP server on this
// machine, keeping its state in memory. Requests reach it when the system property
// media.api.base (http.DownloadManager.API_BASE_PROPERTY) holds its address; the addresses
// written in the app stay as they are. It serves: update.do (the version it is told to offer),
// login.do (a user per openid, three free uses), dr.do (spends one use), p.do (an order that is
// never paid), the h5 pages, and share pages whose meta tags name a video it holds.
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

    public static final int FREE_USES = 3;

    private final HttpServer server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> userIdsByOpenId = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> sharePages = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    private volatile JSONObject update = new JSONObject();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
                    .put("avatar", "https://img.videoapp.example/avatar/" + userId + ".png").put("count", FREE_USES)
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
