/* Part of the stand-in server (stubs/server), which answers here for the app's unreachable servers. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/** One request: host, port, path, the query and form parameters (keys in any case), the body. */
public class Exchange {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final String method;
    public final String host;
    public final int port;
    public final String path;
    public final String body;
    public final byte[] rawBody;
    public final String contentType;
    public final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final HttpExchange exchange;

    Exchange(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String h = uri.getHost() != null ? uri.getHost() : hostHeader.replaceFirst(":\\d+$", "");
        int p = uri.getHost() != null ? uri.getPort()
                : hostHeader.matches(".*:\\d+$") ? Integer.parseInt(hostHeader.replaceFirst(".*:", "")) : -1;
        host = h;
        port = p == -1 ? 80 : p;
        path = uri.getRawPath().replaceAll("/+", "/");
        parse(uri.getRawQuery());
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        rawBody = out.toByteArray();
        body = new String(rawBody, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    /** A parameter, or "" when it is missing. */
    public String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public int intParam(String key, int missing) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return missing;
        }
    }

    /** The path's last segment, as in api/Store/GetStockInfo/{id}. */
    public String lastSegment() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void json(Object value) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public void html(String page) throws IOException {
        send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
