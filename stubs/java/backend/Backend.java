// Stand-in for the app's own backend (api.php/Student/*), for Aliyun OSS and for WeChat's sign-in server (sns/*), which can't be had here.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 for everything the app reaches over the network:
 * <ul>
 * <li>{@code POST /api.php/Student/<name>} and {@code /api.php/ALiYun/clientUploadVideo}: the app's API (see {@link Api}).
 * The app's SharedPreferences KEY_URL_AREA is {@code baseUrl() + "api.php/"}.</li>
 * <li>OSS: {@code GET}/{@code HEAD /[<bucket>/]<object key>} with Range, and {@code PUT}/{@code POST} uploads
 * (plain PUT, multipart upload, form POST); the Host is ignored and a leading bucket segment is optional, so
 * path-style and virtual-host URLs both work. SharedPreferences ckzip = {@link #BUCKET}. The OSS SDK 2.9.5 leaves the
 * port out of presigned URLs, and for an endpoint host that resolves (127.0.0.1, localhost) its HEAD request carries
 * a null Host header, which OkHttp 4 refuses. What works with the SDK as it is: this server on port 80, end_point left
 * at the app's default http://oss-cn-beijing.aliyuncs.com and the JVM resolving ckzip.oss-cn-beijing.aliyuncs.com to
 * 127.0.0.1 (-Djdk.net.hosts.file=...). HttpServer sends header names as "Content-length", so the SDK's
 * case-sensitive ObjectMetadata.getContentLength() reads 0 from a HEAD reply (other clients read it).</li>
 * <li>WeChat: {@code GET /sns/oauth2/access_token} and {@code GET /sns/userinfo}, whatever the Host.</li>
 * <li>Pages the app opens in WebViews or shares ({@code /index.php/...}, {@code /admin.php/...});
 * BASE_URL_HEAD = {@code baseUrl()}.</li>
 * <li>{@code /img/...} (generated PNGs for the image URLs in the data), {@code /video/...} (placeholder MP4s),
 * {@code /files/...} (uploaded avatars).</li>
 * </ul>
 */
public final class Backend {
    /** Bucket name to put into SharedPreferences "ckzip". */
    public static final String BUCKET = "ckzip";
    private static final String SIGN_SALT = "xikai";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    final Api api;
    /** Stored OSS objects by key (uploads), and uploaded avatars under "avatar/...". */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        byte[] json = Content.resource("backend-data.json");
        if (json == null) throw new IOException("backend-data.json is not on the class path");
        api = new Api(this, new String(json, StandardCharsets.UTF_8).replace("{base}", baseUrl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": BASE_URL_HEAD; the API base (KEY_URL_AREA) is this plus "api.php/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Value for SharedPreferences "end_point". */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + port();
    }

    /** For tests: a copy of the state of the student with that token (see Api), or null. */
    public JsonObject student(String token) {
        return api.student(token);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.baseUrl() + " (API " + b.baseUrl() + "api.php/, OSS end_point "
                + b.ossEndpoint() + " bucket " + BUCKET + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.startsWith("/api.php/")) {
                api(ex, path.substring("/api.php/".length()), query);
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json; charset=utf-8", api.wechat(path, query).toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.startsWith("/index.php/") || path.startsWith("/admin.php/")) {
                String html = api.page(path, query);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? Api.html("Not found", "<p>No page at " + Api.esc(path) + "</p>") : html)
                                .getBytes(StandardCharsets.UTF_8), null);
            } else if (path.startsWith("/img/")) {
                serve(ex, Content.png(path, 64, 48), "image/png");
            } else if (path.startsWith("/video/")) {
                serve(ex, Content.mp4(), "video/mp4");
            } else if (path.startsWith("/files/")) {
                byte[] b = files.get(path.substring("/files/".length()));
                if (b == null) ossError(ex, 404, "NoSuchKey", path);
                else serve(ex, b, b.length > 1 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            } else if (method.equals("GET") || method.equals("HEAD")) {
                ossGet(ex, path.substring(1));
            } else if (method.equals("PUT") || method.equals("POST")) {
                ossPut(ex, path.substring(1), query);
            } else {
                ossError(ex, 405, "MethodNotAllowed", path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    // ---- API ----

    private void api(HttpExchange ex, String name, Map<String, String> query) throws IOException {
        byte[] body = Content.read(ex.getRequestBody());
        JsonObject reply;
        String t = query.get("timestamp"), n = query.get("nonce"), sign = query.get("sign");
        if (t == null || n == null || sign == null || !md5(SIGN_SALT + t + n).equalsIgnoreCase(sign)) {
            reply = Api.fail("10001", "sign error: expected md5(\"xikai\"+timestamp+nonce)");
        } else {
            JsonObject req;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                req = Form.multipart(body, type);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                req = Form.urlencoded(new String(body, StandardCharsets.UTF_8));
            } else {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                req = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
            }
            reply = api.call(name, req);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    // ---- OSS ----

    /** An object by key: stored uploads first, then the content (book zips, game zips, audio). */
    private byte[] object(String key) {
        byte[] b = objects.get(key);
        return b != null ? b : api.object(key);
    }

    private void ossGet(HttpExchange ex, String key) throws IOException {
        byte[] b = object(key);
        if (b == null && key.indexOf('/') > 0) {
            key = key.substring(key.indexOf('/') + 1); // path-style URL: leading bucket segment
            b = object(key);
        }
        if (b == null) {
            ossError(ex, 404, "NoSuchKey", key);
            return;
        }
        String type = key.endsWith(".zip") ? "application/zip" : key.endsWith(".mp3") ? "audio/mpeg"
                : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        Map<String, String> h = new LinkedHashMap<>();
        h.put("ETag", "\"" + md5(b).toUpperCase() + "\"");
        h.put("Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
        h.put("x-oss-request-id", Long.toHexString(System.nanoTime()));
        h.put("x-oss-object-type", "Normal");
        serve(ex, b, type, h);
    }

    private void ossPut(HttpExchange ex, String key, Map<String, String> query) throws IOException {
        byte[] body = Content.read(ex.getRequestBody());
        if (key.startsWith(BUCKET + "/")) key = key.substring(BUCKET.length() + 1);
        Map<String, String> h = new LinkedHashMap<>();
        h.put("x-oss-request-id", Long.toHexString(System.nanoTime()));
        String uploadId = query.get("uploadId");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestMethod().equals("POST") && query.containsKey("uploads")) {
            String id = md5(key + System.nanoTime());
            uploads.put(id, new TreeMap<>());
            send(ex, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult><Bucket>"
                    + BUCKET + "</Bucket><Key>" + Api.esc(key) + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>").getBytes(StandardCharsets.UTF_8), h);
        } else if (uploadId != null && query.containsKey("partNumber")) {
            Map<Integer, byte[]> parts = uploads.get(uploadId);
            if (parts == null) {
                ossError(ex, 404, "NoSuchUpload", key);
                return;
            }
            parts.put(Integer.valueOf(query.get("partNumber")), body);
            h.put("ETag", "\"" + md5(body).toUpperCase() + "\"");
            send(ex, 200, "application/xml", new byte[0], h);
        } else if (uploadId != null) {
            Map<Integer, byte[]> parts = uploads.remove(uploadId);
            if (parts == null) {
                ossError(ex, 404, "NoSuchUpload", key);
                return;
            }
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            for (byte[] p : parts.values()) all.write(p);
            objects.put(key, all.toByteArray());
            send(ex, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult><Location>"
                    + baseUrl + Api.esc(key) + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + Api.esc(key) + "</Key><ETag>\""
                    + md5(all.toByteArray()).toUpperCase() + "\"</ETag></CompleteMultipartUploadResult>").getBytes(StandardCharsets.UTF_8), h);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            JsonObject form = Form.multipart(body, type);
            String k = form.has("key") ? form.get("key").getAsString() : key;
            byte[] file = form.has("file") ? java.util.Base64.getDecoder().decode(form.get("file").getAsString()) : new byte[0];
            objects.put(k, file);
            h.put("ETag", "\"" + md5(file).toUpperCase() + "\"");
            send(ex, 204, "application/xml", new byte[0], h);
        } else {
            objects.put(key, body);
            h.put("ETag", "\"" + md5(body).toUpperCase() + "\"");
            send(ex, 200, "application/xml", new byte[0], h);
        }
    }

    private void ossError(HttpExchange ex, int status, String code, String key) throws IOException {
        send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + code + "</Message><Key>" + Api.esc(key) + "</Key><RequestId>"
                + Long.toHexString(System.nanoTime()) + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8), null);
    }

    // ---- HTTP helpers ----

    private void serve(HttpExchange ex, byte[] b, String type) throws IOException {
        serve(ex, b, type, new LinkedHashMap<>());
    }

    /** A whole object, or the part a "Range: bytes=a-b" header asks for (206). */
    private void serve(HttpExchange ex, byte[] b, String type, Map<String, String> h) throws IOException {
        h.put("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] r = range.substring(6).trim().split("-", 2);
            long total = b.length, from, to;
            if (r[0].isEmpty()) {
                from = Math.max(0, total - Long.parseLong(r[1].trim()));
                to = total - 1;
            } else {
                from = Long.parseLong(r[0].trim());
                to = r.length < 2 || r[1].trim().isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(r[1].trim()));
            }
            if (from >= total || from > to) {
                h.put("Content-Range", "bytes */" + total);
                send(ex, 416, type, new byte[0], h);
                return;
            }
            h.put("Content-Range", "bytes " + from + "-" + to + "/" + total);
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(b, (int) from, part, 0, part.length);
            send(ex, 206, type, part, h);
            return;
        }
        send(ex, 200, type, b, h);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> extra) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if (extra != null) for (Map.Entry<String, String> e : extra.entrySet()) h.set(e.getKey(), e.getValue());
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Query parameters; a name without "=" counts as empty and a later non-empty value wins. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            String k = decode(i < 0 ? p : p.substring(0, i)), v = i < 0 ? "" : decode(p.substring(i + 1));
            if (!q.containsKey(k) || !v.isEmpty()) q.put(k, v);
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Lowercase 32-digit hex MD5. */
    static String md5(byte[] b) {
        try {
            String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)).toString(16);
            while (hex.length() < 32) hex = "0" + hex;
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form bodies (OkGoUtil.upload posts multipart form params): fields as strings, file parts as base64. */
    static final class Form {
        private static final java.util.regex.Pattern NAME = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");

        static JsonObject urlencoded(String body) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : query(body).entrySet()) o.addProperty(e.getKey(), e.getValue());
            return o;
        }

        static JsonObject multipart(byte[] body, String type) {
            JsonObject o = new JsonObject();
            int bi = type.indexOf("boundary=");
            if (bi < 0) return o;
            String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, blank, start);
                if (headerEnd >= 0 && headerEnd < next) {
                    String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
                    java.util.regex.Matcher m = NAME.matcher(headers);
                    byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                    if (m.find()) o.addProperty(m.group(1), headers.toLowerCase().contains("filename=")
                            ? java.util.Base64.getEncoder().encodeToString(value) : new String(value, StandardCharsets.UTF_8));
                }
                pos = next;
            }
            return o;
        }

        private static int indexOf(byte[] b, byte[] what, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
