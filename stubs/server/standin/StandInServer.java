/*
 * Stand-in for the app's web API server, used by the runner and the tests.
 *
 * The app's server can't be had, so this small HTTPS server (the JDK's own, plain JDK only) answers
 * the requests the app makes, in the shapes the app's parsing code reads, from the data files of
 * stubs/data (read afresh at each start()) and from what the app has posted since (in memory).
 * It listens on 127.0.0.1:443 with the key of target/standin/server.p12 (made by stubs/keys.sh);
 * the JVM that runs the app maps the app's hosts to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts)
 * and trusts the certificate (-Djavax.net.ssl.trustStore=target/standin/trust.p12).
 *
 * Hosts and paths (util/CommonUtils.setUrl, production and dev names alike):
 *   www  (www.carsite.example, 3rd/www.carsite-dev.example)
 *        /api/app/get.aspx          multipart form with "cmd": the commands of Routes
 *        /SmartApp/AppToWeb.aspx    AppToWeb (WebPages.appToWeb)
 *   id   (id.carsite.example, mid.carsite-dev.example)
 *        /api/<name>.aspx           the ID site pages of Routes (auth, newbyemail, ...)
 *   img  (img.carsite.example, img.carsite-dev.example)
 *        image URLs of the data     placeholder PNGs (WebPages.image)
 * Every API request whose "appversion" is below minAppVersion (settings.json, or
 * setMinAppVersion) gets {"status":3000,...}. Each request is logged to stderr.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Data files, relative to the project root (the working directory of the runner and tests). */
    public static final Path DATA_DIR = Paths.get("stubs", "data");
    /** Server key made by stubs/keys.sh. */
    public static final Path KEY_STORE = Paths.get("target", "standin", "server.p12");
    public static final String KEY_STORE_PASSWORD = "changeit";
    public static final int HTTPS_PORT = 443;

    /** A get.aspx command or an ID site page: answers JSON from the request and the data. */
    public interface Command {
        Map<String, Object> run(Request request, Data data) throws Exception;
    }

    /** Anything else served on a path. */
    public interface Page {
        Response serve(Request request, Data data) throws Exception;
    }

    private static final class Route {
        final String hostKind;
        final String pathPrefix;
        final boolean versionGated;
        final Page page;

        Route(String hostKind, String pathPrefix, boolean versionGated, Page page) {
            this.hostKind = hostKind;
            this.pathPrefix = pathPrefix.toLowerCase(Locale.ROOT);
            this.versionGated = versionGated;
            this.page = page;
        }
    }

    private final Data data;
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final Map<String, Command> idPages = new LinkedHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer https;
    private ExecutorService pool;

    private StandInServer(Data data) {
        this.data = data;
        page("www", "/api/app/get.aspx", true, this::getAspx);
        page("id", "/api/", true, this::idApi);
        Routes.registerAll(this);
    }

    /** Holds port 443 for one server at a time on this machine (runs in other JVMs wait for it). */
    private static final Path PORT_LOCK = Paths.get(System.getProperty("java.io.tmpdir"), "standin-443.lock");
    private FileLock portLock;

    /** The server of this JVM that listens now (one at a time, see PORT_LOCK), or null. */
    private static volatile StandInServer running;

    /** Loads the data files and starts listening on 127.0.0.1:443. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(Data.load(DATA_DIR));
        s.portLock = FileChannel.open(PORT_LOCK, StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        s.listen();
        running = s;
        return s;
    }

    /** The server that listens now (the runner's `mail` step reads its mails), or null. */
    public static StandInServer running() {
        return running;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (portLock != null) {
            try {
                portLock.channel().close();
            } catch (IOException e) {
                // the lock goes with the channel either way
            }
            portLock = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    /** Changes the lowest accepted app version until the next start(). */
    public void setMinAppVersion(String version) {
        data.minAppVersion = version;
    }

    public String getMinAppVersion() {
        return data.minAppVersion;
    }

    /** The data as the server holds it now (its public methods are for the tests). */
    public Data data() {
        return data;
    }

    // ------------------------------------------------------------------ registration (see Routes)

    /** Registers a get.aspx command ("cmd" field), e.g. "master/model". */
    public void command(String cmd, Command c) {
        commands.put(cmd, c);
    }

    /** Registers an ID site page /api/<name>.aspx, e.g. "auth" or "trade/changepassword". */
    public void idPage(String name, Command c) {
        idPages.put(name.toLowerCase(Locale.ROOT), c);
    }

    /**
     * Registers a page for a host kind ("www", "id", "img") and a path prefix (case-insensitive,
     * the longest prefix wins). versionGated pages answer status 3000 to an app below minAppVersion.
     */
    public void page(String hostKind, String pathPrefix, boolean versionGated, Page p) {
        routes.add(new Route(hostKind, pathPrefix, versionGated, p));
    }

    // ------------------------------------------------------------------ serving

    private void listen() throws IOException {
        SSLContext ssl;
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pw = KEY_STORE_PASSWORD.toCharArray();
            ks.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (IOException e) {
            throw new IOException("cannot read " + KEY_STORE + " (run stubs/keys.sh)", e);
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        https.setExecutor(pool);
        https.start();
        System.err.println("[standin] listening on https://127.0.0.1:" + HTTPS_PORT + ", minAppVersion " + data.minAppVersion);
    }

    private void handle(HttpExchange ex) throws IOException {
        Request r = null;
        Response resp;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = new Request(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Host"),
                    ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            resp = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        String line = "[standin] " + ex.getRequestMethod() + " "
                + (r != null ? r.host : "?") + " " + ex.getRequestURI().getPath()
                + (r != null && r.param("cmd") != null ? " cmd=" + r.param("cmd") : "")
                + (r != null && r.param("appversion") != null ? " appversion=" + r.param("appversion") : "");
        try (OutputStream out = ex.getResponseBody()) {
            if (resp == null) {
                System.err.println(line + " -> 500");
                byte[] b = "internal error".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                out.write(b);
                return;
            }
            System.err.println(line + " -> " + resp.summary);
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            for (Map.Entry<String, String> h : resp.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.sendResponseHeaders(resp.httpCode, resp.body.length == 0 ? -1 : resp.body.length);
            if (resp.body.length > 0) {
                out.write(resp.body);
            }
        }
    }

    private Response dispatch(Request r) throws Exception {
        String kind = hostKind(r.host);
        if (kind == null) {
            return Response.notFound("host " + r.host);
        }
        String lowerPath = r.path.toLowerCase(Locale.ROOT);
        Route best = null;
        for (Route route : routes) {
            if (route.hostKind.equals(kind) && lowerPath.startsWith(route.pathPrefix)
                    && (best == null || route.pathPrefix.length() > best.pathPrefix.length())) {
                best = route;
            }
        }
        if (best == null) {
            return Response.notFound(r.path);
        }
        if (best.versionGated && isBelow(r.param("appversion"), data.minAppVersion)) {
            return Response.json(Response.status(Response.APP_TOO_OLD,
                    "This version of the app is no longer supported. Please update to version "
                            + data.minAppVersion + " or later."));
        }
        return best.page.serve(r, data);
    }

    static String hostKind(String host) {
        switch (host) {
        case "www.carsite.example":
        case "www.carsite-dev.example":
        case "3rd.carsite-dev.example":
            return "www";
        case "id.carsite.example":
        case "mid.carsite-dev.example":
            return "id";
        case "img.carsite.example":
        case "img.carsite-dev.example":
            return "img";
        default:
            return null;
        }
    }

    /** get.aspx: runs the command named by "cmd". */
    private Response getAspx(Request r, Data d) throws Exception {
        String cmd = r.param("cmd");
        if (cmd == null || cmd.isEmpty()) {
            return Response.json(Response.status(Response.BAD_PARAMETER, "cmd is missing"));
        }
        Command c = commands.get(cmd);
        if (c == null) {
            return Response.json(Response.status(Response.UNKNOWN_COMMAND, "unknown command: " + cmd));
        }
        return Response.json(c.run(r, d));
    }

    /** ID site: /api/<name>.aspx. */
    private Response idApi(Request r, Data d) throws Exception {
        String lower = r.path.toLowerCase(Locale.ROOT);
        if (!lower.endsWith(".aspx")) {
            return Response.notFound(r.path);
        }
        String name = lower.substring("/api/".length(), lower.length() - ".aspx".length());
        Command c = idPages.get(name);
        if (c == null) {
            return Response.json(Response.status(Response.UNKNOWN_COMMAND, "unknown page: " + name + ".aspx"));
        }
        return Response.json(c.run(r, d));
    }

    /**
     * True when version is lower than min, comparing dot-separated numbers ("1.9" < "1.10").
     * A missing or non-numeric version (e.g. "null" when the app has no versionName) counts as 0.
     */
    static boolean isBelow(String version, String min) {
        if (min == null || min.isEmpty()) {
            return false;
        }
        String[] a = (version == null ? "" : version).split("\\.");
        String[] b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && i < 18 && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Long.parseLong(s.substring(0, i));
    }
}
