package stub.biblebrain;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * STAND-IN for the Bible Brain (DBT v4) audio API, which this project cannot reach: a small local
 * HTTP server that answers the two endpoints api.ApiClient calls from the audio files in a folder.
 *
 * <p>A chapter's audio is the file {@code <folder>/<fileset>/<BOOK>/<chapter>.<ext>}. Both
 * {@code /api/download/<fileset>/<BOOK>/<chapter>} and
 * {@code /api/bibles/filesets/<fileset>/<BOOK>/<chapter>} answer with {@code {"data":[{"path":...}]}},
 * the path pointing at {@code /files/...} on this server, which serves the file itself. A request
 * without header {@code v: 4} and the server's key gets 401; a chapter without a file gets 404.
 *
 * <p>Run it by hand with: {@code BibleBrainServer <folder> <port> <key>}.
 */
public class BibleBrainServer {

    private final File folder;
    private final String apiKey;
    private HttpServer server;

    public BibleBrainServer(File folder, String apiKey) {
        this.folder = folder;
        this.apiKey = apiKey;
    }

    /** Starts listening on 127.0.0.1 and the port (0 for any free port); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/download/", exchange -> answerChapter(exchange, "/api/download/"));
        server.createContext("/api/bibles/filesets/", exchange -> answerChapter(exchange, "/api/bibles/filesets/"));
        server.createContext("/files/", this::serveFile);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void answerChapter(HttpExchange exchange, String prefix) throws IOException {
        if (!"4".equals(exchange.getRequestHeaders().getFirst("v"))
                || !apiKey.equals(exchange.getRequestHeaders().getFirst("key"))) {
            send(exchange, 401, "{\"error\": \"Unauthorized\"}");
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().substring(prefix.length()).split("/");
        File audio = (parts.length == 3 ? findChapter(parts[0], parts[1], parts[2]) : null);
        if (audio == null) {
            send(exchange, 404, "{\"error\": \"No audio for this chapter\"}");
            return;
        }
        String path = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/"
                + parts[0] + "/" + parts[1] + "/" + audio.getName();
        send(exchange, 200, "{\"data\": [{\"book_id\": \"" + parts[1] + "\", \"chapter_start\": " + parts[2]
                + ", \"path\": \"" + path.replace("/", "\\/") + "\", \"filesize_in_bytes\": " + audio.length() + "}]}");
    }

    private File findChapter(String fileset, String book, String chapter) {
        File[] files = new File(new File(folder, fileset), book).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (file.isFile() && dot > 0 && name.substring(0, dot).equals(chapter)) {
                    return file;
                }
            }
        }
        return null;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            send(exchange, 404, "{\"error\": \"Not found\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BibleBrainServer server = new BibleBrainServer(new File(args[0]), args[2]);
        System.out.println("Bible Brain stand-in on 127.0.0.1:" + server.start(Integer.parseInt(args[1])));
    }
}
