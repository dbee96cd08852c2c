package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the chat service's photo upload server (not the real one), written from the app's
 * FileUploadRequestWithTalkSession and BiztalkMainActivity: POST https://chat.portal.example/upload/mobileapp
 * with a multipart/form-data body holding one part "file". It checks the part, stores the file
 * under target/standin/uploads and answers the JSON that the app reads as UploadReponse:
 * {"imageUrl": "<url of the stored file>", "errorMessage": ""}, or an empty imageUrl and an
 * errorMessage when the upload is refused (no file part, empty file, bytes that are no JPEG, PNG
 * or GIF image).
 */
public final class UploadStandIn {
    public static final String HOST = "chat.portal.example";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** The stored files by the URL given out for them. */
    public static final Map<String, Path> STORED = new ConcurrentHashMap<>();

    private UploadStandIn() {
    }

    public static void install() {
        StandInServer.register(HOST, UploadStandIn::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"/upload/mobileapp".equals(exchange.getRequestURI().getPath())) {
            StandInServer.answer(exchange, 404, "no such path");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.answer(exchange, 405, "POST only");
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("multipart/form-data;\\s*boundary=(\\S+)").matcher(type);
        if (!b.find()) {
            reply(exchange, "", "not multipart/form-data");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        Part part = filePart(body, b.group(1));
        if (part == null) {
            reply(exchange, "", "no file part");
        } else if (part.data.length == 0) {
            reply(exchange, "", "empty file");
        } else if (!isImage(part.data)) {
            reply(exchange, "", "not an image");
        } else {
            String name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            int id = NEXT_ID.getAndIncrement();
            Path dir = Path.of("target", "standin", "uploads", String.valueOf(id));
            Files.createDirectories(dir);
            Path file = dir.resolve(name);
            Files.write(file, part.data);
            String url = "https://" + HOST + "/upload/files/" + id + "/" + name;
            STORED.put(url, file);
            reply(exchange, url, "");
        }
    }

    private static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** The part named "file" of a multipart body, or null when there is none. */
    private static Part filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return null;
            }
            String headers = text.substring(headersStart, headersEnd);
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                byte[] data = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                return new Part(m.group(1), data);
            }
            start = next + 2;
        }
        return null;
    }

    private static boolean isImage(byte[] d) {
        boolean jpeg = d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
        boolean png = d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
        boolean gif = d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F';
        return jpeg || png || gif;
    }

    private static void reply(HttpExchange exchange, String imageUrl, String errorMessage) throws IOException {
        String json = "{\"imageUrl\":\"" + imageUrl + "\",\"errorMessage\":\"" + errorMessage + "\"}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
