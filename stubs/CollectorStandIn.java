package stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the log collector (not the real service): serves POST /_store on host
 * log-collector.example, where the logging SDK sends its logs (gzip JSON: an array of log objects)
 * and the login SDK its reports (plain JSON: one object), and on the login SDK's own collector host
 * {@link #LOGIN_SDK_HOST}. Every log must be a JSON object with a
 * "body" string. Valid posts answer 200 and their logs are kept in {@link #received()}; a body that
 * is not such JSON answers 400 and nothing is kept. {@link #failWith(int)} makes it answer that
 * status instead (e.g. 503) without keeping anything, {@link #setDown(boolean)} makes it drop the
 * connection without an answer, as if the collector were unreachable.
 */
public final class CollectorStandIn {
    public static final String HOST = "log-collector.example";
    public static final String LOGIN_SDK_HOST = "nelo2-col.navercorp.com";

    private static final List<JSONObject> RECEIVED = new ArrayList<>();
    private static int posts;
    private static volatile int failStatus;
    private static volatile boolean down;

    private CollectorStandIn() {
    }

    /** Registers the collector with StandInServer for both hosts and clears its state. */
    public static void install() {
        reset();
        StandInServer.register(HOST, CollectorStandIn::handle);
        StandInServer.register(LOGIN_SDK_HOST, CollectorStandIn::handle);
    }

    public static synchronized void reset() {
        RECEIVED.clear();
        posts = 0;
        failStatus = 0;
        down = false;
    }

    /** The logs received so far, oldest first. */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<>(RECEIVED);
    }

    /** How many posts arrived, answered or not. */
    public static synchronized int posts() {
        return posts;
    }

    /** Answer every post with this status (0: answer normally). */
    public static void failWith(int status) {
        failStatus = status;
    }

    public static void setDown(boolean isDown) {
        down = isDown;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        boolean isDown;
        synchronized (CollectorStandIn.class) {
            posts++;
            status = failStatus;
            isDown = down;
        }
        if (isDown) {
            exchange.getRequestBody().close();
            exchange.close();
            return;
        }
        if (!"/_store".equals(exchange.getRequestURI().getPath())) {
            StandInServer.answer(exchange, 404, "not found");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.answer(exchange, 405, "POST only");
            return;
        }
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        String text;
        try {
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            StandInServer.answer(exchange, 400, "bad gzip body");
            return;
        }
        if (status != 0) {
            StandInServer.answer(exchange, status, "collector unavailable");
            return;
        }
        List<JSONObject> logs = new ArrayList<>();
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                logs.add((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    logs.add(array.getJSONObject(i));
                }
            } else {
                throw new JSONException("not a JSON object or array");
            }
            for (JSONObject log : logs) {
                if (!(log.opt("body") instanceof String)) {
                    throw new JSONException("log without a body");
                }
            }
        } catch (JSONException e) {
            StandInServer.answer(exchange, 400, "invalid log: " + e.getMessage());
            return;
        }
        synchronized (CollectorStandIn.class) {
            RECEIVED.addAll(logs);
        }
        StandInServer.answer(exchange, 200, "{\"accepted\":" + logs.size() + "}");
    }
}
