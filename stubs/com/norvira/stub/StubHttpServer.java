package com.norvira.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the attribution server (TrackingIOCallbackData's query), the report server
 * (ReportEventData's POST) and image hosts (ImageCacheManager's downloads): one small local HTTP
 * server on 127.0.0.1. It answers each path with the body (text or bytes) it was given for the
 * longest matching path prefix (404 when none) and keeps every request it receives.
 */
public class StubHttpServer {

    /** One received request; query is the raw query string (null when absent). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final Map<String, byte[]> answers = new LinkedHashMap<>();
    private final List<Request> received = new ArrayList<>();
    private HttpServer server;

    /** Starts on any free port and returns the base URL "http://127.0.0.1:port". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setAnswer(String pathPrefix, String body) {
        setAnswer(pathPrefix, body.getBytes(StandardCharsets.UTF_8));
    }

    /** A binary answer, e.g. an image. */
    public synchronized void setAnswer(String pathPrefix, byte[] body) {
        answers.put(pathPrefix, body);
    }

    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer = null;
        synchronized (this) {
            received.add(new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), body));
            String match = null;
            for (String prefix : answers.keySet()) {
                if (uri.getPath().startsWith(prefix) && (match == null || prefix.length() > match.length())) {
                    match = prefix;
                }
            }
            if (match != null) {
                answer = answers.get(match);
            }
        }
        byte[] out = answer == null ? new byte[0] : answer;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
