// Stand-in for the app's REST backend, which can't be had here: an in-process HTTP server on
// 127.0.0.1 that checks each request's HMAC signature, keeps its registered users with their
// password and latest session token, and serves signed, AES-encrypted content from content.json
// beside this file. Billing answers unpaid unless a test calls giveDays.
package com.obtarel.dallah.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtarel.dallah.codec.RotationDecoder;
import com.obtarel.dallah.codec.RotationTables;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn {

    /** The registration secret that SplashScreenActivity signs with. */
    static final String REGISTRATION_SECRET = "HMAC_SECRET_PLACEHOLDER";
    /** How far a request's timestamp may be from the server's clock, in seconds. */
    static final long TIMESTAMP_WINDOW = 60;

    private static class User {
        String password;
        String token = "";
        int remainingDays;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private final Set<String> misanswered = new HashSet<>();
    private final JsonObject content;
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int nextUserId = 1;

    public BackendStandIn() throws IOException {
        content = new Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/backend/content.json")), StandardCharsets.UTF_8), JsonObject.class);
        // Port 0 lets the system pick a free port, which url() reads back; the server listens on
        // the loopback address only, and users, tokens and days live only in this object's maps,
        // so they are gone once it is dropped.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in and points the app's RestClient at it. */
    public static BackendStandIn startForApp() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        System.setProperty("dallah.baseUrl", backend.url());
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers every request whose path starts with the prefix with an HTTP error. */
    public synchronized void refuse(String pathPrefix) {
        refused.add(pathPrefix);
    }

    /** Signs every answer under the prefix wrongly. */
    public synchronized void misanswer(String pathPrefix) {
        misanswered.add(pathPrefix);
    }

    public synchronized void answerNormally() {
        refused.clear();
        misanswered.clear();
    }

    public synchronized int userCount() {
        return users.size();
    }

    /** Billing: only a test's own call gives a user a paid subscription. */
    public synchronized void giveDays(String userId, int days) {
        users.get(userId).remainingDays = days;
    }

    /** The key the app decrypts its credentials with, taken at run time from the app's own codec. */
    static String appKey() {
        return new RotationDecoder().decode(new String(new char[50]), RotationTables.shifts,
                RotationTables.directions).substring(0, 44);
    }

    static String sign(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The inverse of the app's AesDecryptor: "<length>,<text>" padded to a block. */
    public static String encrypt(String text, String key) throws Exception {
        // The IV is the key's first 16 bytes, and the text is prefixed with its length and
        // zero-filled to a multiple of 16 bytes: for "7", the plain text "1,7" (3 bytes) becomes
        // one 16-byte block.
        byte[] keyBytes = Base64.getDecoder().decode(key);
        byte[] plain = (text.length() + "," + text).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return Base64.getEncoder().encodeToString(
                cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));
    }

    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            synchronized (this) {
                // Refused prefixes are checked before answer() runs, so a refused call gets 403
                // and changes no user; any other exception, such as a missing parameter, turns
                // into 500.
                for (String prefix : refused) {
                    if (path.startsWith(prefix)) {
                        throw new Refusal("refused by the test");
                    }
                }
                body = answer(exchange.getRequestMethod(), path, params(exchange));
            }
        } catch (Refusal e) {
            status = 403;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                form.write(buffer, 0, n);
            }
        }
        String all = (query == null ? "" : query) + "&" + form.toString("UTF-8");
        Map<String, String> params = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private String answer(String method, String path, Map<String, String> p) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("/api/v1/timestamp")) {
            return "{\"timestamp\":" + now + "}";
        }
        if (path.equals("/api/v1/info")) {
            JsonObject info = new JsonObject();
            JsonObject versions = new JsonObject();
            versions.addProperty("A", content.get("android_version").getAsString());
            versions.addProperty("I", content.get("android_version").getAsString());
            info.add("versions", versions);
            info.add("ads", new JsonArray());
            return info.toString();
        }
        String ts = p.get("timestamp");
        // A missing timestamp or one more than 60 seconds from the server's clock gives 403; a
        // non-numeric one throws NumberFormatException and so gives 500.
        if (ts == null || Math.abs(Long.parseLong(ts) - now) > TIMESTAMP_WINDOW) {
            throw new Refusal("stale timestamp");
        }
        String purchaseId = p.get("purchase_id") == null || p.get("purchase_id").isEmpty() ? "NA" : p.get("purchase_id");
        JsonObject reply = new JsonObject();
        if (path.equals("/api/v3/users") && method.equals("POST")) {
            // Only registration is signed with the fixed secret; every later path checks against
            // that user's own password, and the request's "password" parameter carries the
            // signature.
            check(p, "POST+/v3/users+" + p.get("device_id") + "+" + p.get("client_type") + "+" + ts, REGISTRATION_SECRET);
            String userId = String.valueOf(nextUserId++);
            User user = new User();
            byte[] passwordBytes = new byte[32];
            random.nextBytes(passwordBytes);
            user.password = Base64.getEncoder().encodeToString(passwordBytes);
            users.put(userId, user);
            String id = encrypt(userId, user.password);
            String password = encrypt(user.password, appKey());
            reply.addProperty("id", id);
            reply.addProperty("password", password);
            reply.addProperty("hash", hash(path, id + password, REGISTRATION_SECRET));
            return reply.toString();
        }
        User user = users.get(p.get("user_id"));
        if (user == null) {
            throw new Refusal("unknown user");
        }
        String uid = p.get("user_id");
        if (path.equals("/api/v3/user/subscriptions") && method.equals("POST")) {
            check(p, "POST+/v3/user/subscriptions+" + uid + "+" + purchaseId + "+" + ts, user.password);
            byte[] tokenBytes = new byte[16];
            random.nextBytes(tokenBytes);
            // Each POST stores a new token, the first 32 hex digits of an HMAC over random bytes,
            // so /v2/subscriptions/token then answers status "2" for any earlier token.
            user.token = sign(Arrays.toString(tokenBytes), user.password).substring(0, 32);
            reply.addProperty("token", user.token);
            reply.addProperty("hash", hash(path, user.token, user.password));
        } else if (path.equals("/api/v3/user/subscriptions")) {
            check(p, "GET+/v3/user/subscriptions+" + uid + "+" + purchaseId + "+" + ts, user.password);
            JsonArray subscriptions = new JsonArray();
            // remainingDays stays 0 until giveDays is called, so the list comes back empty;
            // purchase_time is the time of this request.
            if (user.remainingDays > 0) {
                JsonObject subscription = new JsonObject();
                String purchaseTime = String.valueOf(now);
                subscription.addProperty("purchase_token", user.token);
                subscription.addProperty("purchase_time", purchaseTime);
                subscription.addProperty("remaining_days", String.valueOf(user.remainingDays));
                subscription.addProperty("hash", hash(path, user.token + "+" + purchaseTime + "+"
                        + user.remainingDays + "+" + ts, user.password));
                subscriptions.add(subscription);
            }
            reply.add("subscriptions", subscriptions);
        } else if (path.equals("/api/v2/subscriptions/token")) {
            check(p, "POST+/v2/subscriptions/token+" + uid + "+" + purchaseId + "+" + ts + "+" + p.get("token"), user.password);
            String status = user.token.equals(p.get("token")) ? "1" : "2";
            reply.addProperty("status", status);
            reply.addProperty("hash", hash(path, status + "+" + ts, user.password));
        } else if (path.equals("/api/v3/categories")) {
            String type = p.get("type");
            check(p, "GET+/v3/categories+" + uid + "+" + type + "+" + p.get("lang") + "+" + ts, user.password);
            JsonArray categories = language(p.get("lang")).getAsJsonObject("categories").getAsJsonArray(type);
            StringBuilder signed = new StringBuilder();
            for (JsonElement category : categories) {
                signed.append(signed.length() == 0 ? "" : "+").append(category.getAsJsonObject().get("id").getAsString())
                        .append("+").append(category.getAsJsonObject().get("title").getAsString());
            }
            reply.add("data", categories);
            reply.addProperty("hash", hash(path, signed.toString(), user.password));
        } else if (path.equals("/api/v3/points")) {
            check(p, "GET+/v3/points+" + uid + "+" + p.get("lang") + "+" + ts, user.password);
            encrypted(reply, path, language(p.get("lang")).getAsJsonArray("points"), user.password);
        } else if (path.startsWith("/api/v3/")) {
            String type = path.substring("/api/v3/".length());
            check(p, "GET+/v3/" + type + "+" + uid + "+" + p.get("category") + "+" + ts, user.password);
            JsonArray items = new JsonArray();
            // The category parameter is a comma-separated id list; ids with no items are skipped,
            // and a missing parameter throws and gives 500.
            for (String id : p.get("category").split(",")) {
                JsonArray categoryItems = content.getAsJsonObject("items").getAsJsonArray(id);
                if (categoryItems != null) {
                    items.addAll(categoryItems);
                }
            }
            encrypted(reply, path, items, user.password);
        } else {
            throw new Refusal("no such path");
        }
        return reply.toString();
    }

    /** Content in the asked language, or in English when the data file has none in it. */
    private JsonObject language(String lang) {
        JsonObject languages = content.getAsJsonObject("languages");
        return languages.has(lang) ? languages.getAsJsonObject(lang) : languages.getAsJsonObject("en");
    }

    private void encrypted(JsonObject reply, String path, JsonArray items, String password) throws Exception {
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", items);
        String data = encrypt(wrapper.toString(), password);
        reply.addProperty("data", data);
        reply.addProperty("hash", hash(path, data, password));
    }

    private String hash(String path, String text, String key) throws Exception {
        for (String prefix : misanswered) {
            if (path.startsWith(prefix)) {
                // Signing "+misanswered" after the text gives a hash that cannot match the one the
                // client computes over the text alone.
                return sign(text + "+misanswered", key);
            }
        }
        return sign(text, key);
    }

    private static void check(Map<String, String> p, String signedText, String key) throws Exception {
        if (!sign(signedText, key).equals(p.get("password"))) {
            throw new Refusal("signature mismatch");
        }
    }
}
