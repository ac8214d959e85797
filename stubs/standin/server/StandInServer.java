/*
 * Stand-in for the app's own backend, which can't be had: its HTTPS API under /api/ and its chat
 * server (MQTT, see ChatServer). Both run in this JVM on 127.0.0.1 on free ports and keep their data
 * in memory. The endpoints live in classes of this package whose names end in "Endpoints"; each
 * implements StandInServer.Endpoints and is registered when the server starts.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The parameter (or header) that carries the session token of the login answer. */
    public static final String TOKEN_PARAM = "t";

    /** One part's endpoints: a class of this package named *Endpoints with a public no-arg constructor. */
    public interface Endpoints {
        void register(StandInServer server);
    }

    /**
     * Answers one call. What it returns is merged into the envelope {"code":0,"message":""}: a JSON
     * object (or a Map or bean) field by field, anything else under "result". Throw Failure for an
     * error code.
     */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    /** A file uploaded to the server and served back at its url. */
    public static final class StoredFile {
        public final String name;
        public final byte[] bytes;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private static StandInServer instance;

    public final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Endpoints> parts = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> calls = new ConcurrentHashMap<>();
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private HttpsServer http;
    private ChatServer chat;

    private StandInServer() {
    }

    /**
     * Starts the server once per class loader and points the app at it through the bradelia.*
     * system properties; later calls return the same instance.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer server = new StandInServer();
                server.startHttp();
                server.chat = new ChatServer(server);
                server.loadParts();
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in failed to start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("api https://" + server.apiAddr() + "/api/  chat tcp://127.0.0.1:" + server.chat().port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- registry

    /** Adds an endpoint that needs a known session token (code 7 otherwise). */
    public void on(String path, Handler handler) {
        add(path, new Route(handler, false));
    }

    /** Adds an endpoint that is also called before login; a stale token doesn't turn it away. */
    public void onOpen(String path, Handler handler) {
        add(path, new Route(handler, true));
    }

    private void add(String path, Route route) {
        if (routes.put(path, route) != null) {
            System.err.println("standin: " + path + " registered twice, the later one serves it");
        }
    }

    /** Another part's endpoints object, to read or change what it keeps. */
    public <T extends Endpoints> T part(Class<T> cls) {
        return cls.cast(parts.get(cls));
    }

    public ChatServer chat() {
        return chat;
    }

    public String apiAddr() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Parameters of each call made to a path (without /api/), oldest first. */
    public List<Map<String, String>> callsTo(String path) {
        List<Map<String, String>> list = calls.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : list;
    }

    public long newId() {
        return ids.incrementAndGet();
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    /** A map for a handler's answer: map("hasMore", false, "list", items). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- accounts

    public Account account(long uid) {
        return accounts.get(uid);
    }

    public Account accountByPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token) || a.otherTokens.contains(token)) {
                return a;
            }
        }
        return null;
    }

    public List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    Account newAccount(String phone, String regionCode) {
        Account a = new Account(newId(), phone, regionCode);
        accounts.put(a.uid, a);
        return a;
    }

    // ---------------------------------------------------------------- files

    /** Keeps the bytes and returns the https url that serves them. */
    public String storeFile(String name, byte[] bytes) {
        String id = randomHex(8);
        String clean = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(id, new StoredFile(clean, bytes));
        return "https://" + apiAddr() + "/files/" + id + "/" + clean;
    }

    /** The file that a url of storeFile serves, or null. */
    public StoredFile file(String url) {
        int at = url == null ? -1 : url.indexOf("/files/");
        if (at < 0) {
            return null;
        }
        String rest = url.substring(at + 7);
        int slash = rest.indexOf('/');
        return files.get(slash < 0 ? rest : rest.substring(0, slash));
    }

    private Object upload(Call call) {
        Call.Upload f = call.file("file");
        if (f == null) {
            throw new Failure(1, "no file part");
        }
        String url = storeFile(f.name, f.bytes);
        return map("status", 0, "url", url, "tinyUrl", url, "fileSize", f.bytes.length);
    }

    // ---------------------------------------------------------------- HTTP

    private void startHttp() throws Exception {
        SSLContext tls = tls();
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        String addr = apiAddr();
        System.setProperty("bradelia.api.addr", addr);
        System.setProperty("bradelia.web.addr", addr);
        onOpen("batch/batchRun", this::batch);
        on("chat/photoupload", this::upload);
        on("user/editimg", this::upload);
        onOpen("app/uploadLogFile", this::upload);
    }

    /** A new key pair for 127.0.0.1 made by the JDK's keytool, and a trust store holding its certificate. */
    private SSLContext tls() throws Exception {
        String password = randomHex(8);
        char[] pw = password.toCharArray();
        Path dir = Files.createTempDirectory("standin-tls");
        Path keys = dir.resolve("server.p12");
        Path trust = dir.resolve("trust.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            ks.load(in, pw);
        }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("standin", ks.getCertificate("standin"));
        try (OutputStream o = new FileOutputStream(trust.toFile())) {
            ts.store(o, pw);
        }
        for (Path f : new Path[]{keys, trust, dir}) {
            f.toFile().deleteOnExit();
        }
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        initJdkTls();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Under Robolectric, Conscrypt is the first security provider, and the JDK's TLS classes that
     * this server uses fail to initialise with it (its EC parameters don't take every curve). They
     * initialise once, for the whole JVM, with Conscrypt set aside for that moment.
     */
    private static void initJdkTls() throws Exception {
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                Security.removeProvider(providers[i].getName());
                try {
                    SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
                    ctx.init(null, null, null);
                    ctx.createSSLEngine();
                } finally {
                    Security.insertProviderAt(providers[i], i + 1);
                }
                return;
            }
        }
    }

    private void loadParts() throws Exception {
        URL self = StandInServer.class.getResource("StandInServer.class");
        List<String> names = new ArrayList<>();
        if ("jar".equals(self.getProtocol())) {
            JarURLConnection c = (JarURLConnection) self.openConnection();
            c.setUseCaches(false);
            try (JarFile jar = c.getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.matches("standin/server/[^/$]+Endpoints\\.class")) {
                        names.add(n.substring(15, n.length() - 6));
                    }
                }
            }
        } else {
            String[] list = new File(self.toURI()).getParentFile().list();
            for (String n : list == null ? new String[0] : list) {
                if (n.matches("[^$]+Endpoints\\.class")) {
                    names.add(n.substring(0, n.length() - 6));
                }
            }
        }
        Collections.sort(names);
        for (String n : names) {
            Class<?> cls = Class.forName("standin.server." + n, true, StandInServer.class.getClassLoader());
            if (Endpoints.class.isAssignableFrom(cls)) {
                parts.put(cls, (Endpoints) cls.getDeclaredConstructor().newInstance());
            }
        }
        // All parts exist before any registers, so that register can reach the others with part().
        for (Endpoints part : parts.values()) {
            part.register(this);
        }
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                StoredFile f = file(path);
                if (f == null) {
                    send(ex, 404, "application/octet-stream", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", f.bytes);
                }
                return;
            }
            byte[] page = WebPages.page(ex.getRequestURI().toString());
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page);
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Call.Upload> uploads = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    parseMultipart(body, m.group(1), params, uploads);
                }
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = params.get(TOKEN_PARAM);
            if (token == null) {
                token = ex.getRequestHeaders().getFirst(TOKEN_PARAM);
            }
            JsonObject answer = answer(path.substring(5), params, uploads, token);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
        ex.close();
    }

    /** Runs one call as the user of the token, and wraps it in the envelope. */
    private JsonObject answer(String path, Map<String, String> params, Map<String, Call.Upload> uploads, String token) {
        return run(path, routes.get(path), new Call(this, path, params, uploads, token, accountByToken(token)));
    }

    /** Runs the call, then logs it for callsTo (so a logged call has been answered). */
    private JsonObject run(String path, Route route, Call call) {
        try {
            return handle(path, route, call);
        } finally {
            calls.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>())
                    .add(Collections.unmodifiableMap(new LinkedHashMap<>(call.params)));
        }
    }

    private JsonObject handle(String path, Route route, Call call) {
        if (route == null) {
            System.err.println("standin: no endpoint for " + path);
            return envelope(1, "not served by the server stand-in: " + path);
        }
        if (!route.open && call.token != null && !call.token.isEmpty() && call.user == null) {
            return envelope(7, "login expired");
        }
        JsonObject out = envelope(0, "");
        try {
            Object result = route.handler.handle(call);
            if (result != null) {
                JsonElement e = result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        out.add(f.getKey(), f.getValue());
                    }
                } else {
                    out.add("result", e);
                }
            }
        } catch (Failure f) {
            return envelope(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(1, String.valueOf(e));
        }
        return out;
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message == null ? "" : message);
        return o;
    }

    /**
     * batch/batchRun: batch_method_feed is ["method=a.b&k=v", ...] with unencoded values; each
     * answer goes under its method name (a bare list as itself, the response classes read it so).
     * A sub-call with code 7 turns the whole answer to 7.
     */
    private Object batch(Call call) {
        String feed = call.param("batch_method_feed", "").trim();
        if (feed.startsWith("[")) {
            feed = feed.substring(1);
        }
        if (feed.endsWith("]")) {
            feed = feed.substring(0, feed.length() - 1);
        }
        JsonObject out = new JsonObject();
        for (String item : feed.split("\"\\s*,\\s*\"")) {
            item = item.trim();
            if (item.startsWith("\"")) {
                item = item.substring(1);
            }
            if (item.endsWith("\"")) {
                item = item.substring(0, item.length() - 1);
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (String pair : item.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String value = pair.substring(eq + 1);
                if (!value.isEmpty() && !"null".equals(value)) {
                    params.put(pair.substring(0, eq), decode(value));
                }
            }
            String method = params.remove("method");
            if (method == null) {
                continue;
            }
            String path = method.replace('.', '/');
            JsonObject sub = run(path, routes.get(path),
                    new Call(this, path, params, Collections.<String, Call.Upload>emptyMap(), call.token, call.user));
            if (sub.get("code").getAsInt() == 7) {
                throw new Failure(7, sub.get("message").getAsString());
            }
            // A call that answers a bare list (adActivity.get) stands in the batch as that list.
            JsonElement result = sub.get("result");
            // The answer goes under the dotted name also when the method was sent with slashes.
            out.add(method.replace('/', '.'), result != null && result.isJsonArray() ? result : sub);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return s.indexOf('%') >= 0 || s.indexOf('+') >= 0 ? URLDecoder.decode(s, "UTF-8") : s;
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                into.put(decode(pair), "");
            }
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Call.Upload> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(body, blank, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            Matcher name = PART_NAME.matcher(headers);
            Matcher file = PART_FILE.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    uploads.put(name.group(1), new Call.Upload(file.group(1), content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
