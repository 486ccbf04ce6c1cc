/*
 * Stand-in back end (not the real servers, which can't be reached here): an in-process HTTP server on
 * 127.0.0.1 that answers the paths the library calls, computing each answer from the request and from the
 * data it was given, and keeping what it received so that a run can print it. Point the library at it with
 * the system property "drateno.server" (see README).
 */
package com.drateno.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StubBackend {

    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final byte[] body;

        Received(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    /** The answer to one request. */
    public static final class Answer {
        final int status;
        final byte[] body;

        public Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Answer(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The paths of one area of the back end; answers null for a path that isn't its own. */
    public interface Route {
        Answer answer(HttpExchange exchange, String path, byte[] body) throws IOException;
    }

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Route> routes = new ArrayList<>();

    private StubBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1 and points the library at it. */
    public static StubBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubBackend backend = new StubBackend(server);
        // Each area of the back end adds its route here.
        backend.routes.add(new ConfigRoute());
        backend.routes.add(new AnalyticsRoute());
        backend.routes.add(new PresageRoute());
        server.createContext("/", backend::handle);
        server.start();
        System.setProperty("drateno.server", backend.baseUrl());
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("drateno.server");
        server.stop(0);
    }

    /** The requests received so far whose path starts with the prefix. */
    public List<Received> received(String pathPrefix) {
        List<Received> out = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.startsWith(pathPrefix)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        received.add(new Received(exchange.getRequestMethod(), path, body));
        Answer answer = null;
        for (Route route : routes) {
            answer = route.answer(exchange, path, body);
            if (answer != null) {
                break;
            }
        }
        if (answer == null) {
            answer = new Answer(404, "{\"error\":\"no route\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
