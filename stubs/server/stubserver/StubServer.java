/*
 * Stand-in for the app's backend, the "waterService" REST server (https://<host>:8087/waterService/rest/...),
 * which cannot be had. A small com.sun.net.httpserver https server on 127.0.0.1:8087 that keeps its data in memory,
 * seeded from stubs/server/data.json (users, organisations, regions, devices of each kind, map buildings, events).
 * Every answer is worked out from the request's fields and the stored data: what a screen saves is what a later
 * request reads back. The host names the app uses are mapped to 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file).
 * Its certificate, made when the server starts (keytool), names each of them; the test JVM trusts it through
 * -Djavax.net.ssl.trustStore=target/stub-https/trust.p12 (password changeit).
 * The SMS gateway is stood in for too: a captcha request prints "SMS to <phone>: <captcha>" and
 * lastCaptcha(phone) hands it back.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final int PORT = 8087;
    static final String DATA_FILE = "stubs/server/data.json";
    static final String REST = "/waterService/rest/";
    /** The app's "token expired" answer (every screen shows msg and goes back to the login screen). */
    static final int CODE_TOKEN_EXPIRED = -2;
    static final String MSG_TOKEN_EXPIRED = "登录已失效，请重新登录";
    /** A tn is good for this long after it was issued. */
    static long tokenLifeMs = 24L * 3600 * 1000;

    /* Test helpers reach a server started by another class loader (Robolectric gives each sandbox its own copy of
     * the test classes) through these admin paths, outside /waterService/rest, which the app never calls. */
    static final String ADMIN = "/stubserver/";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Random RANDOM = new Random();

    static HttpsServer server;
    /** The data: collection name → rows. */
    static JsonObject db;
    /** tn → {user_bh, issued}. */
    static final Map<String, long[]> tokens = new ConcurrentHashMap<>();
    /** Codes by purpose: phone → login captcha, "auth:"+user_bh → rights transfer, "phone:"+phone → new phone. */
    static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone (what lastCaptcha reads). */
    static final Map<String, String> lastSms = new ConcurrentHashMap<>();
    /** Uploaded files by path, served back by GET. */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    static final Map<String, Route> routes = new HashMap<>();
    /** Routes answered without a tn. */
    static final List<String> open = new ArrayList<>();

    interface Route {
        JsonObject handle(Req q) throws Exception;
    }

    /** One request: its body fields (JSON body, or the "JSON" part of a multipart form), files, user. */
    static class Req {
        String path;
        String method;
        String query;
        JsonObject body = new JsonObject();
        List<Part> files = new ArrayList<>();
        Headers requestHeaders;
        Headers responseHeaders;
        /** The logged-in user's row (null on open routes). */
        JsonObject user;
        String tn;
        /** When set, sent as text/html instead of JSON. */
        String html;

        String s(String k) {
            return str(body, k);
        }

        int i(String k) {
            return num(body, k, 0);
        }

        double d(String k) {
            return dbl(body, k, 0);
        }

        boolean has(String k) {
            return !isEmpty(body.get(k));
        }
    }

    static class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    /* ------------------------------------------------------------------ lifecycle */

    /** Starts the server on 127.0.0.1:8087 once (later calls, from any class loader, do nothing). */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            load();
            registerRoutes();
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        } catch (java.net.BindException e) {
            if ("stubserver".equals(admin("ping", null))) {
                return; // already running (started through another class loader)
            }
            throw new RuntimeException("port 127.0.0.1:" + PORT + " is taken by something else", e);
        } catch (IOException e) {
            throw new RuntimeException("stub server cannot start on 127.0.0.1:" + PORT, e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", StubServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Reloads the seed data (and forgets tokens, captchas and uploads). */
    public static void reset() {
        if (server != null) {
            resetHere();
        } else {
            start();
            if (server == null) {
                admin("reset", null);
            }
        }
    }

    /** Stands in for reading the SMS: the last captcha sent to this phone number, or null. */
    public static String lastCaptcha(String phone) {
        if (server != null) {
            return lastSms.get(phone);
        }
        String code = admin("lastCaptcha", phone);
        return code == null || code.isEmpty() ? null : code;
    }

    /** Stops the server (for the main below and for tests that want the port back). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static final String TLS_DIR = "target/stub-https";
    static final String TLS_PASS = "changeit";
    static SSLContext tls;

    /** Makes (once) the key pair, its certificate for every host name in stubs/hosts, and the trust store. */
    static synchronized SSLContext tls() {
        if (tls != null) {
            return tls;
        }
        try {
            StringBuilder san = new StringBuilder("ip:127.0.0.1");
            for (String line : Files.readAllLines(new File("stubs/hosts").toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("127.0.0.1 ")) {
                    san.append(",dns:").append(line.substring(10).trim());
                }
            }
            File dir = new File(TLS_DIR);
            dir.mkdirs();
            File keys = new File(dir, "stubserver.p12");
            keys.delete();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stubserver", "-ext", "SAN=" + san, "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", TLS_PASS, "-keypass", TLS_PASS)
                    .redirectErrorStream(true).start();
            readAll(p.getInputStream());
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, TLS_PASS.toCharArray());
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stubserver", ks.getCertificate("stubserver"));
            try (OutputStream out = new FileOutputStream(new File(dir, "trust.p12"))) {
                trust.store(out, TLS_PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TLS_PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            // SunJSSE sets up its EC groups with the first engine; made now, before a test's sandbox puts Conscrypt
            // (which knows only some of them) first among the providers.
            ctx.createSSLEngine();
            tls = ctx;
            return ctx;
        } catch (Exception e) {
            throw new RuntimeException("stub server: no certificate", e);
        }
    }

    /** Calls an admin path of the running server; null when none answers. */
    static String admin(String what, String phone) {
        try {
            java.net.URL url = new java.net.URL("https://127.0.0.1:" + PORT + ADMIN + what
                    + (phone == null ? "" : "?phone=" + java.net.URLEncoder.encode(phone, "UTF-8")));
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Answers the admin paths: ping, reset, lastCaptcha?phone=. */
    static byte[] adminAnswer(String path, String query) throws Exception {
        String what = path.substring(ADMIN.length());
        if ("ping".equals(what)) {
            return "stubserver".getBytes(StandardCharsets.UTF_8);
        }
        if ("reset".equals(what)) {
            resetHere();
            return "ok".getBytes(StandardCharsets.UTF_8);
        }
        if ("lastCaptcha".equals(what)) {
            JsonObject o = new JsonObject();
            if (query != null) {
                formFields(o, query);
            }
            String code = lastSms.get(String.valueOf(str(o, "phone")));
            return (code == null ? "" : code).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    static synchronized void resetHere() {
        try {
            load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        tokens.clear();
        captchas.clear();
        lastSms.clear();
        uploads.clear();
    }

    static void load() throws IOException {
        File f = new File(DATA_FILE);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        db = new JsonParser().parse(text).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        start();
        if (server == null) {
            System.out.println("a stub server already runs on 127.0.0.1:" + PORT);
            return;
        }
        System.out.println("stub server on 127.0.0.1:" + PORT + " (data " + new File(DATA_FILE).getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    static void registerRoutes() {
        if (!routes.isEmpty()) {
            return;
        }
        LoginRoutes.register();
        EquRoutes.register();
        GateRoutes.register();
        InfoRoutes.register();
        WellRoutes.register();
        PipingRoutes.register();
        UserRoutes.register();
        EventRoutes.register();
    }

    static void route(String path, Route r) {
        routes.put(path, r);
    }

    static void openRoute(String path, Route r) {
        routes.put(path, r);
        open.add(path);
    }

    /* ------------------------------------------------------------------ HTTP */

    static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            String rawPath = ex.getRequestURI().getPath();
            // The app writes some URLs with a doubled slash (".../rest//manage/...").
            String path = rawPath.replaceAll("/{2,}", "/");
            byte[] in = readAll(ex.getRequestBody());
            byte[] adminOut = path.startsWith(ADMIN) ? adminAnswer(path, ex.getRequestURI().getRawQuery()) : null;
            if (adminOut != null) {
                out = adminOut;
                type = "text/plain;charset=UTF-8";
            } else if (uploads.containsKey(path) && "GET".equals(ex.getRequestMethod())) {
                out = uploads.get(path);
                type = path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (!path.startsWith(REST) || routeKey(path.substring(REST.length())) == null) {
                status = 404;
                out = ("{\"code\":404,\"msg\":\"no such route: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
                System.out.println("stubserver: 404 " + ex.getRequestMethod() + " " + rawPath);
            } else {
                Req q = new Req();
                String sub = path.substring(REST.length());
                q.path = routeKey(sub);
                q.method = ex.getRequestMethod();
                q.query = ex.getRequestURI().getRawQuery();
                q.requestHeaders = ex.getRequestHeaders();
                q.responseHeaders = ex.getResponseHeaders();
                parseBody(q, ex.getRequestHeaders().getFirst("Content-Type"), in);
                if (q.path.endsWith("/*")) {
                    q.body.addProperty("id", sub.substring(sub.lastIndexOf('/') + 1));
                }
                JsonObject answer;
                synchronized (StubServer.class) {
                    answer = handle(q);
                }
                if (q.html != null) {
                    type = "text/html;charset=UTF-8";
                    out = q.html.getBytes(StandardCharsets.UTF_8);
                } else {
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(res(0, "系统异常：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The route for a path: itself, or "parent/*" when the last segment is a parameter. */
    static String routeKey(String sub) {
        if (sub.endsWith("/")) {
            sub = sub.substring(0, sub.length() - 1);
        }
        if (routes.containsKey(sub)) {
            return sub;
        }
        int slash = sub.lastIndexOf('/');
        String wild = slash < 0 ? null : sub.substring(0, slash) + "/*";
        return wild != null && routes.containsKey(wild) ? wild : null;
    }

    static JsonObject handle(Req q) throws Exception {
        if (!open.contains(q.path)) {
            String tn = q.requestHeaders.getFirst("tn");
            long[] t = tn == null ? null : tokens.get(tn);
            if (t == null || System.currentTimeMillis() - t[1] > tokenLifeMs) {
                if (t != null) {
                    tokens.remove(tn);
                }
                return res(CODE_TOKEN_EXPIRED, MSG_TOKEN_EXPIRED);
            }
            q.tn = tn;
            q.user = find("users", "user_bh", t[0]);
            if (q.user == null) {
                return res(CODE_TOKEN_EXPIRED, MSG_TOKEN_EXPIRED);
            }
        }
        try {
            return routes.get(q.path).handle(q);
        } catch (EquRoutes.Answer a) {
            return a.answer;
        }
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = is.read(b)) > 0) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    static void parseBody(Req q, String contentType, byte[] in) throws Exception {
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = null;
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
            for (Part part : multipart(in, boundary)) {
                if (part.filename != null) {
                    q.files.add(part);
                } else if ("JSON".equals(part.name)) {
                    q.body = parseObject(new String(part.data, StandardCharsets.UTF_8));
                } else {
                    q.body.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
        } else if (in.length > 0) {
            String text = new String(in, StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                formFields(q.body, text);
            } else {
                q.body = parseObject(text);
            }
        }
        if (q.query != null) {
            formFields(q.body, q.query);
        }
    }

    static void formFields(JsonObject into, String text) throws Exception {
        for (String kv : text.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                into.addProperty(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static JsonObject parseObject(String text) {
        JsonElement e = new JsonParser().parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> multipart(byte[] in, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < in.length && in[start] == '-' && in[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(in, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = param(line, "name");
                    part.filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(in, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    static String param(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /* ------------------------------------------------------------------ answers */

    static JsonObject res(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** {code:1, msg, response}; response may be a row, a list or null. */
    static JsonObject ok(String msg, JsonElement response) {
        JsonObject o = res(1, msg);
        if (response != null) {
            o.add("response", response);
        }
        return o;
    }

    static JsonObject ok(String msg) {
        return res(1, msg);
    }

    /** {code:1, response:[row]} — the app reads response[0]. */
    static JsonObject okOne(JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return ok("操作成功", a);
    }

    static JsonObject okList(List<JsonObject> rows) {
        return ok("操作成功", array(rows));
    }

    static JsonObject missing(String field) {
        return res(-1, "参数错误：缺少 " + field);
    }

    /* ------------------------------------------------------------------ data helpers */

    static JsonArray coll(String name) {
        JsonArray a = db.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            db.add(name, a);
        }
        return a;
    }

    static List<JsonObject> rows(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : coll(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    interface RowFilter {
        boolean matches(JsonObject row);
    }

    static List<JsonObject> where(String name, RowFilter filter) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(name)) {
            if (filter.matches(o)) {
                l.add(o);
            }
        }
        return l;
    }

    /** Rows whose key equals the value (compared as text, so 5 and "5" match). */
    static List<JsonObject> where(String name, String key, Object value) {
        String v = String.valueOf(value);
        return where(name, o -> v.equals(str(o, key)));
    }

    static JsonObject find(String name, String key, Object value) {
        if (value == null) {
            return null;
        }
        List<JsonObject> l = where(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static void insert(String name, JsonObject row) {
        coll(name).add(row);
    }

    static void remove(String name, JsonObject row) {
        coll(name).remove(row);
    }

    /** Next free number for an id field of a collection. */
    static long nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : rows(name)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, key)));
            } catch (Exception ignored) {
            }
        }
        return max + 1;
    }

    /** One page of rows: page starts at 1; page_size 0 means all. */
    static List<JsonObject> page(List<JsonObject> all, int page, int size) {
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<JsonObject> page(List<JsonObject> all, Req q) {
        return page(all, q.i("page"), q.i("page_size"));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** A copy holding only the given fields (for answers that show part of a row). */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (row.has(k)) {
                o.add(k, row.get(k).deepCopy());
            }
        }
        return o;
    }

    static JsonObject copy(JsonObject row) {
        return row.deepCopy();
    }

    static boolean isEmpty(JsonElement e) {
        return e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    static String str(JsonObject o, String k) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                    return String.valueOf((long) d);
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JsonObject o, String k, double def) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            if (o != null) {
                o.add(k, a);
            }
            return a;
        }
        return e.getAsJsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject()) {
                    l.add(e.getAsJsonObject());
                }
            }
        }
        return l;
    }

    static List<String> strs(JsonArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (!e.isJsonNull()) {
                    l.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
        }
        return l;
    }

    static JsonElement nul() {
        return JsonNull.INSTANCE;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    /** Sorts rows by a text field, newest (largest) first. */
    static List<JsonObject> newestFirst(List<JsonObject> l, String key) {
        List<JsonObject> c = new ArrayList<>(l);
        Collections.reverse(c); // equal times: the later-added row first
        Collections.sort(c, (a, b) -> String.valueOf(str(b, key)).compareTo(String.valueOf(str(a, key))));
        return c;
    }

    /** Stores an uploaded file and returns the path it is served under (the app prefixes the host). */
    static String store(Part p) {
        String path = "/upload/" + System.currentTimeMillis() + "_" + uploads.size() + "_" + (p.filename == null ? "file" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(path, p.data);
        return path;
    }

    /** Issues a new tn for the user and puts it in the "tn" response header. */
    static String issueToken(Req q, JsonObject user) {
        String tn = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(tn, new long[]{Long.parseLong(str(user, "user_bh")), System.currentTimeMillis()});
        q.responseHeaders.set("tn", tn);
        return tn;
    }

    /** Sends an SMS captcha (printed on stdout) and remembers it. */
    static String sms(String key, String phone) {
        String code = digits(6);
        captchas.put(key, code);
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }
}
