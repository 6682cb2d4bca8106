// Stand-in for the services behind the gateway (they are not part of this code).
// Run: java stubs/EchoBackend.java [port]   (default 8081, loopback only)
// Answers every request with its method, path, query and the headers it received.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EchoBackend {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            StringBuilder text = new StringBuilder();
            text.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getRawQuery() != null) {
                text.append('?').append(exchange.getRequestURI().getRawQuery());
            }
            text.append('\n');
            for (Map.Entry<String, List<String>> header : new TreeMap<>(exchange.getRequestHeaders()).entrySet()) {
                text.append(header.getKey().toLowerCase()).append(": ").append(String.join(", ", header.getValue())).append('\n');
            }
            byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("EchoBackend listening on " + server.getAddress());
    }
}
