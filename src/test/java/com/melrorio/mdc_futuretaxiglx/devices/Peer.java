/*
 * Serves every path on a loopback port that the system picks. Each GET's query is parsed into a
 * name-to-value map, added to requests, and passed to the answer function, whose text becomes the
 * body of a 200 response.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** A payment terminal played by the test: an HTTP server on loopback that answers each GET's query. */
class Peer implements AutoCloseable {
    /**
     * Filled on the server's thread and read from the test thread, hence a copy-on-write list;
     * entries are in arrival order.
     */
    final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    Peer(Function<Map<String, String>, String> answer) throws IOException {
        // Port 0 asks the system for a free port, which port() reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            // The request is recorded before the answer is built, so it is listed even if the
            // answer blocks.
            requests.add(query);
            byte[] body = answer.apply(query).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    /**
     * Splits on '&' and at each pair's first '='. Only values are URL-decoded, and a repeated name
     * keeps its last value. Every request needs a query and every pair needs an '=', or this
     * throws.
     */
    static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    @Override
    public void close() {
        // A delay of zero stops the server without waiting for exchanges in progress.
        server.stop(0);
    }
}
