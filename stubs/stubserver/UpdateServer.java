// Stand-in for the game's update server (CDN) that my.alvinex.moyu's update flow reads: the version JSON and the hot-update files it names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET /version (any query) answers the version JSON built from the public settings below, with
 * resUrl pointing back here; GET /<name> (query ignored) answers the file of that name from the
 * folder (SpecialRes.zip, hotRes.zip, hotdex.zip, hotLib_<abi>.zip, hotApk_<abi>.apk), else 404.
 * The md5map sent holds the md5 of every file in the folder.
 */
public class UpdateServer {
    public static final int DEFAULT_PORT = 18083;

    /** Appended by the client to every file URL; a query keeps the file names plain. */
    public volatile String cdnVersion = "?v=1";
    public volatile String specialResVersion = "1.0";
    /** Version of hotLib_<abi>.zip (the .so patch). */
    public volatile String libVersion = "";
    /** Version of hotRes.zip (the asset patch). */
    public volatile String androidAssestVersion = "";
    /** Version of hotdex.zip (the dex patch). */
    public volatile String dexVersion = "";
    /** Version of hotApk_<abi>.apk; newer than the app's version means a hot APK update. */
    public volatile String hotApkVersion = "";
    /** Full APK: its version and URL; empty URL means none. */
    public volatile String apkVersion = "";
    public volatile String newApk = "";
    /** "1" turns the .so/asset/dex patches on, "0" off. */
    public volatile String isOpenAndroidUpdate = "0";
    public volatile String isOpenPush = "1";
    public volatile int restartAfterUpdate = 0;

    /** Every request path, with its query, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File folder;
    private final int port;

    UpdateServer(int port, File folder) throws Exception {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static UpdateServer start(int port, File folder) throws Exception {
        return new UpdateServer(port, folder);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String resUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    private JSONObject versionJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("cdnVersion", cdnVersion);
        json.put("resUrl", resUrl());
        json.put("specialResVersion", specialResVersion);
        json.put("libVersion", libVersion);
        json.put("androidAssestVersion", androidAssestVersion);
        json.put("dex_version", dexVersion);
        json.put("hotapk_version", hotApkVersion);
        json.put("apkVersion", apkVersion);
        json.put("newApk", newApk);
        json.put("isOpenAndroidUpdate", isOpenAndroidUpdate);
        json.put("isOpenPush", isOpenPush);
        json.put("restartAfterUpdate", String.valueOf(restartAfterUpdate));
        json.put("md5map", md5OfFolder().toString());
        return json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(query == null ? path : path + "?" + query);
            if (path.equals("/version")) {
                send(exchange, 200, versionJson().toString().getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            File file = new File(folder, path.substring(1));
            if (path.indexOf('/', 1) >= 0 || !file.isFile()) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private JSONObject md5OfFolder() throws Exception {
        JSONObject map = new JSONObject();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    map.put(file.getName(), ChannelServer.md5(Files.readAllBytes(file.toPath())));
                }
            }
        }
        return map;
    }
}
