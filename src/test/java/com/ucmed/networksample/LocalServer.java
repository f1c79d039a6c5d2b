/*
 * Serves one fixed byte answer over HTTP on a free loopback port. The constructor starts the JDK
 * HttpServer with one handler for every path, url() builds addresses from the port the system
 * chose, and close() stops it. waitFor lets tests wait for work that finishes later while
 * main-looper tasks keep running.
 */
package com.ucmed.networksample;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** An HTTP server on 127.0.0.1 for download and post tests: one path answers, others are 404. */
public class LocalServer implements AutoCloseable {

    final HttpServer server;
    /** The request bodies received, in order. */
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    public LocalServer(String path, byte[] answer) throws IOException {
        // Port 0 lets the system pick a free port; the second 0 takes the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request's body is recorded before answering, 404s included.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean found = exchange.getRequestURI().getPath().equals(path);
            // Length -1 sends no body for a 404; for 200 the exact length is declared before the
            // bytes are written.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? answer.length : -1);
            if (found) {
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make up the time limit, plus the time spent idling; the
        // looper is idled before each check so posted callbacks can run.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
