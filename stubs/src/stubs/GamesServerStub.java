package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the games' server, which can't be had. It serves the app's requests by path from
 * data files: GET /mobileapp/users.php answers with dataDir/mobileapp/users.php. The host is
 * ignored, so the app's fixed URLs reach it through the JVM proxy setting
 * (http.proxyHost/http.proxyPort) and arrive in absolute form. A path outside dataDir or a missing
 * file gives 404.
 */
public class GamesServerStub {

    private final Path dataDir;
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public GamesServerStub(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. Returns the port in use. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "games-server-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** Paths of every request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(path);
            }
            Path file = resolve(path);
            byte[] body = file == null ? "not found".getBytes("UTF-8") : Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", file == null ? "text/plain; charset=utf-8" : contentType(file.getFileName().toString()));
            exchange.sendResponseHeaders(file == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The regular file under dataDir named by the path, or null. */
    private Path resolve(String path) {
        if (path == null || !path.startsWith("/") || path.indexOf('\0') >= 0) {
            return null;
        }
        Path file;
        try {
            file = dataDir.resolve(path.substring(1)).normalize();
        } catch (RuntimeException e) {
            return null;
        }
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            return null;
        }
        return file;
    }

    private static String contentType(String name) {
        if (name.endsWith(".php")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** Runs alone: java stubs.GamesServerStub [port] [dataDir], defaults 8080 and stubs/data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        int bound = new GamesServerStub(dir).start(port);
        System.out.println("Serving " + dir.toAbsolutePath() + " on 127.0.0.1:" + bound);
    }
}
