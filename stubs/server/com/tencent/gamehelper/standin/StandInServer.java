// Stand-in for the app's back-end server (the net-scene API): XXTEA-wrapped form POSTs in, {result, returnCode, returnMsg, data} JSON out, answered from an in-memory store.
package com.tencent.gamehelper.standin;

import com.google.gson.JsonObject;
import com.tencent.common.util.XxteaCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * The server side of the app's protocol as TeaEncryptedNetScene and JsonResponseNetScene write it.
 * The app sends {@code XxteaCipher.decrypt(formBody, key)}, so the body is undone here with
 * {@code XxteaCipher.encrypt}; the reply JSON is gzipped (with a GH-gzip header) when the request's
 * cGzip is 1 and then wrapped with {@code XxteaCipher.decrypt}, which the app's encrypt undoes.
 * Every command path goes to {@link StandInApi}, which answers from a {@link StandInStore}.
 *
 * <p>Start alone: {@code java ... com.tencent.gamehelper.standin.StandInServer [port] [seed.json]}
 * (port 0 or none = any free port); it prints its base URL. The app reaches it through its
 * server setting (AppConfig "serverBaseUrl", e.g. system property bdcfg.serverBaseUrl, see
 * {@link #useAsAppServer()}); the key is the app's fallback TEA key unless -Dstandin.teaKey says
 * otherwise, and -Dstandin.seed names another seed file.
 */
public final class StandInServer {
    /** The key the app falls back to when its channel provider gives none (TeaEncryptedNetScene.getTeaKey). */
    public static final String DEFAULT_TEA_KEY = "YOUR_TEA_KEY_16B";
    public static final String GZIP_HEADER = "GH-gzip";
    /** The pay host's key (JsEncryptScene.getCipherKey, which CreateOrderScene wraps its form and reads its reply with). */
    static final byte[] PAY_KEY = "YOUR_CIPHER_KEY".getBytes(StandardCharsets.UTF_8);
    /**
     * Replies are gzipped when the request's cGzip asks, unless -Dstandin.gzip=false. The JDK
     * server sends the header as "Gh-gzip"; the app reads it case-blind except where
     * netscene.BaseNetScene picks the cache's compress flag with a case-sensitive containsKey.
     */
    static final boolean GZIP = !"false".equals(System.getProperty("standin.gzip"));

    private final HttpServer http;
    private final byte[] key;
    private final StandInStore store;
    private final StandInApi api;
    /** Requests being answered, and when the last one was. */
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;

    private StandInServer(int port, StandInStore store, String teaKey) throws IOException {
        this.key = teaKey.getBytes(StandardCharsets.UTF_8);
        this.store = store;
        this.api = new StandInApi(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        api.baseUrl = baseUrl();
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the bundled seed and the app's default key. */
    public static StandInServer start(int port) throws IOException {
        return start(port, StandInStore.loadDefaultSeed(), System.getProperty("standin.teaKey", DEFAULT_TEA_KEY));
    }

    public static StandInServer start(int port, StandInStore store, String teaKey) throws IOException {
        return new StandInServer(port, store, teaKey);
    }

    /** The base URL the app puts in front of each command path, e.g. http://127.0.0.1:41234 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Points the app at this server: sets the system property bdcfg.serverBaseUrl, which
     * AppConfig reads (once, when it loads) as the Test environment's base URL. Call it before the
     * app's classes load. The upload stand-ins' store is served here too: standin.upload.baseurl
     * names it under this server, and standin.upload.dir, unless set, becomes a new temporary folder.
     */
    public StandInServer useAsAppServer() {
        System.setProperty("bdcfg.serverBaseUrl", baseUrl());
        if (System.getProperty("standin.upload.dir") == null) {
            try {
                System.setProperty("standin.upload.dir", java.nio.file.Files.createTempDirectory("upload-store").toString());
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        System.setProperty("standin.upload.baseurl", baseUrl() + StandInApi.UPLOAD_PATH);
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public StandInStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Whether no request is being answered and none was within the last quietMillis. */
    public boolean quietFor(long quietMillis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= quietMillis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            byte[] file = "GET".equals(exchange.getRequestMethod()) ? api.packageFile(exchange.getRequestURI().getPath()) : null;
            if (file != null) {
                exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
                // a download in parts (the update's threads ask "bytes=from-to"): 206 with just those bytes
                java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                        .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                int status = 200;
                if (range.matches() && Long.parseLong(range.group(1)) < file.length) {
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? file.length - 1 : (int) Math.min(Long.parseLong(range.group(2)), file.length - 1);
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                    file = java.util.Arrays.copyOfRange(file, from, to + 1);
                    status = 206;
                }
                exchange.sendResponseHeaders(status, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            // a picture (or other file) the app uploaded through the COS and UGC stand-ins
            byte[] uploaded = "GET".equals(exchange.getRequestMethod()) ? api.uploadedFile(exchange.getRequestURI().getPath()) : null;
            if (uploaded != null) {
                String type = java.net.URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
                exchange.sendResponseHeaders(200, uploaded.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(uploaded);
                }
                return;
            }
            // a role's page (the role cards' roleUrl / jumpInfo), a circle's 排名 or 热度 page (its rankUrl / activeUrl)
            String pagePath = exchange.getRequestURI().getPath();
            byte[] page = !"GET".equals(exchange.getRequestMethod()) ? null
                    : pagePath.startsWith(StandInApi.CIRCLE_PAGE_PATH) ? api.circlePage(pagePath) : api.rolePage(pagePath);
            if (page != null) {
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            byte[] raw = readAll(exchange.getRequestBody());
            // the pay host's order path wraps the form with its own key and answers plain JSON
            boolean payHost = StandInApi.PAY_ORDER_PATH.equals(exchange.getRequestURI().getPath());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            JsonObject reply;
            if (raw.length > 0) {
                byte[] plain = XxteaCipher.encrypt(raw, payHost ? PAY_KEY : key);
                if (plain == null) {
                    reply = StandInApi.envelope(-1, -1, "request body is not XXTEA-wrapped with the app's key", null);
                } else {
                    parseForm(new String(plain, StandardCharsets.UTF_8), params);
                    reply = payHost ? api.createPayOrder(params) : api.call(exchange.getRequestURI().getPath(), params);
                }
            } else {
                reply = api.call(exchange.getRequestURI().getPath(), params);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            if ("1".equals(params.get("cGzip")) && GZIP && !payHost) {
                body = gzip(body);
                exchange.getResponseHeaders().add(GZIP_HEADER, "true");
            }
            byte[] wrapped = XxteaCipher.decrypt(body, payHost ? PAY_KEY : key);
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, wrapped.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(wrapped);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInStore store = args.length > 1 ? StandInStore.loadSeed(java.nio.file.Paths.get(args[1]))
                : StandInStore.loadDefaultSeed();
        StandInServer server = start(port, store, System.getProperty("standin.teaKey", DEFAULT_TEA_KEY));
        System.out.println("Stand-in server listening at " + server.baseUrl()
                + " (run the app with -Dbdcfg.serverBaseUrl=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
