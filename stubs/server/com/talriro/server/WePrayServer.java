package com.talriro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTPS server on a free
 * localhost port, started once per JVM by the start and the tests. It keeps its state in memory
 * (Store, seeded from seed.json beside it) and answers every endpoint the app calls from the
 * request and that state, in the JSON envelope the app parses:
 * {"status": ..., "data": {...}}. Endpoints are registered by path under /w07a/wepray/.
 * It also stands in for WeChat's sign-in and pay API hosts (the app's wepray.wechat setting) and
 * for the payment gateways' notify calls, which only a test plays: orders stay unpaid otherwise.
 * The SMS codes it would text are written to its log (System.out) instead.
 * The certificate (localhost.p12 beside it) is self-signed for localhost; the JVM trusts it
 * through javax.net.ssl.trustStore.
 */
public final class WePrayServer {

    /** The part of WePrayUrl.router after the host. */
    public static final String ROOT = "/w07a";
    private static final String STORE_PASS = "wepray-local";

    /**
     * One endpoint: reads the posted form (a body that is no form comes as "body"), answers the
     * whole reply: a JSONObject or JSONArray is sent as JSON, a String as XML or plain text.
     */
    public interface Endpoint {
        Object call(Map<String, String> p) throws Exception;
    }

    private static WePrayServer server;

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private int port;

    private WePrayServer(Store store) {
        this.store = store;
    }

    /**
     * Starts the server once per JVM and points the app at it (wepray.router), before the app's
     * WePrayUrl is first loaded.
     */
    public static synchronized WePrayServer start() {
        if (server == null) {
            try {
                String dir = System.getProperty("wepray.server.dir", "stubs/server");
                server = new WePrayServer(new Store(dir + "/seed.json"));
                server.listen(dir + "/localhost.p12");
            } catch (Exception e) {
                throw new IllegalStateException("backend replacement did not start", e);
            }
            System.setProperty("wepray.router", "localhost:" + server.port + ROOT);
            System.setProperty("wepray.wechat", "https://localhost:" + server.port);
        }
        return server;
    }

    public static WePrayServer get() {
        return start();
    }

    public String getBaseUrl() {
        return "https://localhost:" + port + ROOT + "/";
    }

    /** Calls an endpoint in-process, as a request with these form parameters would. */
    public Object call(String path, Map<String, String> params) throws Exception {
        synchronized (store) {
            return endpoints.get(ROOT + "/wepray/" + path).call(params);
        }
    }

    /**
     * Registers an endpoint under its WePrayUrl path, e.g. "app_function_general/getMyInfo"; a path
     * starting with "/" is taken as it is (the WeChat API paths).
     */
    public void add(String path, Endpoint endpoint) {
        endpoints.put(path.startsWith("/") ? path : ROOT + "/wepray/" + path, endpoint);
    }

    private void listen(String keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "wepray-server");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", this::handle);
        // started from a daemon thread, so its dispatcher thread is one too and the JVM can end
        Thread starter = new Thread(https::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        port = https.getAddress().getPort();
        Endpoints.addAll(this);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    params.putAll(Multipart.parse(body, type, store));
                } else if (type == null || type.contains("form-urlencoded")) {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                } else {
                    params.put("body", new String(body, StandardCharsets.UTF_8));
                }
                Object reply;
                synchronized (store) {
                    reply = endpoint.call(params);
                }
                String text = reply.toString();
                send(ex, 200, reply instanceof String ? (text.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8")
                        : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = path.startsWith(ROOT + "/") ? store.file(path.substring(ROOT.length() + 1)) : null;
            if (file != null) {
                send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png", file);
            } else {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.err.println("[wepray-server] " + path + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /** {"status": status, "data": data}: data is always an object, the app reads it first. */
    public static JSONObject reply(int status, JSONObject data) throws Exception {
        return new JSONObject().put("status", String.valueOf(status)).put("data", data == null ? new JSONObject() : data);
    }

    /** A success reply whose data.item holds the given items. */
    public static JSONObject items(Iterable<?> items) throws Exception {
        org.json.JSONArray array = new org.json.JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return reply(200, new JSONObject().put("item", array));
    }

    /** Now as the app's dates are written: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A refusal the app shows as data.msg. */
    public static JSONObject fail(int status, String msg) throws Exception {
        return reply(status, new JSONObject().put("msg", msg));
    }
}
