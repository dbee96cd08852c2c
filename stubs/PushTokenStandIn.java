package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the talk service's push-token server (not the real one), written from the app's
 * TokenSyncListener: POST https://talk.service.example/app/regist and /app/unregist with the JSON
 * body {dvcId: push token, duid: device id, dvcType: "fcm", appVersion}. It checks the fields,
 * keeps the registered token per device (regist stores or replaces it, unregist removes it) and
 * answers a JSON object: {"result": "registered"|"unregistered", "duid": ...}, or status 400 with
 * {"error": ...} for a body it can't take.
 */
public final class PushTokenStandIn {
    public static final String HOST = "talk.service.example";
    /** The registered push token (dvcId) per device id (duid). */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private PushTokenStandIn() {
    }

    public static void install() {
        StandInServer.register(HOST, PushTokenStandIn::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean regist = "/app/regist".equals(path);
        if (!regist && !"/app/unregist".equals(path)) {
            StandInServer.answer(exchange, 404, "no such path");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.answer(exchange, 405, "POST only");
            return;
        }
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject body = new JSONObject(new String(UploadStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String token = body.getString("dvcId");
            String duid = body.getString("duid");
            if (!"fcm".equals(body.getString("dvcType")) || body.getString("appVersion").isEmpty()
                    || token.isEmpty() || duid.isEmpty()) {
                throw new JSONException("dvcId, duid, dvcType fcm and appVersion are required");
            }
            if (regist) {
                TOKENS.put(duid, token);
            } else {
                TOKENS.remove(duid, token);
            }
            answer.put("result", regist ? "registered" : "unregistered").put("duid", duid);
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject(Map.of("error", String.valueOf(e.getMessage())));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
