// Stand-in for the account server that UserAccountStore posts its forms to (not rebuilt here).
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A plain account server on 127.0.0.1: keeps users, captchas and the codes it "sends" by SMS or
 * email in memory, and answers each mcd of UserAccountStore with the fields its handler reads.
 * Captcha answers and sent codes are printed and readable through captchaAnswer and sentCode.
 * Passwords arrive plain at registration and reset, and hashed (hex MD5 of the UTF-8 bytes, as
 * the app's InputValidator gives) at login, so login compares the hash of the stored password.
 */
public class AccountServer {
    public static final String PATH = "/webapp/RlkAccount/userCenter/api";

    /** When set, registration needs no SMS: getCode registers at once and answers phoneMessageClose 1. */
    public volatile boolean phoneMessageClose;
    /** How long a sent code is valid; a right code past it answers 6107. */
    public volatile long codeLifetimeMillis = 5 * 60 * 1000L;
    /** The model of the last reSendMessage (mcd 21022), or null before any. */
    public volatile String resendModel;

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111",
            "111001001001001", "111101111101111", "111101111001111"};

    private final HttpServer server;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();
    private final Map<String, String> resetKeys = new HashMap<>();
    private long nextUid = 10001;

    public static class User {
        public long uid;
        public String username, email, phone, phoneCountryCode, country, password, token;
        public long registerDate, lastLoginTime;
        public String phoneActivateStatus = "0", emailActivateStatus = "0";
    }

    private static class Code {
        final String value;
        final long expires;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /**
     * Starts a server on a free port of 127.0.0.1 and points the account client (ServerConfig's
     * system properties misdk.server.scheme, .host, .port) at it.
     */
    public static AccountServer start() throws IOException {
        AccountServer s = new AccountServer();
        s.server.start();
        System.setProperty("misdk.server.scheme", "http");
        System.setProperty("misdk.server.host", "127.0.0.1");
        System.setProperty("misdk.server.port", String.valueOf(s.port()));
        System.out.println("[AccountServer] listening on http://127.0.0.1:" + s.port() + PATH);
        return s;
    }

    /** Stops answering; the client keeps pointing here, so its requests then fail to connect. */
    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Adds a user whose given phone and email count as verified. */
    public synchronized User addUser(String username, String email, String phone, String phoneCountryCode,
                                     String password) {
        User u = create(username, email, phone, phoneCountryCode, null, password);
        u.phoneActivateStatus = empty(phone) ? "0" : "1";
        u.emailActivateStatus = empty(email) ? "0" : "1";
        return u;
    }

    /** The user with this username, email or phone, or null. */
    public synchronized User user(String name) {
        return any(name);
    }

    /** The answer of the captcha (or resend ticket) with this key, or null once used. */
    public synchronized String captchaAnswer(String key) {
        return captchas.get(key);
    }

    /** The last code sent to this phone number or email address, or null. */
    public synchronized String sentCode(String to) {
        return sent.get(to);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> f = parseForm(readAll(exchange.getRequestBody()));
        String mcd = f.getOrDefault("mcd", "");
        byte[] out;
        synchronized (this) {
            if ("21017".equals(mcd)) {
                String answer = String.format(Locale.US, "%04d", random.nextInt(10000));
                String key = newKey();
                captchas.put(key, answer);
                System.out.println("[AccountServer] captcha " + key + " (model " + f.get("model") + "): " + answer);
                exchange.getResponseHeaders().set("key", key);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                out = png(answer);
            } else {
                JsonObject r = answer(mcd, f, exchange);
                System.out.println("[AccountServer] mcd " + mcd + " -> " + r);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private JsonObject answer(String mcd, Map<String, String> f, HttpExchange exchange) {
        String phone = f.get("phone");
        String email = f.get("email");
        String username = f.get("username");
        switch (mcd) {
            case "21004": // getCode
                return getCode(f);
            case "21005": // validatePhone
                return result(byPhone(phone) != null ? 6104 : 6105);
            case "21006": // validateEmail
                return result(byEmail(email) != null ? 6111 : 1);
            case "21007": // validateUsername
                return result(byName(username) != null ? 6113 : 1);
            case "21008": // login
                return login(f);
            case "21011": { // findPassword: by username or email, code to the user's email
                if (!captchaOk(f)) {
                    return withData(6101, "uid", "");
                }
                User u = byName(username);
                u = u != null ? u : byEmail(username);
                if (u == null) {
                    return withData(6110, "uid", "");
                }
                if (empty(u.email)) {
                    return withData(6114, "uid", "");
                }
                send("reset:" + u.uid, u.email, "email");
                return withData(1, "uid", String.valueOf(u.uid));
            }
            case "21020": { // checkCode: the emailed reset code gives a key for modifyPw
                int code = checkCode("reset:" + f.get("uid"), f.get("code"), 6117, true);
                JsonObject r = result(code);
                if (code == 1) {
                    String key = newKey();
                    resetKeys.put(f.get("uid"), key);
                    r.addProperty("key", key);
                }
                return r;
            }
            case "21021": { // modifyPw
                User u = byUid(f.get("uid"));
                if (u == null) {
                    return result(6110);
                }
                String key = resetKeys.get(f.get("uid"));
                if (key == null || !key.equals(f.get("key"))) {
                    return result(6117);
                }
                if (weak(f.get("pw"))) {
                    return result(6106);
                }
                resetKeys.remove(f.get("uid"));
                u.password = f.get("pw");
                return result(1);
            }
            case "21023": { // reSendActiveEmail
                if (!captchaOk(f)) {
                    return result(6101);
                }
                User u = byEmail(email);
                if (u == null) {
                    return result(6114);
                }
                send("activate:" + u.uid, email, "email");
                return result(1);
            }
            case "21018": { // checkActiveCode
                int code = checkCode("activate:" + f.get("uid"), f.get("code"), 6117, true);
                if (code == 1) {
                    byUid(f.get("uid")).emailActivateStatus = "1";
                }
                return result(code);
            }
            case "21019": { // resetPwValidate: the checked code comes back for resetPassword
                if (byPhone(phone) == null) {
                    return withData(6105, "code", "");
                }
                int code = checkCode("sms1:" + phone, f.get("messageCode"), 6108, false);
                return withData(code, "code", code == 1 ? f.get("messageCode") : "");
            }
            case "21012": { // resetPassword
                User u = byPhone(phone);
                if (u == null) {
                    return result(6105);
                }
                int code = checkCode("sms1:" + phone, f.get("messageCode"), 6108, false);
                if (code != 1) {
                    return result(code);
                }
                if (weak(f.get("password"))) {
                    return result(6106);
                }
                codes.remove("sms1:" + phone);
                u.password = f.get("password");
                return result(1);
            }
            case "21025": // register, after the SMS code
                return register(f);
            case "21026": { // verifyPhoneCode
                User u = byUid(f.get("uid"));
                if (u == null) {
                    return result(6110);
                }
                int code = checkCode("sms4:" + phone, f.get("messageCode"), 6108, true);
                if (code == 1) {
                    u.phoneActivateStatus = "1";
                }
                return result(code);
            }
            case "21022": { // reSendMessage: a ticket that stands for a solved captcha
                resendModel = f.get("model");
                String key = newKey();
                captchas.put(key, key);
                exchange.getResponseHeaders().set("key", key);
                return result(1);
            }
            default:
                JsonObject r = result(13);
                r.addProperty("info", "unknown mcd " + mcd);
                return r;
        }
    }

    /** useType 3 registers (the phone must be free), any other sends a code to a known phone. */
    private JsonObject getCode(Map<String, String> f) {
        String phone = f.get("phone");
        String type = f.get("useType");
        int code = 1;
        int close = 0;
        if (!captchaOk(f)) {
            code = 6101;
        } else if ("3".equals(type)) {
            code = taken(f);
            if (code == 1 && !empty(f.get("password")) && weak(f.get("password"))) {
                code = 6106;
            }
            if (code == 1 && phoneMessageClose && !empty(f.get("username")) && !empty(f.get("password"))) {
                create(f.get("username"), f.get("email"), phone, f.get("phoneCountryCode"), f.get("country"),
                        f.get("password"));
                close = 1;
            }
        } else if (byPhone(phone) == null) {
            code = 6105;
        }
        if (code == 1 && close == 0) {
            send("sms" + type + ":" + phone, phone, "SMS");
        }
        JsonObject r = result(code);
        r.addProperty("phoneMessageClose", close);
        return r;
    }

    private JsonObject register(Map<String, String> f) {
        String phone = f.get("phone");
        String password = f.get("password");
        if (empty(phone) || empty(password) || empty(f.get("username"))) {
            JsonObject r = result(2014);
            r.addProperty("info", "phone, username and password are required");
            return r;
        }
        int code = checkCode("sms3:" + phone, f.get("messageCode"), 6108, false);
        if (code == 1) {
            code = taken(f);
        }
        if (code == 1 && weak(password)) {
            code = 6106;
        }
        if (code == 1) {
            codes.remove("sms3:" + phone);
            User u = create(f.get("username"), f.get("email"), phone, f.get("phoneCountryCode"), f.get("country"),
                    password);
            u.phoneActivateStatus = "1";
        }
        return result(code);
    }

    /** The user is found by username, email or phone; the password sent is the hash of the stored one. */
    private JsonObject login(Map<String, String> f) {
        User u = any(f.get("username"));
        if (u == null || !md5Hex(u.password).equals(f.get("password"))) {
            return result(6112);
        }
        long last = u.lastLoginTime;
        u.lastLoginTime = System.currentTimeMillis();
        u.token = newKey();
        JsonObject v = new JsonObject();
        v.addProperty("uid", u.uid);
        v.addProperty("username", u.username);
        v.addProperty("email", u.email);
        v.addProperty("phone", u.phone);
        v.addProperty("phoneCountryCode", u.phoneCountryCode);
        v.addProperty("country", u.country);
        v.addProperty("token", u.token);
        v.addProperty("registerDate", u.registerDate);
        v.addProperty("lastLoginTime", last == 0 ? "" : String.valueOf(last));
        v.addProperty("phoneActivateStatus", u.phoneActivateStatus);
        v.addProperty("emailActivateStatus", u.emailActivateStatus);
        v.addProperty("activeStatus", "1".equals(u.phoneActivateStatus) || "1".equals(u.emailActivateStatus) ? 1 : 0);
        JsonObject r = result(1);
        r.add("variables", v);
        return r;
    }

    private User create(String username, String email, String phone, String phoneCountryCode, String country,
                        String password) {
        User u = new User();
        u.uid = nextUid++;
        u.username = username;
        u.email = email;
        u.phone = phone;
        u.phoneCountryCode = phoneCountryCode;
        u.country = country;
        u.password = password;
        u.registerDate = System.currentTimeMillis();
        users.add(u);
        System.out.println("[AccountServer] user " + u.uid + " registered: " + username + ", " + email + ", " + phone);
        return u;
    }

    /** 6104, 6111 or 6113 when the form's phone, email or username is already registered, else 1. */
    private int taken(Map<String, String> f) {
        if (byPhone(f.get("phone")) != null) {
            return 6104;
        }
        if (byEmail(f.get("email")) != null) {
            return 6111;
        }
        return byName(f.get("username")) != null ? 6113 : 1;
    }

    /** Same rule as the app's forms: at least 6 characters, a lowercase letter and a digit. */
    private static boolean weak(String password) {
        return password == null || password.length() < 6 || !password.matches(".*[a-z].*")
                || !password.matches(".*\\d.*");
    }

    /** A captcha or ticket answers once, right or wrong. */
    private boolean captchaOk(Map<String, String> f) {
        String answer = f.get("key") == null ? null : captchas.remove(f.get("key"));
        return answer != null && answer.equals(f.get("imageCode"));
    }

    /**
     * Nothing is delivered in this stub, unlike a real account server, which would send the code
     * by SMS or email. The six-digit code is kept under its purpose key, such as "sms3:" plus the
     * phone number, with an expiry of now plus codeLifetimeMillis. It is also recorded by
     * recipient so that sentCode can return it, and printed to standard output.
     */
    private void send(String purpose, String to, String via) {
        String value = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(purpose, new Code(value, System.currentTimeMillis() + codeLifetimeMillis));
        sent.put(to, value);
        System.out.println("[AccountServer] " + via + " to " + to + ": code " + value);
    }

    /** 1 for the right code in time (removed if consume), 6107 for the right code too late, else wrong. */
    private int checkCode(String purpose, String value, int wrong, boolean consume) {
        Code c = codes.get(purpose);
        if (c == null || !c.value.equals(value)) {
            return wrong;
        }
        if (System.currentTimeMillis() > c.expires) {
            return 6107;
        }
        if (consume) {
            codes.remove(purpose);
        }
        return 1;
    }

    private User find(String value, Function<User, String> field) {
        if (empty(value)) {
            return null;
        }
        for (User u : users) {
            if (value.equals(field.apply(u))) {
                return u;
            }
        }
        return null;
    }

    private User byName(String v) {
        return find(v, u -> u.username);
    }

    private User byEmail(String v) {
        return find(v, u -> u.email);
    }

    private User byPhone(String v) {
        return find(v, u -> u.phone);
    }

    private User byUid(String v) {
        return find(v, u -> String.valueOf(u.uid));
    }

    private User any(String v) {
        User u = byName(v);
        u = u != null ? u : byEmail(v);
        return u != null ? u : byPhone(v);
    }

    private String newKey() {
        return String.format(Locale.US, "%016x", random.nextLong());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject result(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject withData(int code, String name, String value) {
        JsonObject r = result(code);
        JsonObject data = new JsonObject();
        data.addProperty(name, value);
        r.add("data", data);
        return r;
    }

    static String md5Hex(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.US, "%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The client writes key=value pairs joined by '&' and URL-encodes each value; values are
     * decoded, keys are taken as they are.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                f.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A grayscale PNG showing the digits in a 3x5 pixel font, 4x enlarged. */
    private static byte[] png(String digits) throws IOException {
        int scale = 4;
        int w = (digits.length() * 4 + 1) * scale;
        int h = 7 * scale;
        byte[] raw = new byte[h * (w + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x / scale - 1;
                int cy = y / scale - 1;
                boolean ink = cx >= 0 && cy >= 0 && cy < 5 && cx % 4 < 3
                        && DIGITS[digits.charAt(cx / 4) - '0'].charAt(cy * 3 + cx % 4) == '1';
                raw[y * (w + 1) + 1 + x] = (byte) (ink ? 0x20 : 0xF0);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
