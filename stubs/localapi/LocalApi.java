package localapi;

/*
 * Stand-in for the app's own HTTP API server (/cms/..., /ims/..., the ad config, and the older version's /v1/...),
 * which cannot be had. It serves the endpoints that the app's Retrofit interfaces call, computing each answer from
 * the small data set beside it (data.json: channels with their daily schedule, titles with episodes, pages, filters,
 * VIP packages, FAQ, ad places, the latest app version) and from what clients stored (users, comments, likes,
 * feedback, orders...).
 *
 * Protocol, as the app's client code speaks it:
 * - v1.2 POST bodies come sealed as {"data": base64(AES-CBC(json)), "encode": "v1"} (apiservice ParamsBuilder);
 *   their answers are sealed the same way and unsealed by DataEncryptInterceptor: the config answer with the
 *   config key, every other one with the secret key that the config answer hands out (setting.app_scret_key).
 * - other calls send query parameters, a plain JSON body or a form; answers are plain JSON.
 * Payment never completes here: orders stay unpaid. Start with LocalApi.start(), which returns the base URL
 * (the value of the livetv.server system property), and stop with LocalApi.stop().
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LocalApi {

    /** Key and IV of the config answer (RequestExtension.aesKey, DataEncryptInterceptor.getAesIv()). */
    static final String CONFIG_KEY = "CONFIG_KEY_PLACEHOLDER";
    static final String RESPONSE_IV = "q@7m*d3e4pk5c3wd";
    /** What AESUtil.createKey pads a short key with. */
    private static final String KEY_PADDING = "YOUR_KEY_PADDING";

    private static HttpServer server;
    private static Routes routes;
    private static int lastPort;

    private LocalApi() {
    }

    /** Starts the server on a free localhost port and returns its base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() {
        if (server == null) {
            try {
                routes = new Routes(loadData());
                // a restart takes the port it had before, so clients built with the old base URL still reach it
                try {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
                } catch (IOException taken) {
                    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
                lastPort = server.getAddress().getPort();
                server.createContext("/", LocalApi::handle);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "localapi");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("local API server did not start", e);
            }
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("livetv.server", url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            routes = null;
            System.clearProperty("livetv.server");
        }
    }

    /** The last SMS code sent to a number: this server's stand-in for the phone that receives it. */
    public static synchronized String smsCode(String mobile) {
        return routes == null ? null : routes.smsCodes.get(mobile);
    }

    static JsonObject loadData() throws IOException {
        try (InputStream in = LocalApi.class.getResourceAsStream("/localapi/data.json")) {
            if (in == null) throw new IOException("localapi/data.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Req req = read(ex);
            Routes r;
            synchronized (LocalApi.class) {
                r = routes;
            }
            Object answer = null;
            if (r != null) {
                synchronized (r) {
                    answer = r.answer(req);
                    if (answer instanceof JsonObject) {
                        JsonObject body = (JsonObject) answer;
                        if (req.sealed && body.has("data") && !body.get("data").isJsonNull()) {
                            String key = req.path.endsWith("/cms/v1.2/config") ? CONFIG_KEY : r.secretKey;
                            body.addProperty("data", seal(body.get("data").toString(), key, RESPONSE_IV));
                            body.addProperty("encode", "v1");
                        }
                        answer = body.toString().getBytes(StandardCharsets.UTF_8);
                    } else if (answer instanceof String) {
                        type = "text/html; charset=utf-8";
                        answer = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    } else if (answer != null) {
                        type = "image/png";
                    }
                }
            }
            if (answer == null) {
                status = 404;
                out = "{\"err_code\":404,\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                out = (byte[]) answer;
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"err_code\":500,\"error\":" + new JsonPrimitive(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A request as the app sends it, with its parameters gathered from the query, the form or the (unsealed) body. */
    static final class Req {
        String method;
        String path;
        String base;
        String token;
        boolean sealed;
        byte[] raw;
        final Map<String, JsonElement> params = new LinkedHashMap<>();

        String str(String key, String def) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) return def;
            if (e.isJsonArray()) return e.getAsJsonArray().size() == 0 ? def : e.getAsJsonArray().get(0).getAsString();
            return e.getAsString();
        }

        long num(String key, long def) {
            try {
                String s = str(key, null);
                return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        JsonArray list(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) return new JsonArray();
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            a.add(e);
            return a;
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) auth = ex.getRequestHeaders().getFirst("token");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (auth == null && cookie != null) {
            // the app's session cookie is its user token (UserInstance.getSessionId)
            for (String c : cookie.split(";")) if (c.trim().startsWith("sessionid=")) auth = c.trim().substring(10);
        }
        if (auth != null && auth.startsWith("Bearer ")) auth = auth.substring(7);
        req.token = auth;
        addForm(req.params, ex.getRequestURI().getRawQuery());
        req.raw = readAll(ex.getRequestBody());
        String ctype = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(req.raw, StandardCharsets.UTF_8).trim();
        if (ctype != null && ctype.startsWith("multipart/")) return req;
        if (text.startsWith("{")) {
            JsonObject body = readObject(text);
            if (body.has("encode") && "v1".equalsIgnoreCase(body.get("encode").getAsString()) && body.has("data")) {
                req.sealed = true;
                String plain = unsealRequest(body.get("data").getAsString());
                if (plain != null) body = readObject(plain);
            } else {
                req.sealed = req.path.contains("v1.2") && "POST".equals(req.method);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) req.params.put(e.getKey(), e.getValue());
        } else if (!text.isEmpty()) {
            addForm(req.params, text);
        }
        return req;
    }

    /** Reads a JSON object whose repeated keys (ParamsBuilder.build() writes one per list item) become arrays. */
    static JsonObject readObject(String text) throws IOException {
        JsonObject obj = new JsonObject();
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            put(obj, name, JsonParser.parseReader(reader));
        }
        reader.endObject();
        return obj;
    }

    private static void put(JsonObject obj, String name, JsonElement value) {
        JsonElement old = obj.get(name);
        if (old == null) {
            obj.add(name, value);
        } else {
            JsonArray arr;
            if (old.isJsonArray()) {
                arr = old.getAsJsonArray();
            } else {
                arr = new JsonArray();
                arr.add(old);
            }
            arr.add(value);
            obj.add(name, arr);
        }
    }

    private static void addForm(Map<String, JsonElement> params, String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        JsonObject obj = new JsonObject();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            put(obj, k, new JsonPrimitive(v));
        }
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) params.put(e.getKey(), e.getValue());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** The key pairs the app's parameter builders seal request bodies with. */
    private static String[][] requestKeys() {
        return new String[][]{
                {com.galmevel.apiservice.AesData.encryKey, com.galmevel.apiservice.AesData.iv},
                {com.galmevel.common.base.architecture.AesData.INSTANCE.getEncryKey(),
                        com.galmevel.common.base.architecture.AesData.INSTANCE.getIv()},
                {"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"}};
    }

    private static String unsealRequest(String data) {
        for (String[] k : requestKeys()) {
            try {
                String plain = unseal(data, k[0], k[1]);
                if (plain.trim().startsWith("{")) return plain;
            } catch (Exception ignored) {
                // not this key
            }
        }
        return null;
    }

    /** The app's key derivation (AESUtil.createKey): pad to 16 characters, then keep the first 16. */
    static byte[] key16(String s) {
        String k = s == null ? "" : s;
        if (k.length() < 16) k = k + KEY_PADDING.substring(0, 16 - k.length());
        return k.substring(0, 16).getBytes(StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key16(key), "AES"), new IvParameterSpec(key16(iv)));
        return c;
    }

    static String seal(String plain, String key, String iv) throws Exception {
        byte[] enc = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(enc);
    }

    static String unseal(String data, String key, String iv) throws Exception {
        byte[] dec = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getMimeDecoder().decode(data));
        return new String(dec, StandardCharsets.UTF_8);
    }

    // ---- small JSON helpers used by Routes ----

    static final Gson GSON = new Gson();

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object o : (List<?>) v) a.add(json(o));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject ok(Object data) {
        return obj("err_code", 0, "data", data);
    }

    static JsonObject fail(int code, String message) {
        return obj("err_code", code, "error", message, "err_msg", message);
    }

    static Map<String, Object> map() {
        return new HashMap<>();
    }
}
