// Stand-in for the collect server's ActionData endpoints of the Aiolos analytics SDK (device init and
// register, login, push token, user tags, A/B tests), added to the CollectServer stand-in. It checks
// the signature and the ClientHeaderInfo header, keeps what each device sends and answers from it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST {base}DeviceInit, Register, LoginAction, Token, UpdateTag (signed: ts and sign = MD5 hex of
 * path + ts + ClientHeaderInfo + key) and ABTest. The body and the answer are AES text when the header
 * is; a device is known by the header's deviceID. Answers {"resultCode":"0","data":{...}}, or
 * resultCode "1001" bad signature, "1002" unreadable header, "1003" unreadable body, "1004" unknown
 * device.
 */
public class ActionDataServer {
    private static final String[] SIGNED = {"DeviceInit", "Register", "LoginAction", "Token", "UpdateTag"};

    /** What the server holds of one device. */
    public static class Device {
        /** Time (ms) of the first DeviceInit. */
        public long registered;
        /** Per session: seconds received in all, and the latest total. */
        public final Map<String, long[]> sessions = new LinkedHashMap<>();
        public final List<Long> accounts = new ArrayList<>();
        public final Map<String, String> tags = new LinkedHashMap<>();
        public final List<String> promoteInfo = new ArrayList<>();
        public String token;
        public int tokenType = -1;
    }

    private final CollectServer server;
    private final String key;
    /** Devices by deviceID. */
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** A/B tests by type + "_" + campaign name: status, then the groups' values. */
    private final Map<String, String[]> tests = new ConcurrentHashMap<>();
    /** Every request: "name" (endpoint), "resultCode", and "body" when it could read one. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    /** Adds the endpoints under base (e.g. "/ActionData/") to the server; key: the protocol's AES key. */
    public ActionDataServer(CollectServer server, String base, String key) {
        this.server = server;
        this.key = key;
        for (String name : SIGNED) {
            server.handle(base + name, exchange -> serve(exchange, name));
        }
        server.handle(base + "ABTest", exchange -> serve(exchange, "ABTest"));
    }

    /** Holds an A/B test: its status ("1" running and reported, "2"/"3" final) and its groups' values. */
    public void putTest(String type, String campaignName, String status, String... values) {
        String[] test = new String[values.length + 1];
        test[0] = status;
        System.arraycopy(values, 0, test, 1, values.length);
        tests.put(type + "_" + campaignName, test);
    }

    /** The requests to one endpoint with the given result code. */
    public List<JSONObject> requests(String name, String resultCode) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject request : requests) {
            if (name.equals(request.optString("name")) && resultCode.equals(request.optString("resultCode"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange, String name) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("ClientHeaderInfo");
        boolean encrypted = header != null && !header.startsWith("{");
        JSONObject request = new JSONObject();
        JSONObject answer = new JSONObject();
        try {
            request.put("name", name);
            String code = "0";
            JSONObject head = server.decodeHeader(header);
            String body = CollectServer.readBody(exchange);
            JSONObject json = null;
            if (!"ABTest".equals(name) && !signed(exchange, header)) {
                code = "1001";
            } else if (head == null || head.optString("deviceID").isEmpty()) {
                code = "1002";
            } else if (!"LoginAction".equals(name) && (json = readJson(body, encrypted)) == null) {
                code = "1003";
            } else {
                request.put("body", json);
                JSONObject data = answer(name, head, json);
                if (data == null) {
                    code = "1004";
                } else {
                    answer.put("data", data);
                }
            }
            answer.put("resultCode", code);
            request.put("resultCode", code);
            requests.add(request);
            CollectServer.respond(exchange, 200, encrypted ? server.aesEncrypt(answer.toString()) : answer.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private boolean signed(HttpExchange exchange, String header) throws Exception {
        Map<String, String> query = CollectServer.parseForm(exchange.getRequestURI().getRawQuery());
        String ts = query.get("ts");
        if (ts == null || query.get("sign") == null) {
            return false;
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((exchange.getRequestURI().getRawPath() + ts
                + (header == null ? "" : header) + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b));
        }
        return sign.toString().equals(query.get("sign"));
    }

    private JSONObject readJson(String body, boolean encrypted) {
        try {
            return new JSONObject(encrypted ? server.aesDecrypt(body) : body);
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer's data, or null for a device the server does not know. */
    private synchronized JSONObject answer(String name, JSONObject head, JSONObject body) throws Exception {
        String deviceId = head.getString("deviceID");
        JSONObject data = new JSONObject();
        if ("ABTest".equals(name)) {
            String[] test = tests.get(body.optString("type") + "_" + body.optString("campaignName"));
            String id = body.optString("deviceId", deviceId);
            CRC32 crc = new CRC32();
            crc.update((id + "/" + body.optString("type") + "/" + body.optString("campaignName")).getBytes(StandardCharsets.UTF_8));
            data.put("status", test == null ? "-1" : test[0]);
            data.put("value", test == null || test.length < 2 ? "" : test[1 + (int) (crc.getValue() % (test.length - 1))]);
            return data;
        }
        Device device = devices.get(deviceId);
        if ("DeviceInit".equals(name)) {
            boolean isNew = device == null;
            if (isNew) {
                device = new Device();
                device.registered = System.currentTimeMillis();
                devices.put(deviceId, device);
            }
            if (!body.optString("promoteHuawei").isEmpty()) {
                device.promoteInfo.add(body.getString("promoteHuawei"));
            }
            addStayTime(device, body.optJSONArray("list"));
            JSONObject initData = new JSONObject();
            initData.put("deviceRegister", String.valueOf(device.registered));
            initData.put("deviceUserType", isNew ? "1" : "2");
            initData.put("appUserType", appUserType(device));
            data.put("initdata", initData);
            return data;
        }
        if (device == null) {
            return null;
        }
        if ("Register".equals(name)) {
            addStayTime(device, body.optJSONArray("list"));
            long stay = 0;
            for (long[] session : device.sessions.values()) {
                stay += session[0];
            }
            data.put("stayTime", String.valueOf(stay));
            data.put("sessionCount", String.valueOf(device.sessions.size()));
        } else if ("LoginAction".equals(name)) {
            long account = head.optLong("accountID");
            if (!device.accounts.contains(account)) {
                device.accounts.add(account);
            }
            data.put("loginAccount", String.valueOf(account));
            data.put("appUserType", appUserType(device));
        } else if ("Token".equals(name)) {
            device.token = body.getString("token");
            device.tokenType = body.getInt("tokenType");
            data.put("token", device.token);
            data.put("tokenType", String.valueOf(device.tokenType));
        } else if ("UpdateTag".equals(name)) {
            device.tags.put(body.getString("key"), body.getJSONObject("value").getString("value"));
            StringBuilder userTag = new StringBuilder();
            for (Iterator<Map.Entry<String, String>> it = device.tags.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> tag = it.next();
                userTag.append(tag.getKey()).append('-').append(tag.getValue()).append(it.hasNext() ? "," : "");
            }
            data.put("userTag", userTag.toString());
        }
        return data;
    }

    /** "2" once the device has logged in with an account, "1" before. */
    private static String appUserType(Device device) {
        for (long account : device.accounts) {
            if (account != 0) {
                return "2";
            }
        }
        return "1";
    }

    /** Adds each row's seconds to its session and keeps the session's latest total. */
    private static void addStayTime(Device device, JSONArray rows) throws Exception {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            long[] session = device.sessions.get(row.getString("sessionID"));
            if (session == null) {
                session = new long[2];
                device.sessions.put(row.getString("sessionID"), session);
            }
            session[0] += row.getLong("seconds");
            session[1] = row.getLong("totalSeconds");
        }
    }
}
