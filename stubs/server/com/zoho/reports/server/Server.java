/*
 * Stand-in for the analytics server, not the real service. A small HTTPS server (JDK HttpsServer)
 * that answers the calls the app makes (under /ipreports for on-premise and /meza for cloud, plus
 * the bootstrap, contacts and accounts paths) from data held in memory, loaded from a seed JSON
 * file named at start. Answers are computed from that data and calls change it: a favourite added
 * shows in the next favourites list, a posted comment comes back in the thread, a share shows in
 * the permissions. Its TLS key is self-signed, made by keytool at first start, and never committed.
 * Its licence answer always says "expired": a stand-in never grants a licence.
 *
 * Start: java -cp <classes>:<org.json jar> com.zoho.reports.server.Server PORT SEED.json KEYDIR
 * or in-process: Server.start(0, seed, keyDir).getPort().
 */
package com.zoho.reports.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

    /** Password of the generated key store and trust store. */
    public static final String PASSWORD = "changeit";
    /** Path prefixes the app puts before its calls: on-premise, cloud, the feedback path, and the accounts server. */
    private static final String[] PREFIXES = {"/ipreports", "/meza", "/za", "/iam"};

    private final HttpsServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Path trustStore;
    private final List<Route> routes = new ArrayList<>();
    private volatile boolean down;

    private Server(HttpsServer http, ExecutorService pool, Store store, Path trustStore) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.trustStore = trustStore;
        routes();
    }

    /**
     * Starts the server on localhost. Port 0 takes a free port. The key store and the trust store
     * (both PKCS12, password {@link #PASSWORD}) are made in keystoreDir if they are not there yet.
     */
    public static Server start(int port, Path seedJson, Path keystoreDir) throws Exception {
        Path[] keys = keys(keystoreDir);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys[0])) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // In a Robolectric test JVM Conscrypt comes before the JDK's providers, and the JDK's TLS classes fail to set up
        // their curve tables through it: they are set up once without it.
        java.security.Provider[] providers = java.security.Security.getProviders();
        for (java.security.Provider p : providers) {
            if (p.getClass().getName().startsWith("org.conscrypt")) {
                java.security.Security.removeProvider(p.getName());
            }
        }
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) {
                java.security.Security.insertProviderAt(providers[i], i + 1);
            }
        }
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "analytics-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        Store store = new Store(new String(Files.readAllBytes(seedJson), StandardCharsets.UTF_8));
        Server server = new Server(http, pool, store, keys[1]);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        Path dir = Paths.get(args.length > 2 ? args[2] : "target/server-keys");
        Server s = start(port, seed, dir);
        System.out.println("Analytics server stand-in at " + s.getBaseUrl());
        System.out.println("Trust store: " + s.getTrustStore().toAbsolutePath() + " (PKCS12, password " + PASSWORD + ")");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "https://localhost:" + getPort();
    }

    public Path getTrustStore() {
        return trustStore;
    }

    /** What the server holds under {@code name} in its data now (e.g. "signups"), as JSON text. */
    public String data(String name) {
        synchronized (store) {
            return store.data(name);
        }
    }

    /** While down (an outage), every call is answered 503 Service Unavailable. */
    public void setDown(boolean down) {
        // handle reads this flag before it parses or routes the request. The 503 therefore comes
        // back alike for open routes, unknown paths and calls with no token. The real service has
        // no such switch; it exists so tests can play an outage.
        this.down = down;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Makes server.p12 (key pair, by keytool) and truststore.p12 (its certificate) when absent. */
    private static synchronized Path[] keys(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path ks = dir.resolve("server.p12");
        Path ts = dir.resolve("truststore.p12");
        if (!Files.exists(ks)) {
            Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
            Process p = new ProcessBuilder(Files.exists(keytool) ? keytool.toString() : "keytool",
                    "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
            Files.deleteIfExists(ts);
        }
        if (!Files.exists(ts)) {
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) {
                k.load(in, PASSWORD.toCharArray());
            }
            KeyStore t = KeyStore.getInstance("PKCS12");
            t.load(null, null);
            t.setCertificateEntry("server", k.getCertificate("server"));
            try (OutputStream o = Files.newOutputStream(ts)) {
                t.store(o, PASSWORD.toCharArray());
            }
        }
        return new Path[]{ks, ts};
    }

    // ---------------------------------------------------------------- routes

    interface Handler {
        Resp handle(Req r) throws Exception;
    }

    private static final class Route {
        final String methods;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String methods, String path, boolean open, Handler handler) {
            this.methods = " " + methods + " ";
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    private void open(String methods, String path, Handler h) {
        routes.add(new Route(methods, path, true, h));
    }

    private void on(String methods, String path, Handler h) {
        routes.add(new Route(methods, path, false, h));
    }

    /** Paths as they are after the prefix (/ipreports, /meza, /za or /iam) is taken off. */
    private void routes() {
        String ws = "/restapi/internal/v1/workspace/([^/]+)";
        String view = ws + "/view/([^/]+)";
        String disc = view + "/discussion";
        Store s = store;
        // on-premise bootstrap, report page, policy pages, sign-up tracking, accounts and feedback: no token needed
        open("GET", "/ZROPUtility", s::iamUrl);
        open("GET", "/getBuildDetails", s::build);
        open("GET", "/getOAuthDetails", s::oauth);
        open("GET POST", "/signup/(signupsuccess|signupfailed)", s::signup);
        open("GET", "/ZDBDataSheetView\\.cc", s::reportPage);
        open("GET", "/(privacy|terms)\\.html", s::legalPage);
        open("GET POST", "/login", s::login);
        open("GET POST", "/logout", s::logout);
        open("GET POST", "/apiauthtoken/delete", s::revokeToken);
        open("POST", "/(?:v2/)?submitfeedback", s::feedback);
        // user, org, auth key
        on("GET POST", "/getuserdetails", s::userDetails);
        on("GET POST", "/restapi/internal/v1/authkey", s::authKey);
        on("GET POST", "/restapi/internal/v1/org", s::org);
        // workspaces, folders, views, permissions, shares
        on("GET", "/restapi/internal/v1/workspace", s::workspaces);
        on("GET", ws + "/folder", s::folders);
        on("GET", ws + "/view", s::views);
        on("POST DELETE", ws + "/share", s::share);
        on("GET", view + "/userpermission", s::permission);
        on("POST DELETE", view + "/favourite", s::favourite);
        on("GET", view + "/snapshot", s::snapshot);
        // discussions
        on("GET", disc, s::thread);
        on("GET", disc + "/collaborator", s::collaborators);
        on("GET", disc + "/attachment", s::attachment);
        on("PUT", disc + "/accesstime", s::accessTime);
        on("POST", disc + "/([^/]+)", s::postComment);
        on("POST", disc + "/([^/]+)/reply/([^/]+)", s::postComment);
        on("POST DELETE", disc + "/([^/]+)/comment/([^/]+)/reaction", s::react);
        on("DELETE", disc + "/([^/]+)/comment/([^/]+)", s::deleteComment);
        on("GET", "/restapi/internal/v1/discussion/count", s::commentCount);
        // lists
        on("GET", "/restapi/internal/v1/favourite", s::favourites);
        on("GET", "/restapi/internal/v1/recentview", s::recents);
        on("GET", "/restapi/internal/v1/dashboard", s::dashboards);
        on("GET", "/restapi/internal/v1/view/([^/]+)", s::viewInfo);
        // notifications, push registration, sync intervals
        on("GET POST DELETE", "/restapi/internal/v1/notification", s::notifications);
        on("GET POST", "/restapi/internal/v1/notification/preference", s::preference);
        on("GET POST DELETE", "/registerfornotification", s::register);
        on("GET", "/configuration", s::configuration);
        // onboarding
        on("GET", "/restapi/internal/v1/mobapp/sample", s::sample);
        on("POST", "/restapi/internal/v1/mobapp/demo", s::demo);
        on("POST", "/restapi/internal/v1/mobapp/sample/workspace/([^/]+)", s::copyWorkspace);
        // export and pictures
        on("GET POST", "/export", s::export);
        on("POST", "/mezd/dashboards/([^/]+)/export", s::dashboardExport);
        // older calls (deep links, the older copy of the app)
        on("GET POST", "/globalViewList", s::globalViewList);
        on("GET POST", "/dbList", s::dbList);
        on("GET POST", "/folderList", s::folderList);
        on("GET POST", "/viewList", s::viewList);
        on("GET POST", "/getViewInfo", s::oldViewInfo);
        on("POST", "/shareViews", s::shareViewsOld);
        // contacts and photos
        on("GET", "/zct/getContactsList", s::contactsList);
        on("GET POST", "/zct/getContacts", s::contactsPage);
        on("POST", "/syncapi/contacts", s::syncContacts);
        on("GET POST", "/file/download", s::photo);
        // the question screen
        on("GET POST", "/zia/reportsnlp/querysuggestions", s::querySuggestions);
        on("GET POST", "/mobileview/reportsnlp/getsuggestions", s::getSuggestions);
        on("POST", "/mobileview/reportsnlp/createreport", s::createReport);
        on("GET", "/mobileview/(?:askzia|ask)/folderlist", s::askFolders);
        on("GET", "/mobileview/(?:askzia|ask)/dashboardlist", s::askDashboards);
        on("POST", "/mobileview/(?:askzia|ask)/addtodashboard", s::addToDashboard);
    }

    // ---------------------------------------------------------------- requests and answers

    static final class Part {
        final String fileName;
        final String type;
        final byte[] data;

        Part(String fileName, String type, byte[] data) {
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    static final class Req {
        String method;
        String path;
        String prefix = "";
        String host;
        Headers headers;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        JSONObject config = new JSONObject();
        JSONObject user;
        Matcher m;

        String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String group(int i) {
            return m.groupCount() >= i && m.group(i) != null ? m.group(i) : "";
        }

        String header(String key) {
            String v = headers.getFirst(key);
            return v == null ? "" : v;
        }

        String base() {
            return "https://" + host;
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final List<String[]> headers = new ArrayList<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(JSONObject o) {
            return json(200, o);
        }

        static Resp json(int status, JSONObject o) {
            return text(status, "application/json; charset=utf-8", o.toString());
        }

        static Resp text(int status, String type, String s) {
            return new Resp(status, type, s.getBytes(StandardCharsets.UTF_8));
        }

        Resp header(String k, String v) {
            headers.add(new String[]{k, v});
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            resp = down ? Store.error(503, "Service unavailable") : dispatch(parse(ex));
        } catch (Exception e) {
            try {
                resp = Store.error(500, "Server error: " + e);
            } catch (Exception impossible) {
                resp = Resp.text(500, "text/plain", "Server error");
            }
        }
        for (String[] h : resp.headers) {
            ex.getResponseHeaders().add(h[0], h[1]);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
        ex.close();
    }

    private Resp dispatch(Req r) throws Exception {
        boolean known = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            known = true;
            if (!route.methods.contains(" " + r.method + " ")) {
                continue;
            }
            r.m = m;
            synchronized (store) {
                if (!route.open) {
                    String token = token(r);
                    if (token.isEmpty()) {
                        return Store.error(401, "Send \"Authorization: Zoho-oauthtoken <token>\"");
                    }
                    r.user = store.userByToken(token);
                }
                try {
                    return route.handler.handle(r);
                } catch (Store.Refusal e) {
                    return Store.error(e.status, e.getMessage());
                }
            }
        }
        return Store.error(known ? 405 : 404, (known ? "Method not allowed: " : "No such call: ") + r.method + " " + r.prefix + r.path);
    }

    /** The OAuth token of the Authorization header, or the authtoken parameter the older code sends. */
    private static String token(Req r) {
        String auth = r.header("Authorization").trim();
        if (auth.regionMatches(true, 0, "Zoho-oauthtoken ", 0, 16)) {
            return auth.substring(16).trim();
        }
        String legacy = r.param("authtoken").isEmpty() ? r.param("AUTHTOKEN") : r.param("authtoken");
        return legacy.trim();
    }

    private Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.headers = ex.getRequestHeaders();
        r.host = r.header("Host").isEmpty() ? "localhost:" + getPort() : r.header("Host");
        String path = ex.getRequestURI().getPath();
        for (String pre : PREFIXES) {
            if (path.equals(pre) || path.startsWith(pre + "/")) {
                r.prefix = pre;
                path = path.substring(pre.length());
                break;
            }
        }
        r.path = path.isEmpty() ? "/" : path;
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (r.header("Content-Encoding").equalsIgnoreCase("gzip") && body.length > 0) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String type = r.header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject bodyJson = null;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (text.startsWith("{")) {
            try {
                bodyJson = new JSONObject(text);
            } catch (Exception e) {
                bodyJson = null;
            }
        } else if (text.contains("=")) {
            form(text, r.params);
        }
        String config = r.params.containsKey("config") ? r.param("config") : r.param("CONFIG");
        if (!config.isEmpty()) {
            try {
                r.config = new JSONObject(config);
            } catch (Exception e) {
                r.config = new JSONObject();
            }
        }
        if (bodyJson != null) {
            for (java.util.Iterator<String> it = bodyJson.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!r.config.has(k)) {
                    r.config.put(k, bodyJson.get(k));
                }
            }
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    /** Form parts go to the parameters, file parts (with a filename) to the files. */
    private static void multipart(byte[] body, String type, Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return;
        }
        String sep = "--" + b.group(1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(sep);
        while (pos >= 0) {
            int start = pos + sep.length();
            if (all.startsWith("--", start)) {
                break;
            }
            start = all.indexOf("\r\n", start) + 2;
            int end = all.indexOf("\r\n" + sep, start);
            if (start < 2 || end < 0) {
                break;
            }
            String part = all.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attr(head, "name=\"([^\"]*)\"");
                String file = attr(head, "filename=\"([^\"]*)\"");
                if (file != null) {
                    String ct = attr(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                    r.files.put(name, new Part(file, ct == null ? "application/octet-stream" : ct.trim(), data));
                } else if (name != null) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
