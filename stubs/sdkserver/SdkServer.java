// Stand-in for the SDK's server (account, sign-in and billing service): a small HTTP server on
// loopback, built on the JDK's com.sun.net.httpserver, answering the paths that Api and
// MonitorRequest name in the envelope WanRequest reads.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * The SDK server stand-in: POST routes answer {"code":200,"msg":"ok","data":...}, a Refusal
 * answers {"code":400,"msg":...} and a Limit {"code":429,"msg":...}; GET (or POST) pages answer HTML.
 * Every POST must carry ?sign= over its form and the channel key. It keeps its users, the SMS
 * codes it sent and the tokens it gave in memory.
 */
public final class SdkServer {
    public static final int PORT = 18923;
    /** The clock the anti-addiction answers read; only a test's own call sets another. */
    public static Clock clock = Clock.systemUTC();
    /** The one channel it knows: channelId and channelKey of assets/WanConfig. */
    public static final String CHANNEL_ID = "1001";
    public static final String CHANNEL_KEY = "5f2b8c1e9d7a4b36";

    static final Logger LOG = Logger.getLogger("SdkServer");

    private static SdkServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** phone -> {code, purpose} of the last SMS code sent to it. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    public interface Handler {
        /** Returns the "data" of the envelope: JSONObject, JSONArray, String or null. */
        Object handle(Map<String, String> form) throws Refusal;
    }

    public interface Page {
        String html(Map<String, String> query);
    }

    /** A request the server refuses: answered {"code":400,"msg":msg}. */
    public static class Refusal extends Exception {
        public Refusal(String msg) {
            super(msg);
        }
    }

    /** A request made too often: answered {"code":429,"msg":msg}. */
    public static class Limit extends Refusal {
        public Limit(String msg) {
            super(msg);
        }
    }

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // One thread: the handlers run one at a time, so the in-memory state needs no more locking
        // than the accessors the tests call.
        http.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "SdkServer");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
    }

    /**
     * Starts the server once per JVM on 127.0.0.1:PORT with all its routes; later calls give the
     * running one.
     */
    public static synchronized SdkServer start() {
        if (running != null) {
            return running;
        }
        try {
            SdkServer server = new SdkServer();
            InitRoutes.register(server);
            UserRoutes.register(server);
            AntiRoutes.register(server);
            PayRoutes.register(server);
            WebRoutes.register(server);
            // The dispatcher thread takes its daemon flag from the thread that starts the server,
            // so starting it from a daemon thread keeps it from holding the JVM open.
            Thread starter = new Thread(server.http::start, "SdkServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = server;
            LOG.info("SDK server stand-in on " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The running server, or null. */
    public static synchronized SdkServer get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    /** A POST form route, path relative to the base without query, e.g. "pay/order". */
    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A GET text/html page, e.g. "page/pay". */
    public synchronized void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Serves the file as it is under files/ (a held update apk or patch); returns its URL. */
    synchronized String fileUrl(File file) {
        files.put("files/" + file.getName(), file);
        return baseUrl() + "files/" + file.getName();
    }

    /** The account a login token (user_info token) names; null when unknown. */
    public synchronized Account account(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Paths received so far, in order. */
    public synchronized List<String> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The last SMS code sent to the phone, or null; the codes go nowhere but the log and here. */
    public synchronized String lastCode(String phone) {
        String[] issued = codes.get(phone);
        return issued == null ? null : issued[0];
    }

    // ---------------------------------------------------------------- state, for the routes

    synchronized Account newAccount(String username, String password, String device) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        if (device != null && !device.isEmpty()) {
            account.devices.add(device);
        }
        accounts.add(account);
        LOG.info("registered " + account.uid + " " + username);
        return account;
    }

    /** Accounts registered or logged in on the device (random_id), oldest first. */
    synchronized List<Account> accountsOf(String device) {
        List<Account> list = new ArrayList<>();
        for (Account account : accounts) {
            if (device != null && account.devices.contains(device)) {
                list.add(account);
            }
        }
        return list;
    }

    /** The visitor account made on the device, or null. */
    synchronized Account visitorOf(String device) {
        for (Account account : accounts) {
            if (device != null && device.equals(account.visitorDevice)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account byUsername(String username) {
        for (Account account : accounts) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account byPhone(String phone) {
        for (Account account : accounts) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account byRememberToken(String rememberToken) {
        for (Account account : accounts) {
            if (rememberToken != null && rememberToken.equals(account.rememberToken)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the form's token, or a refusal when the token is unknown. */
    Account requireAccount(Map<String, String> form) throws Refusal {
        Account account = account(form.get("token"));
        if (account == null) {
            throw new Refusal("登录已失效，请重新登录");
        }
        return account;
    }

    /** A login: fresh token and remember token, the device and the login type noted. */
    synchronized void loggedIn(Account account, String device, int loginType) {
        account.token = newToken();
        account.rememberToken = newToken();
        account.loginType = loginType;
        if (device != null && !device.isEmpty()) {
            account.devices.add(device);
        }
        tokens.put(account.token, account);
    }

    /** Sends a 6-digit SMS code for the purpose ("login", "reset", "bind"): logged and kept. */
    synchronized String sendCode(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, purpose});
        LOG.info("SMS code to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** Uses up the phone's code when it matches and was sent for the purpose. */
    synchronized void checkCode(String phone, String code, String purpose) throws Refusal {
        String[] issued = codes.get(phone);
        if (issued == null || !issued[0].equals(code) || !issued[1].equals(purpose)) {
            throw new Refusal("验证码错误");
        }
        codes.remove(phone);
    }

    synchronized String randomDigits(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    synchronized String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A JSONObject of the key-value pairs, in order (a null value leaves its key out). */
    static JSONObject json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject(map);
    }

    static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** sign = md5 of the form's keys sorted, joined "k=v&k=v", followed by the channel key. */
    static String sign(Map<String, String> form) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(builder.append(CHANNEL_KEY).toString());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Handler handler;
        Page page;
        File file;
        synchronized (this) {
            requests.add(path);
            handler = routes.get(path);
            page = pages.get(path);
            file = files.get(path);
        }
        try {
            if (file != null) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                return;
            }
            // A page answers GET and POST alike (a form posted to it reads its query from the URL).
            if ("GET".equals(exchange.getRequestMethod()) || page != null) {
                if (page == null) {
                    send(exchange, 404, "text/html; charset=utf-8", "<html><body>404</body></html>");
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.html(query));
                }
                return;
            }
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            LOG.info("POST " + path + " " + form);
            JSONObject envelope = new JSONObject();
            if (handler == null) {
                envelope.put("code", 404).put("msg", "接口不存在：" + path);
            } else if (!sign(form).equals(query.get("sign"))) {
                envelope.put("code", 400).put("msg", "签名错误");
            } else {
                try {
                    Object data = handler.handle(form);
                    envelope.put("code", 200).put("msg", "ok");
                    if (data != null) {
                        envelope.put("data", data);
                    }
                } catch (Limit e) {
                    envelope.put("code", 429).put("msg", e.getMessage());
                } catch (Refusal e) {
                    envelope.put("code", 400).put("msg", e.getMessage());
                }
            }
            LOG.info("answer " + path + " " + envelope);
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString());
        } catch (Exception e) {
            LOG.warning("error on " + path + ": " + e);
            send(exchange, 500, "application/json; charset=utf-8", "{\"code\":500,\"msg\":\"服务器错误\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
