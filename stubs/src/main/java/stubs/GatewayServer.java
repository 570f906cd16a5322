// Stand-in for the logging gateway (log upload and remote config), which cannot be had here.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's API gateway, which cannot be had here: the tango log upload
 * (POST /tango/data/logs) and the tango remote config (GET /tango/config), on 127.0.0.1 at a free
 * port. It gunzips and parses what it is sent and keeps the logs, the resource and the
 * x-tr-signature header; it serves the remote config a test or a run sets, as the "data" string
 * of a gateway response. With a clock set, it rejects a signature whose time is more than five
 * minutes off its own clock with a 403 GW.4410 error carrying its time, encrypted with the app
 * secret as the gateway does (AES/GCM, key: the secret's first 16 characters, Base64 of IV and
 * cipher text). Point tango at it with -Dtango.gateway=<getUrl()>.
 */
public class GatewayServer {

    private static final long MAX_CLOCK_GAP = 5 * 60 * 1000L;

    private final HttpServer server;
    private final List<JsonObject> logs = new ArrayList<>();
    private JsonObject resource;
    private String signature;
    private int uploadCount;
    private int configRequestCount;
    private String config;
    private String secret;
    private long clockSkew;

    public GatewayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tango/data/logs", this::handleLogs);
        server.createContext("/tango/config", this::handleConfig);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The remote config (a TangoRemoteConfig as JSON) served from now on; null serves none. */
    public synchronized void setConfig(String remoteConfigJson) {
        config = remoteConfigJson;
    }

    /** Runs the gateway's clock skewMillis ahead of this machine's and checks signature times. */
    public synchronized void setClock(long skewMillis, String appSecret) {
        clockSkew = skewMillis;
        secret = appSecret;
    }

    public synchronized List<JsonObject> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized JsonObject getResource() {
        return resource;
    }

    public synchronized String getSignature() {
        return signature;
    }

    public synchronized int getUploadCount() {
        return uploadCount;
    }

    public synchronized int getConfigRequestCount() {
        return configRequestCount;
    }

    private synchronized void handleLogs(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, HttpURLConnection.HTTP_BAD_METHOD, error("GW.4050", "method not allowed"));
            return;
        }
        if (rejectedClock(exchange)) {
            return;
        }
        JsonObject request;
        try {
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, error("GW.4000", "bad body: " + e.getMessage()));
            return;
        }
        uploadCount++;
        resource = request.getAsJsonObject("resource");
        if (request.has("logs")) {
            for (JsonElement log : request.getAsJsonArray("logs")) {
                logs.add(log.getAsJsonObject());
            }
        }
        reply(exchange, HttpURLConnection.HTTP_OK, error("0", "success"));
    }

    private synchronized void handleConfig(HttpExchange exchange) throws IOException {
        readAll(exchange.getRequestBody());
        configRequestCount++;
        if (rejectedClock(exchange)) {
            return;
        }
        JsonObject response = error("0", "success");
        if (config != null) {
            response.addProperty("data", config);
        }
        reply(exchange, HttpURLConnection.HTTP_OK, response);
    }

    /**
     * Keeps the signature header; with a clock set, answers GW.4410 when the signature's time
     * ("millis|2|sign") is missing or more than five minutes off the gateway's clock.
     */
    private boolean rejectedClock(HttpExchange exchange) throws IOException {
        signature = exchange.getRequestHeaders().getFirst("x-tr-signature");
        if (secret == null) {
            return false;
        }
        long now = System.currentTimeMillis() + clockSkew;
        try {
            long signedAt = Long.parseLong(signature.substring(0, signature.indexOf('|')));
            if (Math.abs(signedAt - now) <= MAX_CLOCK_GAP) {
                return false;
            }
        } catch (Exception e) {
            // no readable time: rejected below
        }
        reply(exchange, HttpURLConnection.HTTP_FORBIDDEN, error("GW.4410", encrypt("{\"time\":" + now + "}")));
        return true;
    }

    private String encrypt(String plain) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    secret.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("error_code", code);
        response.addProperty("error_msg", message);
        return response;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
