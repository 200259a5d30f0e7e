/*
 * Stand-in server: plays every server the app talks to (the bus, user and GIS hosts that
 * util/ServerURL, base/ServerURL and interfaces/* name), on 127.0.0.1 only. The JVM's HTTP proxy
 * setting (http.proxyHost/http.proxyPort) points here, so requests arrive with their absolute URL
 * and are routed by host + path. Answers are computed from the request and the data in
 * stubs/data/standin. Unknown paths answer 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One endpoint: gets the request, answers it. */
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    private static StandInServer instance;

    private final HttpServer server;
    /** "host/path" (no scheme, no port) -> handler; the longest matching key wins. */
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server once, on the port of the proxy setting; later calls return it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            int port = Integer.getInteger("standin.port",
                    Integer.getInteger("http.proxyPort", 18089));
            StandInServer s = new StandInServer(port);
            s.registerAll();
            s.server.start();
            instance = s;
        }
        return instance;
    }

    /** The endpoints of every stood-in host. */
    private void registerAll() {
        BusApi.register(this);
        GisApi.register(this);
        RailApi.register(this);
        CoachApi.register(this);
        AirportApi.register(this);
        ServiceApi.register(this);
        TrafficApi.register(this);
        AlarmApi.register(this);
    }

    public void route(String hostAndPath, Handler handler) {
        routes.put(hostAndPath, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            String key = host + uri.getRawPath();
            Handler best = null;
            int bestLength = -1;
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
            Request request = new Request(exchange);
            if (best == null) {
                request.respond(404, "text/plain", "no stand-in for " + key);
            } else {
                best.handle(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, b.length);
            exchange.getResponseBody().write(b);
        } finally {
            exchange.close();
        }
    }

    /** A request: its method, URL, query and form parameters, body and headers. */
    public static class Request {
        public final HttpExchange exchange;
        public final String method;
        public final URI uri;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.uri = exchange.getRequestURI();
            this.body = readAll(exchange.getRequestBody());
            parseForm(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(bodyText());
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void json(String json) throws IOException {
            respond(200, "application/json;charset=UTF-8", json);
        }

        public void respond(int status, String contentType, String text) throws IOException {
            respond(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public void respond(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.flush();
        }

        private void parseForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
