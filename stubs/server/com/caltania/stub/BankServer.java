package com.caltania.stub;

/*
 * Stand-in for the bank's server (package com.caltania.stub, test source root stubs/server).
 *
 * Replaces:
 *  - the service at https://app.service.example/mo/rs/<path> (NetworkClient.buildServiceUrl): here an
 *    HTTPS server (com.sun.net.httpserver.HttpsServer) on a loopback port, certificate for
 *    *.service.example that also names localhost and 127.0.0.1 (key store stubs/server/server.p12);
 *  - the CMS at the start-up's settings.cmsApiUrl + post|page|branch|code_maintenance|gift|
 *    redemption_centre|tutorial?filter[lang]=en|id: a plain HTTP server on a second loopback port
 *    (the app's CMSModel uses its own plain Volley queue), answering a top-level JSON array.
 * Data: ONE file, stubs/server/data.json, read by path from the project root (or -Ddh.stub.dir=<dir>);
 * held in memory while running and changed only there. Field names are the JSON names the app's
 * models read by Gson reflection.
 *
 * What it can't do: the X-PC-M-META-INFO header (device, session tokens, credentials u/p/n/pp/npp) is
 * AES-encrypted under a key that travels RSA-sealed with the bank's public key (NetworkClient), so the
 * stand-in cannot open it and cannot check a password or PIN that travels only there. It reads only
 * the plain X-PC-M-APP-VERSION header (app version check of app/startup -> statusCode "401").
 *
 * Responses are UTF-8 with Content-Type "application/json" and no charset: GsonRequest and CMSModel
 * decode as ISO-8859-1 (Volley's default) and turn the text back into UTF-8 bytes themselves.
 *
 * Tests: BankServer s = BankServer.startForTests(); ... s.stop();  (sets dh.service.url and the JVM
 * trust store properties; call it before anything builds an SSLContext).  Command line:
 * java -cp target/test-classes:<gson jar> com.caltania.stub.BankServer [httpsPort [cmsPort]]
 * New endpoints: add a line to the map in the constructor (service path -> handler); the areas' handlers
 * live beside this file (AccountService, BankingService, LoyaltyService, ApplicationService, WalletService), each
 * with a static register(BankServer). A handler answers JSON, or sets Request.reply (raw bytes such
 * as a PDF) and returns null. Multipart bodies (MultipartRequest) arrive as Request.parts, their text
 * parts also as string fields of Request.body.
 * OTP codes: issueOtp/checkOtp/resendOtp below; the last code issued is printed and lastOtp() gives it.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BankServer {
    /** Password of server.p12, truststore.p12 and the app's BKS trust store res/raw/twenty_three_caltania. */
    public static final String STORE_PASSWORD = "abc123";
    public static final String SERVICE_PATH = "/mo/rs/";
    public static final String CMS_PATH = "/cms/";
    public static final int MAX_OTP_FAILS = 3, MAX_OTP_REGENS = 3;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** One service endpoint: gets the server (data, helpers) and the request, returns the JSON answer. */
    public interface Handler {
        JsonObject handle(BankServer server, Request request) throws Exception;
    }

    /** What a handler sees of a request. */
    public static final class Request {
        public final JsonObject body;
        public final Map<String, String> query, headers = new HashMap<>();
        /** Parts of a multipart/form-data body by name (empty otherwise). */
        public final Map<String, Part> parts = new LinkedHashMap<>();
        /** Set by a handler that answers raw bytes, a PDF (it then returns null). */
        public byte[] reply;

        Request(JsonObject body, Map<String, String> query) {
            this.body = body; this.query = query;
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String name, fileName, contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name; this.fileName = fileName; this.contentType = contentType; this.data = data;
        }

        public String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The data file's content, the server's state; handlers change it under synchronized (server). */
    public final JsonObject data;
    /** Service path (after /mo/rs/) -> handler. */
    public final Map<String, Handler> service = new HashMap<>();
    private final Path dir;
    private final AtomicLong refNo = new AtomicLong(1000);
    private final Map<String, JsonObject> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String lastOtp;
    private HttpsServer https;
    private HttpServer cms;
    private ExecutorService executor;

    public BankServer() throws IOException {
        dir = Paths.get(System.getProperty("dh.stub.dir", "stubs/server"));
        data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        service.put("app/startup", BankServer::startUp);
        service.put("wallet/getWalletGenericCode", BankServer::walletGenericCode);
        AccountService.register(this);
        BankingService.register(this);
        LoyaltyService.register(this);
        ApplicationService.register(this);
        WalletService.register(this);
    }

    // ---------------------------------------------------------------- endpoints

    /** GET app/startup -> main.models.StartUpResponse. */
    static JsonObject startUp(BankServer s, Request r) {
        String version = s.appVersion(r);
        String min = s.data.getAsJsonObject("app").get("minAppVersion").getAsString();
        if (version != null && compareVersions(version, min) < 0) {
            return s.status("401", "App version " + version + " is no longer supported");
        }
        JsonObject res = s.ok();
        JsonObject settings = s.data.getAsJsonObject("settings").deepCopy();
        settings.addProperty("cmsApiUrl", s.cmsUrl());
        res.add("settings", settings);
        res.add("welcomeView", s.data.get("welcomeView").deepCopy());
        res.add("customerNotices", s.data.get("customerNotices").deepCopy());
        for (String list : new String[] {"workingCountries", "passportIssueCountries", "phoneCountries"}) {
            res.add(list, s.data.get(list).deepCopy());
        }
        JsonArray versions = new JsonArray();
        for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("genericCodes").entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("appId", "DH");
            v.addProperty("category", e.getKey());
            v.add("version", e.getValue().getAsJsonObject().get("version"));
            versions.add(v);
        }
        res.add("genericCodeVersion", versions);
        return res;
    }

    /** POST wallet/getWalletGenericCode {typeList:[category...]} -> wallet.models.WalletGenericCode. */
    static JsonObject walletGenericCode(BankServer s, Request r) {
        JsonElement types = r.body.get("typeList");
        if (types == null || !types.isJsonArray()) {
            return s.status("3", "typeList is missing");
        }
        JsonObject codes = s.data.getAsJsonObject("genericCodes");
        JsonObject res = s.ok();
        for (JsonElement type : types.getAsJsonArray()) {
            JsonObject table = codes.getAsJsonObject(type.getAsString());
            if (table == null) {
                return s.status("3", "Unknown code type " + type.getAsString());
            }
            res.add(table.get("field").getAsString(), table.get("codes").deepCopy());
        }
        return res;
    }

    /** CMS: path (post, page, ...) and filter[lang] -> the array for that language (en if none for it). */
    JsonArray cmsContent(String path, String lang) {
        JsonObject byLang = data.getAsJsonObject("cms").getAsJsonObject(path);
        if (byLang == null) return null;
        JsonElement list = byLang.get(lang == null ? "en" : lang);
        return (list != null ? list : byLang.get("en")).getAsJsonArray().deepCopy();
    }

    // ---------------------------------------------------------------- helpers for handlers

    /** Success wrapper (common.models.ResponseObject fields). */
    public JsonObject ok() {
        JsonObject o = status("0", "");
        o.addProperty("resultCode", "R0000");
        return o;
    }

    /** Any other status: "3" invalid input, "401" expired app/session, "103" timeout, "402" bad registration. */
    public JsonObject status(String statusCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", statusCode);
        o.addProperty("statusMessage", message);
        o.addProperty("rToken", "");
        o.addProperty("refNo", "SR" + refNo.incrementAndGet());
        o.addProperty("resultCode", "");
        o.addProperty("retryAllowed", false);
        return o;
    }

    /** A new reference number with the given prefix (unique while the server runs). */
    public String newRef(String prefix) {
        return prefix + refNo.incrementAndGet();
    }

    /** Today and other dates in the app's form (DateSerializer: yyyy/MM/dd). */
    public static String day(LocalDate d) {
        return d == null ? "" : d.format(DAY);
    }

    public static LocalDate parseDay(String text) {
        if (text == null || text.isBlank()) return null;
        try {
            return LocalDate.parse(text.trim().substring(0, 10).replace('-', '/'), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A request's text field ("" when absent). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** A request's amount (numbers or text like "1,234.50"); null when absent or not a number. */
    public static BigDecimal dec(JsonObject o, String key) {
        try {
            String t = str(o, key).replace(",", "");
            return t.isEmpty() ? null : new BigDecimal(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- OTP codes

    /** Issues a new 6-digit code for (actionCode, ref) and prints it; the one checkOtp accepts. */
    public String issueOtp(String action, String ref) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("code", code);
        o.addProperty("fails", 0);
        o.addProperty("regens", 0);
        otps.put(ref, o);
        lastOtp = code;
        System.out.println("[bank stand-in] OTP " + action + " for " + ref + ": " + code);
        return code;
    }

    /** For tests: the last code issued. */
    public String lastOtp() { return lastOtp; }

    /**
     * Checks a code (OtpVerification answer). Right: null (the code is used up). Wrong: "303" with
     * retryAllowed while fewer than MAX_OTP_FAILS, then "303" without retry (the code is dropped);
     * no code for the reference: "3".
     */
    public JsonObject checkOtp(String action, String ref, String code) {
        JsonObject o = otps.get(ref);
        if (o == null || !action.equals(o.get("action").getAsString())) {
            return otpAnswer(status("3", "No verification code was sent for " + ref), ref, false, false);
        }
        if (o.get("code").getAsString().equals(code)) {
            otps.remove(ref);
            return null;
        }
        int fails = o.get("fails").getAsInt() + 1;
        o.addProperty("fails", fails);
        boolean retry = fails < MAX_OTP_FAILS;
        if (!retry) otps.remove(ref);
        return otpAnswer(status("303", "Wrong verification code"), ref, retry,
                retry && o.get("regens").getAsInt() < MAX_OTP_REGENS);
    }

    /** app/resendOtp: a new code for a reference that has one (up to MAX_OTP_REGENS times). */
    public JsonObject resendOtp(String action, String ref) {
        JsonObject o = otps.get(ref);
        if (o == null || !action.equals(o.get("action").getAsString())) {
            return otpAnswer(status("3", "No verification code was sent for " + ref), ref, false, false);
        }
        int regens = o.get("regens").getAsInt();
        if (regens >= MAX_OTP_REGENS) {
            return otpAnswer(status("3", "No more codes can be sent"), ref, true, false);
        }
        issueOtp(action, ref);
        otps.get(ref).addProperty("regens", regens + 1);
        return otpAnswer(ok(), ref, true, regens + 1 < MAX_OTP_REGENS);
    }

    /** The OtpVerification fields of an answer. */
    public JsonObject otpAnswer(JsonObject res, String ref, boolean retry, boolean regen) {
        res.addProperty("refNo", ref);
        res.addProperty("retryAllowed", retry);
        res.addProperty("regenAllowed", regen);
        res.addProperty("verified", "0".equals(res.get("statusCode").getAsString()));
        return res;
    }

    /** version from the plain X-PC-M-APP-VERSION header (JSON of common.models App), or null. */
    String appVersion(Request r) {
        String h = r.headers.get("x-pc-m-app-version");
        try {
            JsonElement v = h == null ? null : JsonParser.parseString(h).getAsJsonObject().get("version");
            return v == null ? null : v.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts both servers on 127.0.0.1; port 0 = a free port. */
    public BankServer start(int httpsPort, int cmsPort) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bank-stand-in");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext(SERVICE_PATH, this::serveService);
        https.setExecutor(executor);
        cms = HttpServer.create(new InetSocketAddress(lo, cmsPort), 0);
        cms.createContext(CMS_PATH, this::serveCms);
        cms.setExecutor(executor);
        https.start();
        cms.start();
        return this;
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (cms != null) cms.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int httpsPort() { return https.getAddress().getPort(); }
    public int cmsPort() { return cms.getAddress().getPort(); }
    /** Value for -Ddh.service.url (the app appends the path). */
    public String serviceUrl() { return "https://localhost:" + httpsPort() + SERVICE_PATH; }
    /** settings.cmsApiUrl of the start-up answer (the app appends post, page, ...). */
    public String cmsUrl() { return "http://127.0.0.1:" + cmsPort() + CMS_PATH; }

    /**
     * For tests: points the JVM's default trust at stubs/server/truststore.p12 (the "device" trust, used
     * where a connection ends up on the platform default), starts on free ports and sets dh.service.url.
     */
    public static BankServer startForTests() throws Exception {
        BankServer s = new BankServer();
        System.setProperty("javax.net.ssl.trustStore", s.dir.resolve("truststore.p12").toAbsolutePath().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        s.start(0, 0);
        System.setProperty("dh.service.url", s.serviceUrl());
        return s;
    }

    public static void main(String[] args) throws Exception {
        BankServer s = new BankServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Bank stand-in running (Ctrl-C to stop)");
        System.out.println("  service: " + s.serviceUrl() + "   (app: -Ddh.service.url=" + s.serviceUrl() + ")");
        System.out.println("  CMS:     " + s.cmsUrl());
        System.out.println("  trust:   " + s.dir.resolve("truststore.p12").toAbsolutePath() + " (PKCS12, " + STORE_PASSWORD + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serveService(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(SERVICE_PATH.length());
            Handler h = service.get(path);
            if (h == null) {
                send(ex, 404, status("404", "No such service: " + path));
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Part> parts = type.startsWith("multipart/") ? multipart(raw, type) : Map.of();
            String text = parts.isEmpty() ? new String(raw, StandardCharsets.UTF_8).trim() : "";
            JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            Request r = new Request(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), query(ex));
            r.parts.putAll(parts);
            parts.values().stream().filter(p -> p.fileName == null).forEach(p -> r.body.addProperty(p.name, p.text()));
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            JsonObject answer;
            synchronized (this) {
                answer = h.handle(this, r);
            }
            if (answer == null) {
                ex.getResponseHeaders().set("Content-Type", "application/pdf");
                byte[] bytes = r.reply == null ? new byte[0] : r.reply;
                ex.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            send(ex, 500, status("999", String.valueOf(e)));
        }
    }

    private void serveCms(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CMS_PATH.length());
            JsonArray list;
            synchronized (this) {
                list = cmsContent(path, query(ex).get("filter[lang]"));
            }
            send(ex, list == null ? 404 : 200, list == null ? new JsonArray() : list);
        } catch (Exception e) {
            send(ex, 500, new JsonArray());
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** Splits a multipart/form-data body (boundary from the Content-Type) into its parts. */
    static Map<String, Part> multipart(byte[] raw, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String b = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(raw, StandardCharsets.ISO_8859_1); // 1 char = 1 byte
        String sep = "--" + b;
        for (int at = all.indexOf(sep); at >= 0; ) {
            int start = at + sep.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + sep, start);
            if (next < 0) break;
            String chunk = all.substring(start + 2, next);
            int split = chunk.indexOf("\r\n\r\n");
            String head = chunk.substring(0, Math.max(split, 0));
            byte[] data = chunk.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            String file = head.matches("(?is).*filename=\".*") ? head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1") : null;
            String ct = head.matches("(?is).*content-type:.*") ? head.replaceAll("(?is).*content-type:\\s*([^\r\n]*).*", "$1") : "text/plain";
            parts.put(name, new Part(name, file, ct, data));
            at = next + 2;
        }
        return parts;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
