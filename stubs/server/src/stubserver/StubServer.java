// Stands in for the app's server (every *.example host of the code): HTTP on 127.0.0.1:80 and :8080, HTTPS on :443.
// Replies come from Endpoints (path -> handler) and the store DB, seeded from stubs/server/data/*.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** A request: query, form, multipart text fields or JSON body all land in p; file parts in files. */
    public static final class Req {
        public final String method, path;
        public final JSONObject p = new JSONObject();
        public final Map<String, byte[]> files = new HashMap<>();
        Req(String method, String path) { this.method = method; this.path = path; }
        public String s(String k) { return p.getString(k); }
    }

    public static final class Reply {
        final int code; final String type; final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        public Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        public Reply header(String k, String v) { headers.put(k, v); return this; }
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** The stored data: top-level tables, seeded from the data files; handlers read and change it. */
    public static final JSONObject DB = new JSONObject();
    static final Map<String, TreeMap<String, byte[]>> FILES = new HashMap<>();
    static final List<HttpServer> SERVERS = new ArrayList<>();
    static ExecutorService pool;

    /** Adds an endpoint; key is the path, or "path#CMD" for a handler of one CMD value. */
    public static void on(String key, Handler h) { ROUTES.put(key, h); }

    public static synchronized JSONObject table(String name) {
        JSONObject t = DB.getJSONObject(name);
        if (t == null) DB.put(name, t = new JSONObject());
        return t;
    }

    /** Files uploaded under one kind (first path part, e.g. TestDataUpload) and uid, by name. */
    public static synchronized TreeMap<String, byte[]> files(String kind, String uid) {
        return FILES.computeIfAbsent(kind + "/" + uid, k -> new TreeMap<>());
    }

    public static synchronized void start() {
        if (pool != null) return;
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        seed();
        Endpoints.register();
        for (Runnable area : new Runnable[] {EndpointsToday::register, EndpointsReports::register, EndpointsUser::register, EndpointsC2Gas::register,
                EndpointsMore::register, EndpointsESound::register, EndpointsPopups::register, EndpointsDetection::register}) area.run();
        // the JDK's dispatcher thread takes its daemon flag from the thread that starts it
        Thread t = new Thread(StubServer::listen, "stubserver-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
    }

    public static synchronized void stop() {
        for (HttpServer s : SERVERS) s.stop(0);
        SERVERS.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    static void listen() {
        for (int port : new int[] {80, 443, 8080}) {
            try {
                InetSocketAddress a = new InetSocketAddress("127.0.0.1", port);
                HttpServer s = port == 443 ? HttpsServer.create(a, 0) : HttpServer.create(a, 0);
                if (s instanceof HttpsServer) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(ssl()));
                s.createContext("/", StubServer::serve);
                s.setExecutor(pool);
                s.start();
                SERVERS.add(s);
            } catch (Exception e) {
                System.err.println("stubserver: port " + port + " not served: " + e);
            }
        }
    }

    static SSLContext ssl() throws Exception {
        String ks = System.getProperty("stubserver.keystore", System.getProperty("javax.net.ssl.trustStore", "target/server.jks"));
        char[] pw = System.getProperty("stubserver.keystorePassword", System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(ks), pw), pw);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static void seed() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        File dir = new File(System.getProperty("stubserver.data",
                hosts != null ? new File(new File(hosts).getAbsoluteFile().getParentFile(), "data").getPath() : "stubs/server/data"));
        File[] fs = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (fs == null) return;
        Arrays.sort(fs);
        for (File f : fs) {
            try {
                DB.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                System.err.println("stubserver: bad data file " + f + ": " + e);
            }
        }
    }

    static void serve(HttpExchange x) {
        Reply out;
        try {
            Req r = read(x);
            Handler h = ROUTES.get(r.path + "#" + r.s("CMD"));
            if (h == null) h = ROUTES.get(r.path);
            if (h == null) {
                System.err.println("stubserver: no endpoint for " + r.method + " " + x.getRequestURI() + " (Host " + x.getRequestHeaders().getFirst("Host") + ") " + r.p);
                out = new Reply(404, "text/plain", new byte[0]);
            } else {
                Object o;
                synchronized (StubServer.class) { o = h.handle(r); }
                out = o instanceof Reply ? (Reply) o
                        : new Reply(200, o instanceof String ? "text/xml; charset=UTF-8" : "application/json; charset=UTF-8",
                                (o instanceof String ? (String) o : JSON.toJSONString(o)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try (OutputStream os = x.getResponseBody()) {
            x.getResponseHeaders().set("Content-Type", out.type);
            out.headers.forEach(x.getResponseHeaders()::set);
            x.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
            os.write(out.body);
        } catch (Exception e) {
            System.err.println("stubserver: reply failed: " + e);
        }
    }

    static Req read(HttpExchange x) throws Exception {
        Req r = new Req(x.getRequestMethod(), x.getRequestURI().getPath());
        form(x.getRequestURI().getRawQuery(), r.p);
        InputStream in = x.getRequestBody();
        if ("gzip".equalsIgnoreCase(x.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] b = in.readAllBytes();
        String boundary = null;
        for (String ct : x.getRequestHeaders().getOrDefault("Content-Type", List.of())) {
            Matcher m = Pattern.compile("multipart/form-data.*boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) boundary = m.group(1);
        }
        String text = new String(b, StandardCharsets.UTF_8).trim();
        if (boundary != null) multipart(b, boundary, r);
        else if (text.startsWith("{")) r.p.putAll(JSON.parseObject(text));
        else form(text, r.p);
        return r;
    }

    static void form(String s, JSONObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] b, String boundary, Req r) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int s = i + d.length, h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s), n = h < 0 ? -1 : indexOf(b, d, h + 4);
            if (n < 0) break;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8), name = attr(head, "name"), file = attr(head, "filename");
            byte[] v = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, n - 2));
            if (file != null) { r.files.put(name, v); r.p.put(name, file); }
            else if (name != null) r.p.put(name, new String(v, StandardCharsets.UTF_8));
            i = n;
        }
    }

    static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Starts the server and keeps it up until the process is stopped (for a hand check). */
    public static void main(String[] a) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
