/*
 * Stand-in for the HTTP proxy gateway that the app reaches through ProxyServer and HttpClient
 * (POST /gwproxy/..., JSON bodies). The real gateway cannot be had; this small server answers on
 * 127.0.0.1 from the state that GatewayStore holds. Start: java gateway.GatewayServer [port]
 * (or -Dgateway.port=...; default 10010); seed data: -Dgateway.data=... (default
 * stubs/gateway/gateway-data.json).
 */
package gateway;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {
    public static final int DEFAULT_PORT = 10010;
    public static final String DEFAULT_DATA = "stubs/gateway/gateway-data.json";
    /** Key of the password credential (X-CREDENTIAL), as the app's LoginManager encodes it. */
    public static final String CREDENTIAL_KEY = "123456";
    /** Key of the bodies when X-ISENCRYPTED is "1", as the app's HttpClient encodes them. */
    public static final String BODY_KEY = "DES_KEY_PLACEHOLDER";
    public static final String LOGIN_PATH = "/gwproxy/user/login";

    private static final Gson GSON = new Gson();
    private static GatewayServer running;

    /** Answers one request; the reply is sent as JSON unless its body is already a String. */
    public interface Handler {
        Reply handle(Call call);
    }

    /**
     * What a handler is given: the account in the headers, its password decoded from the
     * credential (null when it does not decode), the query and the decrypted body.
     */
    public static final class Call {
        public final String accountId;
        public final String password;
        public final String query;
        public final String body;

        Call(String accountId, String password, String query, String body) {
            this.accountId = accountId;
            this.password = password;
            this.query = query;
            this.body = body;
        }

        public <T> T bodyAs(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    public static final class Reply {
        final int status;
        final String body;
        /** A file's bytes, sent as they are (the body is then unused). */
        final byte[] bytes;

        private Reply(int status, Object body) {
            this.status = status;
            this.bytes = body instanceof byte[] ? (byte[]) body : null;
            this.body = body instanceof String ? (String) body : GSON.toJson(body);
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        public static Reply failed(Object body) {
            return new Reply(500, body);
        }

        /** Keeps the upload in the list under key; answers how many that list holds. */
        public static Reply held(Map<String, List<Map<?, ?>>> uploads, String key, Map<?, ?> upload) {
            List<Map<?, ?>> held = uploads.computeIfAbsent(key, each -> new ArrayList<>());
            held.add(upload);
            return ok(held.size());
        }

        /** As held, but an upload without the field that it is about is refused. */
        public static Reply held(Map<String, List<Map<?, ?>>> uploads, String key, Map<?, ?> upload, String requiredField) {
            Object required = upload == null ? null : upload.get(requiredField);
            if (required == null || required.toString().trim().isEmpty()) {
                return failed(Map.of("message", "missing " + requiredField));
            }
            return held(uploads, key, upload);
        }
    }

    private final GatewayStore store;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Paths answered without checking the account first. */
    private final Set<String> openPaths = new HashSet<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private GatewayServer(int port, GatewayStore store) throws IOException {
        this.store = store;
        handlers.put(LOGIN_PATH, call -> store.login(call.accountId, call.password, call.bodyAs(Map.class)));
        openPaths.add(LOGIN_PATH);
        handlers.put("/gwproxy/database/update", call -> store.update(call.bodyAs(Map.class)));
        DeliveryDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers);
        QueryDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers);
        PrintDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers);
        FinanceDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers);
        OrderDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers);
        PickupDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers);
        BackgroundDesk.open(Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)), handlers, openPaths);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
    }

    public static synchronized GatewayServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("gateway.data", DEFAULT_DATA));
        running = new GatewayServer(port, GatewayStore.load(data));
        running.server.start();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public GatewayStore store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gateway.port", DEFAULT_PORT);
        System.out.println("gateway listening on 127.0.0.1:" + start(port).port());
    }

    private void exchange(HttpExchange exchange) throws IOException {
        boolean encrypted = "1".equals(exchange.getRequestHeaders().getFirst("X-ISENCRYPTED"));
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (encrypted && !body.isEmpty()) {
                body = decrypt(BODY_KEY, body);
            }
            String path = exchange.getRequestURI().getPath();
            String accountId = exchange.getRequestHeaders().getFirst("X-SFUSER");
            String password = passwordOf(exchange.getRequestHeaders().getFirst("X-CREDENTIAL"));
            Handler handler = handlers.get(path);
            Call call = new Call(accountId, password, exchange.getRequestURI().getQuery(), body);
            if (handler == null) {
                reply = new Reply(404, "no such path: " + path);
            } else if (!openPaths.contains(path) && !store.authenticates(accountId, password)) {
                reply = new Reply(403, "account or credential refused");
            } else {
                reply = handler.handle(call);
            }
        } catch (RuntimeException e) {
            reply = Reply.failed(Map.of("message", String.valueOf(e.getMessage())));
        }
        // The app reads the bodies of 200 and 500 only; it decrypts them whenever it encrypts.
        String body = encrypted && (reply.status == 200 || reply.status == 500) ? encrypt(BODY_KEY, reply.body) : reply.body;
        byte[] bytes = reply.bytes != null ? reply.bytes : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The typed password, or null when the credential is missing or not one the app makes. */
    private static String passwordOf(String credential) {
        try {
            return credential == null ? null : decrypt(CREDENTIAL_KEY, credential);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Base64 of DES/ECB/PKCS5 over UTF-8 text, the key being the first 8 bytes, zero-padded. */
    public static String encrypt(String key, String text) {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String key, String text) {
        return new String(des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] des(int mode, String key, byte[] input) {
        try {
            byte[] keyBytes = new byte[8];
            byte[] given = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a DES text: " + e.getMessage(), e);
        }
    }
}
