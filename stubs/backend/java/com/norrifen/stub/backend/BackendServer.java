// BackendServer: entry point of the backend stand-in. An HTTPS server (JDK com.sun.net.httpserver + Gson) on
// 127.0.0.1:443 that answers every route of ../shared/BACKEND.md from stubs/backend/data.json (system property
// backend.data) and from what the calls stored (Store). The run maps the host names to 127.0.0.1 with stubs/hosts
// (-Djdk.net.hosts.file) and trusts the self-signed certificate made here with keytool
// (-Djavax.net.ssl.trustStore=target/backend/truststore.jks, password changeit).
package com.norrifen.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String PASSWORD = "changeit";
    private static final String NAMES = "dns:backend.example,dns:mobile-api.service.example,dns:mobile-api.example,dns:localhost,ip:127.0.0.1";
    private static final String RUNNING = "backend.stand-in.server";
    private static final Store STORE = new Store();
    private static HttpsServer server;
    private static Api api;

    private BackendServer() {
    }

    /**
     * Starts the server once (later calls return it while it runs). Makes the key and trust stores first if missing.
     * A server started by this class in another class loader (another Robolectric sandbox) is stopped, and this one
     * takes the port over.
     */
    public static synchronized HttpsServer start() throws Exception {
        if (server != null && System.getProperties().get(RUNNING) == server) {
            return server;
        }
        if (System.getProperties().get(RUNNING) instanceof HttpsServer) {
            ((HttpsServer) System.getProperties().get(RUNNING)).stop(0);
        }
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/backend/truststore.jks"));
        File keys = new File(trust.getAbsoluteFile().getParentFile(), "keystore.jks");
        if (!keys.exists() || !trust.exists()) {
            makeStores(keys, trust);
        }
        String data = Files.readString(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
        api = new Api(JsonParser.parseString(data).getAsJsonObject(), STORE);

        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so the server's dispatcher thread is a daemon too and never holds the JVM
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.getProperties().put(RUNNING, s);
        return server = s;
    }

    /** Stops the server; the stored state stays until Store.clear(). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(RUNNING);
            server = null;
        }
    }

    /** What the calls stored. */
    public static Store store() {
        return STORE;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static void makeStores(File keys, File trust) throws Exception {
        keys.getParentFile().mkdirs();
        trust.getAbsoluteFile().getParentFile().mkdirs();
        keys.delete();
        trust.delete();
        File cert = new File(keys.getParentFile(), "backend.cer");
        keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend.example", "-ext", "SAN=" + NAMES, "-storetype", "JKS", "-keystore", keys.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "backend", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-storetype", "JKS",
                "-keystore", trust.getPath(), "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        Reply r;
        try {
            r = api.handle(new Req(x));
        } catch (Unauthorized e) {
            r = new Reply(401, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("backend stand-in: " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + r.status);
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(r.body);
        }
    }

    /** Thrown by a route that needs a logged-in user when the request has no valid session: answers 401. */
    static final class Unauthorized extends RuntimeException {
    }

    /** One request: method, path (repeated slashes collapsed), decoded query, body, session token from the cookie. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final String body;
        final String token;

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            path = x.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
            }
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String t = null;
            for (String cookie : x.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String c : cookie.split(";")) {
                    if (c.trim().startsWith("_tvinsessid=")) {
                        t = c.trim().substring("_tvinsessid=".length());
                    }
                }
            }
            token = t;
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String q(String name) {
            return query.get(name);
        }

        /** The body as a JSON object (empty when there is none). */
        JsonObject json() {
            JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /** One answer: status, content type, bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return text("application/json; charset=utf-8", GSON.toJson(o));
        }

        static Reply text(String type, String s) {
            return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
