/*
 * The stand-in server (stubs/server): one small HTTP server that answers for all of the app's
 * servers, which can't be reached here (the OA Web API, the course, project and forum APIs, the IM
 * token service and the mall). The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so each request arrives with its full URL and is routed on
 * host, port and path. Its data lives in memory (Store), seeded with a small company.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final String OA = "203.0.113.10:8082";
    public static final String MALL_HOSTS = "shop.mall.example shop.store.example shop.example";

    public final Store store = new Store();
    /** Every request received, as "METHOD host:port/path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Api> routes = new LinkedHashMap<String, Api>();
    private final HttpServer http;

    public StandInServer() throws IOException {
        for (String host : MALL_HOSTS.split(" ")) {
            route(host + ":80", "/mobile/index.php", new MallApi());
        }
        for (String path : OaApi.PATHS) route(OA, path, new OaApi());
        route(OA, "/api/Task/", new TaskApi());
        route("203.0.113.10:8020", "/api/User/", new CourseApi());
        route(OA, "/api/Meeting/", new MeetingApi());
        route(OA, "/api/Message/", new MeetingApi());
        ImApi.routes(this);
        route(OA, "/api/Store/", new StockApi());
        route(OA, "/api/KaoQin/", new KaoQinApi());
        CrowdApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                Exchange ex = new Exchange(exchange);
                URI uri = exchange.getRequestURI();
                requests.add(ex.method + " " + ex.host + ":" + ex.port + ex.path
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                Api api = find(ex.host + ":" + ex.port, ex.path);
                if (api == null) {
                    ex.send(404, "text/plain; charset=utf-8",
                            ("no route: " + ex.host + ":" + ex.port + ex.path).getBytes(StandardCharsets.UTF_8));
                } else {
                    synchronized (store) {
                        api.handle(ex, store);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                byte[] msg = e.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, msg.length);
                exchange.getResponseBody().write(msg);
            } finally {
                exchange.close();
            }
        });
    }

    /** Requests to hostPort whose path starts with pathPrefix go to api (the longest prefix wins). */
    public void route(String hostPort, String pathPrefix, Api api) {
        routes.put(hostPort + pathPrefix, api);
    }

    private Api find(String hostPort, String path) {
        String key = hostPort + path;
        Api best = null;
        int bestLength = -1;
        for (Map.Entry<String, Api> e : routes.entrySet()) {
            if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy setting at it. */
    public StandInServer start() {
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops; the proxy setting stays on this machine, so a request still under way fails here. */
    public void stop() {
        http.stop(0);
    }
}
