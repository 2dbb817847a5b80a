// Stand-in for the channel SDK server (com.dalvibex.international.sdk: init, token, login page, pay, roles, float icons, user icon, log).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers the channel SDK's calls with its {errno, msg, data} envelope (errno 1 ok, 2 bad token,
 * 0 error). Signed calls carry sign = md5(md5(md5(body) + channelKey)) after "?sign=". The public
 * fields are its settings; tests may change them at any time.
 */
public class ChannelServer {

    // settings
    public volatile String channelKey = "wan-channel-key-0001";
    public volatile int storeType = 3;            // 1 offline, 3 Google, 5 OneStore
    public volatile String updateStatus = "0";    // 0 none, 1 may be skipped, 2 must be done
    public volatile String updateVersions = "";   // "start,end" version code ranges, split by ";"
    public volatile String updateUrl = "";        // an .apk is downloaded, any other url opens in the browser
    public volatile String updateNotice = "";
    public volatile String loginType = "quick";   // how the login page's user signed in: quick, account, facebook, google
    public volatile boolean webPay = false;       // pay/init answers cut "1" with a pay_url
    public volatile boolean emptyToken = false;   // sdk/token answers errno 1 with empty data
    public volatile String jsName = "AndroidForJs"; // WebHelper.JsName, the bridge WebActivity registers
    public volatile String showFloat = "1";
    public volatile String showLtd = "1";
    public volatile String currency = "USD";
    public volatile String oneStoreKey = "onestore-public-key-0001";
    public volatile String googlePayKey = "google-pay-key-0001";
    public volatile String googleClientId = "google-client-id-0001.apps.googleusercontent.com";
    public volatile String naverCafeId = "30000001";
    public volatile String naverClientId = "naver-client-id";
    public volatile String naverClientSecret = "naver-client-secret";
    public volatile String payOfflinePath = "page/offline?from=sdk";
    public volatile String friendsPath = "page/friends?from=sdk";
    public final JSONArray floatMenu = new JSONArray();

    // what it was told
    public final Set<String> tokens = new HashSet<>();
    public final Map<String, String> users = new HashMap<>();          // token -> uid
    public final Map<String, JSONObject> orders = new HashMap<>();     // order id -> order
    public final Map<String, String> purchases = new HashMap<>();      // order id -> purchase token/id
    public final List<JSONObject> roles = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private int seq = 0;

    private ChannelServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        floatMenu.put(new JSONObject().put("type", "account").put("img", base + "img/menu_account.png")
                .put("time", "1").put("url", base + "page/account?from=float"));
        floatMenu.put(new JSONObject().put("type", "news").put("img", base + "img/menu_news.png")
                .put("time", "0").put("url", ""));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static ChannelServer start(int port) {
        try {
            ChannelServer s = new ChannelServer(port);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return base;
    }

    /** The last token handed out by init or token. */
    public synchronized String lastToken() {
        return "tk" + seq;
    }

    /**
     * Binds a user to the token (a new one the first time) and returns the JSON the login page
     * hands to the bridge's loginSuccess. sign = md5(uid + timestamp + channelKey).
     */
    public synchronized String loginJson(String token) throws JSONException {
        boolean isNew = !users.containsKey(token);
        if (isNew) users.put(token, String.valueOf(50000 + users.size() + 1));
        String uid = users.get(token);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return new JSONObject().put("uid", uid).put("timestamp", ts).put("sign", md5((uid + ts + channelKey).getBytes(StandardCharsets.UTF_8)))
                .put("isNewUser", isNew ? "1" : "0").put("isShowFloat", showFloat).put("loginType", loginType).toString();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                calls.add(path);
            }
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(46, 46, path.hashCode()));
            } else if (path.equals("sdk/home")) {
                html(ex, tokenOk(q) ? "<script>var b=window." + jsName + ";"
                        + "b.H5GameMutually('showChooseLogin','');b.H5GameMutually('chooseLogin','{\"type\":\"quick\"}');"
                        + "b.H5GameMutually('loginSuccess'," + JSONObject.quote(loginJson(q.get("token"))) + ");"
                        + "b.H5GameMutually('closeLoginWindow','');</script>"
                        : "<script>window." + jsName + ".H5GameMutually('tokenInvaild','');</script>");
            } else if (path.startsWith("page/") || path.equals("pay/web")) {
                String close = path.equals("pay/web") ? "closePayWindow" : "closeFloatWindow";
                html(ex, "<p>" + path + "</p><button onclick=\"window." + jsName + ".H5GameMutually('" + close
                        + "','')\">close</button><script>window." + jsName + ".H5GameMutually('getExtraData','');</script>");
            } else if (path.equals("sdk/init") || path.equals("sdk/token") || path.equals("sdk/log")) {
                if (!md5(md5(md5(body) + channelKey)).equals(q.get("sign"))) {
                    reply(ex, 0, "sign error", null);
                } else if (path.equals("sdk/log")) {
                    synchronized (this) {
                        logs.add(new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("content"));
                    }
                    reply(ex, 1, "ok", new JSONObject());
                } else {
                    String token = newToken();
                    JSONObject data = new JSONObject().put("token", token);
                    if (path.equals("sdk/init")) {
                        data.put("sdk_cache", "cache-" + token).put("show_ltd", showLtd)
                                .put("pay_offline_url", payOfflinePath).put("facebook_friends_url", friendsPath)
                                .put("update_status", updateStatus).put("update_versions", updateVersions)
                                .put("update_url", updateUrl).put("update_notice", updateNotice).put("store_type", String.valueOf(storeType))
                                .put("google_client_id", googleClientId).put("naver_cafe_id", naverCafeId)
                                .put("naver_client_id", naverClientId).put("naver_client_secret", naverClientSecret);
                    }
                    reply(ex, 1, "ok", path.equals("sdk/token") && emptyToken ? null : data);
                }
            } else if (!tokenOk(q)) {
                reply(ex, 2, "token invalid", null);
            } else {
                tokenCall(ex, path, q, new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                reply(ex, 0, "bad request: " + e, null);
            } catch (Exception ignored) {
            }
        }
    }

    private synchronized void tokenCall(HttpExchange ex, String path, Map<String, String> q, String body) throws Exception {
        String uid = users.get(q.get("token"));
        if (path.equals("pay/init")) {
            JSONObject in = new JSONObject(body);
            String orderId = "CO" + System.currentTimeMillis() + orders.size();
            orders.put(orderId, in.put("order_id", orderId).put("uid", uid));
            reply(ex, 1, "ok", new JSONObject().put("order_id", orderId).put("product_id", in.optString("product_id"))
                    .put("cut", webPay ? "1" : "0").put("pay_url", webPay ? base + "pay/web?order_id=" + orderId : ""));
        } else if (path.equals("pay/key")) {
            String type = new JSONObject(body).optString("type");
            reply(ex, 1, "ok", "onestore".equals(type) ? new JSONObject().put("one_store_key", oneStoreKey)
                    : new JSONObject().put("google_pay_key", googlePayKey));
        } else if (path.startsWith("pay/callback/")) {
            boolean google = path.endsWith("/google");
            JSONArray in = new JSONArray(body);
            JSONArray ok = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject item = in.getJSONObject(i);
                JSONObject p = google ? item.getJSONObject("INAPP_PURCHASE_DATA") : new JSONObject(item.getString("purchaseData"));
                String id = google ? p.optString("purchaseToken") : p.optString("purchaseId");
                JSONObject order = orders.get(p.optString("developerPayload"));
                String orderId = order == null ? "" : order.getString("order_id");
                // one purchase per order and one order per purchase
                if (order == null || id.isEmpty() || (p.has("productId") && !order.optString("product_id").equals(p.optString("productId")))
                        || (purchases.containsKey(orderId) ? !id.equals(purchases.get(orderId)) : purchases.containsValue(id))) {
                    continue;
                }
                purchases.put(orderId, id);
                ok.put(new JSONObject().put(google ? "purchaseToken" : "purchase_id", id)
                        .put("amount", order.optString("amount")).put("currency", currency));
            }
            if (ok.length() == 0) {
                reply(ex, 0, "no purchase matches an order", null);
            } else {
                reply(ex, 1, "ok", ok);
            }
        } else if (path.equals("user/role")) {
            roles.add(new JSONObject(body).put("uid", uid));
            reply(ex, 1, "ok", new JSONObject());
        } else if (path.equals("float/icons")) {
            reply(ex, 1, "ok", new JSONObject()
                    .put("logo", new JSONObject().put("bg_color", "#336699").put("left_img", base + "img/logo_left.png")
                            .put("left_msg_img", base + "img/logo_left_msg.png").put("right_img", base + "img/logo_right.png")
                            .put("right_msg_img", base + "img/logo_right_msg.png"))
                    .put("close", new JSONObject().put("left_img", base + "img/close_left.png").put("right_img", base + "img/close_right.png"))
                    .put("menu", floatMenu));
        } else if (path.equals("user/icon") && uid != null && uid.equals(q.get("uid"))) {
            reply(ex, 1, "ok", new JSONObject().put("uid", uid).put("icon", base + "img/user_" + uid + ".png"));
        } else {
            reply(ex, 0, "unknown call " + path, null);
        }
    }

    private synchronized boolean tokenOk(Map<String, String> q) {
        return tokens.contains(q.get("token"));
    }

    private synchronized String newToken() {
        String token = "tk" + (++seq);
        tokens.add(token);
        return token;
    }

    private void reply(HttpExchange ex, int errno, String msg, Object data) throws Exception {
        JSONObject out = new JSONObject().put("errno", errno).put("msg", msg).put("data", data == null ? "" : data);
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void html(HttpExchange ex, String bodyHtml) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A w x h PNG of one colour (RGB taken from seed). */
    static byte[] png(int w, int h, int seed) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (seed >> 16);
                raw[i++] = (byte) (seed >> 8);
                raw[i++] = (byte) seed;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        writeInt(out, data.length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
