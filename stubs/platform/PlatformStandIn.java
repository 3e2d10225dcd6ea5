// Stand-in for the Platform server (https://platform.digiboyclub.com): an HTTP server on 127.0.0.1 serving only POST /api/v1/licences/redeem, and, as a licence server's stand-in, always refusing.
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Answers a redeem that carries grant, packageName, certSha256 and deviceKey with HTTP 403
 * {"error":{"code":"not_owned",...}}; one missing a field with 400 "invalid_request"; anything
 * else with 404 "not_found". The app reaches it when the system property dormera.platform is
 * set to [baseUrl].
 */
public final class PlatformStandIn implements Closeable {
    public final HttpServer server;
    /** The request bodies received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public PlatformStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toString(StandardCharsets.UTF_8);
        }
        if (!"POST".equals(exchange.getRequestMethod())
                || !"/api/v1/licences/redeem".equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "not_found", "There is nothing here.");
            return;
        }
        requests.add(body);
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (Exception e) {
            request = new JSONObject();
        }
        for (String field : new String[] {"grant", "packageName", "certSha256", "deviceKey"}) {
            if (request.optString(field).isEmpty()) {
                reply(exchange, 400, "invalid_request", "The request has no " + field + ".");
                return;
            }
        }
        reply(exchange, 403, "not_owned", "This stand-in grants no licences.");
    }

    private static void reply(HttpExchange exchange, int status, String code, String message) throws IOException {
        String json = "{\"error\":{\"code\":" + JSONObject.quote(code) + ",\"message\":" + JSONObject.quote(message) + "}}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
