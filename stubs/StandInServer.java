package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in base for the outside servers the app calls (not a real server of theirs): one JDK
 * HttpsServer on 127.0.0.1:443 that serves every host, routing each request by its Host header to
 * the handler registered for that host name. The code's https hosts reach it through
 * -Djdk.net.hosts.file, and its certificate (target/standin/standin.p12, made by
 * tools/standin-certs.sh for those hosts) is trusted through -Djavax.net.ssl.trustStore.
 *
 * A stand-in is a class in this package whose name ends in "StandIn" and that has a
 * {@code public static ... install()} registering its handler(s); {@link #main} installs them all.
 */
public final class StandInServer {
    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();
    private static HttpsServer server;
    private static ExecutorService executor;

    private StandInServer() {
    }

    public static void register(String host, HttpHandler handler) {
        HANDLERS.put(host.toLowerCase(Locale.ROOT), handler);
    }

    /** Starts the server once; later calls while it runs do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("standin.port", 443);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        s.createContext("/", StandInServer::route);
        executor = Executors.newCachedThreadPool();
        s.setExecutor(executor);
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static void route(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        HttpHandler handler = HANDLERS.get(host.toLowerCase(Locale.ROOT));
        try {
            if (handler == null) {
                answer(exchange, 404, "no stand-in for host " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Sends a plain-text answer with the given status. */
    public static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("standin.keystore", "target/standin/standin.p12");
        char[] password = System.getProperty("standin.password", "standin").toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("stand-in key store " + path, e);
        }
    }

    /** Installs every stand-in class beside this one, then serves until the process ends. */
    public static void main(String[] args) throws Exception {
        File dir;
        try {
            dir = new File(StandInServer.class.getResource("StandInServer.class").toURI()).getParentFile();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("stand-in classes must be in a folder", e);
        }
        String[] names = dir.list((d, n) -> n.endsWith("StandIn.class"));
        for (String name : names == null ? new String[0] : names) {
            String cls = "stubs." + name.substring(0, name.length() - ".class".length());
            Class.forName(cls).getMethod("install").invoke(null);
            System.out.println("installed " + cls);
        }
        start();
        System.out.println("stand-ins serving " + HANDLERS.keySet() + " on 127.0.0.1:" + Integer.getInteger("standin.port", 443));
    }
}
