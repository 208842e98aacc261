// Stand-in for the app's config API server (the real one is not available): answers the token form with config.json.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String API_PATH = "/api/inders_live/v1/Apps/marathilivetv.php";
    public static final String DEFAULT_DATA_FILE = "stubs/server/config.json";

    /** Starts the server on port (0 = any free port) serving dataFile's text to valid forms. */
    public static HttpServer start(int port, File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            int status;
            try {
                status = handle(exchange, dataFile);
            } catch (Exception e) {
                status = 500;
                try {
                    send(exchange, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // headers were already sent
                }
            } finally {
                exchange.close();
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        });
        server.start();
        return server;
    }

    private static int handle(HttpExchange ex, File dataFile) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.endsWith(".apk") && method.equals("GET")) {
            byte[] body = "stand-in update package\n".repeat(170).getBytes(StandardCharsets.UTF_8);
            return send(ex, 200, "application/vnd.android.package-archive", body);
        }
        if (!path.equals(API_PATH)) {
            return send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        if (!method.equals("POST")) {
            ex.getResponseHeaders().set("Allow", "POST");
            return send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String problem = check(form);
        byte[] body = problem == null ? Files.readAllBytes(dataFile.toPath())
                : ("{\"code\":\"0\",\"msg\":\"" + problem + "\"}").getBytes(StandardCharsets.UTF_8);
        return send(ex, 200, "application/json; charset=utf-8", body);
    }

    /** Returns null for a valid form, else a plain message (no quotes or backslashes). */
    private static String check(Map<String, String> form) {
        String token = form.get("token");
        if (token == null || token.isEmpty()) return "Invalid request: token missing";
        for (String key : new String[]{"token1", "token2", "token3"}) {
            String v = form.get(key);
            if (v == null || !v.matches("[01]+")) return "Invalid request: " + key + " missing or not binary";
        }
        String vCode = form.get("v_code");
        if (vCode == null || !vCode.matches("[0-9]+")) return "Invalid request: v_code missing";
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.putIfAbsent(k, v);
        }
        return form;
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        return status;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        HttpServer server = start(port, dataFile);
        System.out.println("ApiServer on port " + server.getAddress().getPort() + ", POST " + API_PATH
                + ", data " + dataFile.getAbsolutePath());
    }
}
