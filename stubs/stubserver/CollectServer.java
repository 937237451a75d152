// Stand-in for the collect server of the Aiolos analytics SDK (event upload and remote switches),
// a plain JDK HTTP server on this machine. It decodes what the SDK sends, keeps it, and answers
// from what it holds. More endpoints are added with handle(path, handler).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * POST /event: form field data = Base64 of gzip of the AES text of the report JSON; answers
 * {"status":"1"} when it could decode it, {"status":"0"} otherwise.
 * POST /switch: form field data = Base64 of gzip of {app_key, version, dvt}; answers the switch
 * states held (status = page tracking, crash_switch, anrSwitch, app_collect as "1"/"0"), or HTTP
 * 400 when it cannot read the request.
 */
public class CollectServer {
    private final HttpServer server;
    private final String key;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> switches = new ConcurrentHashMap<>();

    /** Decoded reports, in order of arrival. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Decoded switch requests. */
    public final List<JSONObject> switchRequests = new CopyOnWriteArrayList<>();
    /** Decoded ClientHeaderInfo of every request that carried one. */
    public final List<JSONObject> headers = new CopyOnWriteArrayList<>();
    /** Number of event uploads it could not decode. */
    public volatile int badReports;

    /** key: the protocol's AES key. */
    public CollectServer(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        handle("/event", this::event);
        handle("/switch", this::switchRequest);
        for (String name : Arrays.asList("status", "crash_switch", "anrSwitch", "app_collect")) {
            switches.put(name, false);
        }
        server.start();
    }

    /** The address of a path on this server, e.g. url("/event"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void handle(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a held switch: "status" (page tracking), "crash_switch", "anrSwitch" or "app_collect". */
    public void setSwitch(String name, boolean on) {
        switches.put(name, on);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            keepHeader(exchange);
            HttpHandler handler = handlers.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                respond(exchange, 404, "{}");
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            respond(exchange, 500, "{}");
        } finally {
            exchange.close();
        }
    }

    private void keepHeader(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("ClientHeaderInfo");
        JSONObject decoded = decodeHeader(header);
        if (decoded != null) {
            headers.add(decoded);
        }
    }

    /** The header JSON, plain or AES; null when absent or unreadable. */
    public JSONObject decodeHeader(String header) {
        if (header == null || header.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(header.startsWith("{") ? header : aesDecrypt(header));
        } catch (Exception e) {
            return null;
        }
    }

    private void event(HttpExchange exchange) throws IOException {
        try {
            String data = parseForm(readBody(exchange)).get("data");
            reports.add(new JSONObject(aesDecrypt(gunzipBase64(data))));
            respond(exchange, 200, "{\"status\":\"1\"}");
        } catch (Exception e) {
            badReports++;
            respond(exchange, 200, "{\"status\":\"0\"}");
        }
    }

    private void switchRequest(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(gunzipBase64(parseForm(readBody(exchange)).get("data")));
        } catch (Exception e) {
            respond(exchange, 400, "{}");
            return;
        }
        switchRequests.add(request);
        JSONObject answer = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
                answer.put(entry.getKey(), entry.getValue() ? "1" : "0");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        respond(exchange, 200, answer.toString());
    }

    static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The fields of a form body or query ("a=1&b=2"); null gives none. */
    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Base64 (line breaks allowed) of gzip, to text. */
    private static String gunzipBase64(String data) throws IOException {
        byte[] zipped = Base64.getMimeDecoder().decode(data);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private SecretKeySpec keySpec() {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    /** Base64 of a 16-byte IV followed by AES/CBC/PKCS5 cipher text, to text. */
    public String aesDecrypt(String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    public String aesEncrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
