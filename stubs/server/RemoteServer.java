/*
 * Stand-in for the app's remote servers, which can't be had here: a small HTTP server on this machine
 * that serves the Firebase REST downloads the app makes (Storage files at /v0/b/<bucket>/o/<path>,
 * Realtime Database nodes at /<path>.json) from the local folder of the Firebase stand-ins, and receives
 * the two Cloud Function POSTs (/draw and /skip), keeping each one's fields in posts/ of that folder.
 * The app reaches it when the setting "drawai.server" is its address (see app.ApiClient.host).
 *
 * Start: mvn -q exec:java -Dexec.mainClass=server.RemoteServer -Dexec.classpathScope=compile
 *        -Dexec.args="PORT [FOLDER]"
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public class RemoteServer {
    private final File folder;
    private final HttpServer server;

    public RemoteServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 1 ? args[1]
                : new File(System.getProperty("java.io.tmpdir"), "firebase-local").getPath());
        RemoteServer server = new RemoteServer(Integer.parseInt(args[0]), folder);
        server.start();
        System.out.println("serving " + folder + " at " + server.address());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the setting "drawai.server". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                keepPost(path.substring(path.lastIndexOf('/') + 1), exchange);
                reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v0/b/")) {
                // The query string is not read, so the stored bytes come back whether or not
                // alt=media is asked, while Firebase Storage answers a request without alt=media
                // with the object's metadata JSON instead.
                String name = URLDecoder.decode(path.substring(path.indexOf("/o/") + 3), "UTF-8");
                File file = new File(new File(folder, "storage"), name);
                if (file.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    // A missing file gets 404 with an empty body, where Firebase Storage sends a
                    // JSON error body.
                    reply(exchange, 404, new byte[0]);
                }
            } else if (path.endsWith(".json")) {
                Object node = databaseTree();
                // Query parameters such as shallow or orderBy are ignored, unlike in the Realtime
                // Database REST API; and /.json splits to one empty key, so it gives null here
                // where Firebase returns the whole tree.
                for (String key : path.substring(1, path.length() - 5).split("/")) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                }
                String json = node == null ? "null" : node instanceof String
                        ? JSONObject.quote((String) node) : node.toString();
                reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject databaseTree() throws Exception {
        File file = new File(folder, "database.json");
        return file.exists()
                ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                : new JSONObject();
    }

    /** Keeps the multipart fields of a POST: text parts as text, binary parts as hex. */
    private void keepPost(String endpoint, HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        JSONObject fields = new JSONObject();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("application/octet-stream")) {
                StringBuilder hex = new StringBuilder();
                for (char c : content.toCharArray()) {
                    hex.append(String.format("%02x", (int) c));
                }
                fields.put(name, hex.toString());
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        File posts = new File(folder, "posts");
        posts.mkdirs();
        synchronized (this) {
            File file = new File(posts, endpoint + "-" + (posts.list().length + 1) + ".json");
            Files.write(file.toPath(), fields.toString(2).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
