/*
 * Stand-in for the app's backend (the REST API under /v1.2/ that every screen calls): a small working
 * replacement written for the tests and the start command. One HTTPS server (JDK HttpsServer) on
 * <backend.ip>:443 answers every host name of the app; the test JVM maps the names to that address
 * (-Djdk.net.hosts.file) and trusts the certificate made at build time. It keeps what the app sends in
 * memory and answers from it; read-only content comes from the JSON files in stubs/backend/data.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    static final Gson GSON = new Gson();
    private static HttpsServer server;
    /** Everything the server keeps; a new one on reset(). */
    static Store store;
    private static final List<Route> routes = new ArrayList<>();

    /** One part of the API: registers its routes; its state lives in the Store. */
    interface Api {
        void routes(Backend.Router r);
    }

    @FunctionalInterface
    interface Action {
        Object answer(Req req) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Action action;

        Route(String method, String path, boolean open, Action action) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.action = action;
        }
    }

    /** Collects the routes of each Api. Paths are regular expressions over the path after /v1.2. */
    static final class Router {
        void get(String path, Action a) { routes.add(new Route("GET", path, false, a)); }
        void post(String path, Action a) { routes.add(new Route("POST", path, false, a)); }
        void patch(String path, Action a) { routes.add(new Route("PATCH", path, false, a)); }
        void delete(String path, Action a) { routes.add(new Route("DELETE", path, false, a)); }
        /** A route that needs no token. */
        void open(String method, String path, Action a) { routes.add(new Route(method, path, true, a)); }
    }

    static {
        Router r = new Router();
        for (Api api : new Api[] {new AuthApi(), new MainApi(), new HomeApi(), new RecordApi(), new StatApi(),
                new HealthApi(), new CommunityApi(), new DietApi(), new SocialApi(), new AccountApi()}) {
            api.routes(r);
        }
        reset();
    }

    private Backend() {
    }

    /** Starts the server once per JVM (idempotent). */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String keystore = System.getProperty("backend.keystore");
        String ip = System.getProperty("backend.ip", "127.0.0.1");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", Backend::handle);
        s.start();
        server = s;
    }

    /** Forgets everything the app sent: back to the data files. */
    public static synchronized void reset() {
        store = new Store();
    }

    /**
     * The same as an HTTP request, in process (JDK types only, so a test's class loader can call it through
     * reflection): form is "key=value&..." (URL-encoded) or null. Answers "status body".
     */
    public static String call(String method, String pathAndQuery, String token, String form) {
        Req req = new Req();
        req.method = method;
        int q = pathAndQuery.indexOf('?');
        req.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        req.query = parseForm(q < 0 ? null : pathAndQuery.substring(q + 1));
        req.form = parseForm(form);
        req.token = token;
        Resp resp = dispatch(req);
        return resp.status + " " + new String(resp.body, StandardCharsets.UTF_8);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null && !override.trim().isEmpty()) {
                req.method = override.trim().toUpperCase();
            }
            // PUT is served as PATCH here, so it changes only the fields sent, while DRF's update
            // views take PUT as a full update that needs every required field.
            if (req.method.equals("PUT")) {
                req.method = "PATCH";
            }
            req.path = ex.getRequestURI().getPath();
            req.query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else {
                req.form = parseForm(new String(body, StandardCharsets.UTF_8));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) {
                auth = auth.trim();
                req.token = auth.startsWith("Token ") ? auth.substring(6).trim() : auth;
            }
            Resp resp = dispatch(req);
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(resp.body);
                }
            }
        }
    }

    static synchronized Resp dispatch(Req req) {
        String path = req.path.startsWith("/v1.2") ? req.path.substring(5) : req.path;
        path = path.replaceAll("/{2,}", "/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(req.method)) {
                continue;
            }
            req.match = m;
            if (!route.open) {
                req.user = req.token == null ? null : store.userByToken(req.token);
                if (req.user == null) {
                    // An unknown token gets the same 403 and message here as a missing one, while
                    // DRF's token authentication rejects an unknown token with the detail "Invalid
                    // token.".
                    return Resp.json(403, error("detail", "Authentication credentials were not provided."));
                }
            }
            try {
                Object out = route.action.answer(req);
                return out instanceof Resp ? (Resp) out : Resp.json(200, out);
            } catch (Resp.Fail f) {
                return f.resp;
            } catch (Exception e) {
                e.printStackTrace();
                return Resp.json(500, error("detail", String.valueOf(e)));
            }
        }
        // A known path asked with a method it lacks answers 405 with the detail "Not found." here,
        // while DRF's views answer 405 with the detail Method "X" not allowed.
        return Resp.json(pathKnown ? 405 : 404, error("detail", "Not found."));
    }

    static Map<String, List<String>> parseForm(String s) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    /** A multipart/form-data body: text parts into req.form, file parts into req.files. */
    static void parseMultipart(byte[] body, String type, Req req) {
        req.form = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                Matcher ct = Pattern.compile("(?i)Content-Type:\\s*([^\r\n]+)").matcher(head);
                req.files.put(name.group(1), new Req.Part(file.group(1),
                        ct.find() ? ct.group(1).trim() : "application/octet-stream", data));
            } else {
                req.form.computeIfAbsent(name.group(1), x -> new ArrayList<>())
                        .add(new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    static JsonObject error(String field, String message) {
        JsonObject o = new JsonObject();
        if (field.equals("detail")) {
            o.addProperty(field, message);
        } else {
            com.google.gson.JsonArray a = new com.google.gson.JsonArray();
            a.add(message);
            o.add(field, a);
        }
        return o;
    }

    /** A data file of stubs/backend/data, parsed. */
    static JsonElement data(String name) {
        Path p = Paths.get(System.getProperty("backend.data", "stubs/backend/data"), name + ".json");
        try (Reader r = new InputStreamReader(Files.newInputStream(p), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + p, e);
        }
    }
}
