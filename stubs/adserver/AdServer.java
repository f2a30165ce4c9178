// Stand-in for the ad servers the app talks to (cp.adserver.example, stats.example,
// cp.ad-platform.example), used for local runs and tests only; it is not a real ad platform.
// The app reaches it through the JVM proxy settings (http.proxyHost/http.proxyPort), so requests
// arrive proxy-style; they are routed by URI path and the host is ignored.
// Answers come from ads.txt and files/ in the data folder (default: stubs/adserver).
// Standalone: java stubs/adserver/AdServer.java [port] [dataDir]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class AdServer {
    static final String FILES_BASE = "http://cp.adserver.example/files/";
    private static final Set<String> REPORT_PATHS = Set.of("/aer_down.php", "/aer_install.php",
            "/announce_install.php", "/announce_visit.php", "/announce_download.php");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path filesDir;
    private final String dateline;
    private final List<String[]> wall = new ArrayList<>();
    private final List<String[]> announce = new ArrayList<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, String> lastQuery = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(10000);

    /** Starts on 127.0.0.1:port (0 = any free port) with data from -Dadserver.dir or stubs/adserver. */
    public static AdServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("adserver.dir", "stubs/adserver")));
    }

    public static AdServer start(int port, Path dataDir) throws IOException {
        return new AdServer(port, dataDir);
    }

    private AdServer(int port, Path dataDir) throws IOException {
        filesDir = dataDir.resolve("files");
        String date = "";
        for (String line : Files.readAllLines(dataDir.resolve("ads.txt"), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            if (f[0].equals("dateline") && f.length == 2) date = f[1];
            else if (f[0].equals("wall") && f.length == 12) wall.add(f);
            else if (f[0].equals("announce") && f.length == 12) announce.add(f);
            else throw new IOException("ads.txt: bad line: " + line);
        }
        dateline = date;
        for (String[] ad : wall) { md5(ad[6]); md5(ad[5]); }  // fail fast on missing files
        for (String[] ad : announce) { if (!isUrl(ad[6])) md5(ad[6]); md5(ad[5]); }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "adserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** How many requests were made to this path (e.g. "/aer_down.php", "/files/chess.apk"). */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** Raw query string of the last request to this path ("" if it had none), null if never requested. */
    public String lastQuery(String path) { return lastQuery.get(path); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            String query = ex.getRequestURI().getRawQuery();
            lastQuery.put(path, query == null ? "" : query);
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            if (path.equals("/userid.php")) {
                xml(ex, "<user>" + el("userid", Long.toString(nextUserId.incrementAndGet())) + "</user>");
            } else if (path.equals("/aer.php")) {
                xml(ex, wallXml());
            } else if (path.equals("/announce.php")) {
                xml(ex, announceXml());
            } else if (REPORT_PATHS.contains(path)) {
                send(ex, 200, "text/plain; charset=utf-8", "1".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else {
                notFound(ex);
            }
        }
    }

    private String wallXml() throws IOException {
        StringBuilder sb = new StringBuilder("<adlist>").append(el("dateline", dateline));
        for (String[] a : wall) {
            Path apk = file(a[6]);
            sb.append("<ad>").append(el("id", a[1])).append(el("icon", FILES_BASE + a[5]))
              .append(el("name", a[2])).append(el("describe", a[3])).append(el("size", size(Files.size(apk))))
              .append(el("url", FILES_BASE + a[6])).append(el("intro", a[4])).append(el("packagename", a[7]))
              .append(el("md5", md5(a[6]))).append(el("versioncode", a[8])).append(el("sdkcode", a[9]))
              .append(el("ourself", a[10])).append(el("ifbanner", a[11])).append("</ad>");
        }
        return sb.append("</adlist>").toString();
    }

    private String announceXml() throws IOException {
        StringBuilder sb = new StringBuilder("<announce>");
        for (String[] a : announce) {
            boolean url = isUrl(a[6]);
            sb.append("<ad>").append(el("id", a[1])).append(el("type", a[2]))
              .append(el("image", FILES_BASE + a[5])).append(el("name", a[3])).append(el("intro", a[4]))
              .append(el("url", url ? a[6] : FILES_BASE + a[6])).append(el("packagename", a[7]))
              .append(el("md5", url ? "" : md5(a[6]))).append(el("ourself", a[10]))
              .append(el("notice_cancel", a[11])).append(el("versioncode", a[8]))
              .append(el("sdkcode", a[9])).append("</ad>");
        }
        return sb.append("</announce>").toString();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                ? null : filesDir.resolve(name);
        if (f == null || !Files.isRegularFile(f)) { notFound(ex); return; }
        byte[] data = Files.readAllBytes(f);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.trim().startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        long from, to = data.length - 1L;
        try {
            String[] r = range.trim().substring(6).split("-", -1);
            from = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(r[1].trim()));
        } catch (RuntimeException e) {
            send(ex, 200, type, data);  // unparseable Range: ignore it
            return;
        }
        if (from >= data.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(data, (int) from, part, 0, part.length);
        send(ex, 206, type, part);
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        byte[] b = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "text/xml; charset=utf-8", b);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        if (head && body.length > 0) ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private Path file(String name) throws IOException {
        Path f = filesDir.resolve(name);
        if (!Files.isRegularFile(f)) throw new IOException("missing data file: " + f);
        return f;
    }

    private String md5(String name) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file(name)));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String size(long bytes) {
        if (bytes >= 1024 * 1024) return String.format(Locale.ROOT, "%.1fMB", bytes / (1024.0 * 1024));
        return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
    }

    private static boolean isUrl(String s) { return s.startsWith("http://") || s.startsWith("https://"); }

    private static String el(String tag, String text) {
        String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + t + "</" + tag + ">";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : System.getProperty("adserver.dir", "stubs/adserver"));
        AdServer s = start(port, dir);
        System.out.println("AdServer listening on 127.0.0.1:" + s.port() + " (data " + dir.toAbsolutePath() + ")");
    }
}
