package com.solnolor.analytics.android.sdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The collection server of the tests: one per JVM on 127.0.0.1, keeping each posted record's fields. Each launch
 * gets its own address, and posts to an older one are answered 404 unheard: in the app a launch is a new process,
 * but here the upload timers of earlier launches live on.
 */
class RecordServer {
    private static RecordServer instance;

    final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    volatile int status = 200;
    volatile long delayMillis;
    private volatile String path;
    private int launches;
    private final HttpServer server;

    private RecordServer() throws IOException {
        // Port 0 lets the OS pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> fields = new HashMap<>();
            // The body is read before the path check, so rejected requests are drained too.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Posts to an older launch's path are neither recorded nor delayed.
            if (!exchange.getRequestURI().getPath().equals(path)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Each pair must contain '='. Only values are URL-decoded, keys are kept as sent.
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            // The record is added before the delay and status, so tests see a post even when it is
            // answered 500.
            records.add(fields);
            try {
                // delayMillis and status are read per request, so a test can change them between
                // posts.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        // A cached pool keeps a delayed answer from holding back other posts.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static synchronized RecordServer get() throws IOException {
        if (instance == null) {
            instance = new RecordServer();
        }
        return instance;
    }

    /** The address of a new launch. */
    synchronized String url() {
        // Successive calls give /collect1, /collect2 and so on.
        path = "/collect" + ++launches;
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The first record whose field key equals value, waiting up to 10 s for it. */
    Map<String, String> await(String key, String value) throws InterruptedException {
        // Polls every 50 ms. The copy-on-write list can be iterated while handler threads add to
        // it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Map<String, String> record : records) {
                if (value.equals(record.get(key))) {
                    return record;
                }
            }
        }
        throw new AssertionError("no record with " + key + "=" + value + " in " + records);
    }
}
