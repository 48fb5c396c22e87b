// Stand-in for the collection server that the SDK's "appurl" names, which can't be had here.
// A small HTTP server on 127.0.0.1: it answers each POST with 200 and prints each record it
// receives on one line, its form fields decoded. Run: java stubs/Collector.java PORT

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Collector {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> fields = new ArrayList<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                fields.add((eq < 0 ? pair : pair.substring(0, eq)) + "=" + value.replace("\n", "\\n"));
            }
            System.out.println(String.join(" | ", fields));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("collector listening on http://127.0.0.1:" + port + "/");
    }
}
