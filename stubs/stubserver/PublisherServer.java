// Stand-in for the publisher SDK server that com.dorvolin.template (SdkManager2) talks to: init key exchange, active, login, payOrder, role reports.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /api/index/{action}/game_channel_id/{id}; every reply is HTTP 200 with {ret, code, msg, data}.
 * init may come plain (the client has no keys yet) and answers the key blob: {ai, ak, ck} encrypted
 * with the RSA private key (the app holds the public one). Every other request must be {"d": AES}
 * and carry sign = md5("k=v&…" over the sorted params + ck); reply data is AES as well.
 */
public class PublisherServer {
    public static final int DEFAULT_PORT = 18081;
    /** PKCS#8 PEM, read relative to the working directory (the project root). */
    public static final String PRIVATE_KEY_FILE = "stubs/stubserver/publisher_private_key.pem";

    private static final Pattern PATH = Pattern.compile(
            "/api/index/(init|active|login|enterGame|createRole|roleOnline|roleLevelUp|payOrder)/game_channel_id/(\\d+)");

    // One key set per JVM: a client keeps the keys of its first init, also across server restarts.
    static final String AES_IV = random(16);
    static final String AES_KEY = random(16);
    static final String SIGN_KEY = random(32);

    private final HttpServer server;
    private final PrivateKey privateKey;
    private final Map<String, Integer> users = new HashMap<>();
    private final AtomicInteger orderSeq = new AtomicInteger();
    /** Every accepted request as {"action", "game_channel_id", "params"} (params decrypted, sign removed). */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    private PublisherServer(int port) throws Exception {
        String pem = new String(Files.readAllBytes(Paths.get(PRIVATE_KEY_FILE)), StandardCharsets.US_ASCII);
        pem = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PublisherServer start(int port) throws Exception {
        return new PublisherServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), new String(ChannelServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = fail("cannot read request: " + e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, String body) throws Exception {
        Matcher m = PATH.matcher(path);
        if (!m.matches()) {
            return fail("unknown path " + path);
        }
        String action = m.group(1);
        JSONObject request = new JSONObject(body);
        JSONObject params;
        if (request.has("d")) {
            params = new JSONObject(aes(Cipher.DECRYPT_MODE, request.getString("d")));
            Object sign = params.remove("sign");
            if (!ChannelServer.md5(signText(params) + SIGN_KEY).equals(sign)) {
                return fail("sign error");
            }
        } else if ("init".equals(action)) {
            params = request;
        } else {
            return fail("request not encrypted");
        }
        received.add(new JSONObject().put("action", action).put("game_channel_id", Integer.parseInt(m.group(2)))
                .put("params", params));

        JSONObject data = new JSONObject();
        switch (action) {
            case "init":
                JSONObject keys = new JSONObject().put("ai", AES_IV).put("ak", AES_KEY).put("ck", SIGN_KEY);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, privateKey);
                return ok(Base64.getEncoder().encodeToString(rsa.doFinal(keys.toString().getBytes(StandardCharsets.UTF_8))));
            case "login":
                String channelUser = new JSONObject(params.optString("channel_info", "{}")).optString("userid");
                if (channelUser.isEmpty()) {
                    return fail("no user in channel_info");
                }
                int userId = userId(channelUser);
                long time = System.currentTimeMillis() / 1000;
                data.put("user_id", userId).put("time", time).put("sign", ChannelServer.md5("user_id=" + userId + "&time=" + time + SIGN_KEY));
                break;
            case "payOrder":
                data.put("order_no", "DV" + System.currentTimeMillis() + "-" + orderSeq.incrementAndGet());
                break;
            default:
                // active and the role reports: nothing to answer but ret
                return ok(null);
        }
        return ok(aes(Cipher.ENCRYPT_MODE, data.toString()));
    }

    private synchronized int userId(String channelUser) {
        Integer id = users.get(channelUser);
        if (id == null) {
            id = 10001 + users.size();
            users.put(channelUser, id);
        }
        return id;
    }

    /** As the client signs: k1=v1&k2=v2… over the keys in String order. */
    static String signText(JSONObject params) throws Exception {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        return sb.toString();
    }

    static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static JSONObject ok(String data) throws Exception {
        JSONObject reply = new JSONObject().put("ret", true).put("code", 0).put("msg", "ok");
        return data == null ? reply : reply.put("data", data);
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("ret", false).put("code", 1).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
