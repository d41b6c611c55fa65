/*
 * STAND-IN for the pay server (http://android.pay.example:8077/android/), which can't be had here.
 * A small HTTP server on 127.0.0.1:8077 that speaks the plug-in's encrypted protocol
 * (NetworkDataProcess both ways) and answers each request from what the request holds.
 * stubs/hosts, given to the JVM as -Djdk.net.hosts.file, points android.pay.example at this machine.
 * Each route class in this folder adds its paths in install(); start() installs them all.
 */
package com.mellario.stub;

import com.mellario.pay.opplugin.v2028.common.codec.NetworkDataProcess;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PayServerStub {
    public static final int PORT = 8077;
    public static final String BASE = "http://android.pay.example:" + PORT + "/android/";

    /** An encrypted route: the decrypted request text in, the plain answer text out (encrypted on the way back). */
    public interface Route {
        String answer(String request, URI uri) throws Exception;
    }

    /** A plain route: raw bytes out, for files (images, APKs). */
    public interface RawRoute {
        byte[] answer(HttpExchange exchange) throws Exception;
    }

    private static PayServerStub running;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<>();
    /** Every decrypted request the server got, path first: "path request". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private PayServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in once per JVM, with every route of this folder, and gives it back. */
    public static synchronized PayServerStub start() throws IOException {
        if (running == null) {
            PayServerStub stub = new PayServerStub();
            SmsRoutes.install(stub);
            AuthAdvRoutes.install(stub);
            InfoRoutes.install(stub);
            PriceRoutes.install(stub);
            stub.server.start();
            running = stub;
        }
        return running;
    }

    /** Adds an encrypted route for a path below /android/ (the last path segment is enough, e.g. "commitOrder"). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Adds a plain route for a path below /android/. */
    public void rawRoute(String path, RawRoute route) {
        rawRoutes.put(path, route);
    }

    private static String key(String path) {
        return path.startsWith("/android/") ? path.substring("/android/".length()) : path.substring(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = key(exchange.getRequestURI().getPath());
        byte[] out;
        int code = 200;
        try {
            RawRoute raw = rawRoutes.get(path);
            if (raw != null) {
                out = raw.answer(exchange);
                code = exchange.getAttribute("status") != null ? (Integer) exchange.getAttribute("status") : code;
            } else {
                Route route = routes.get(path);
                String body = readAll(exchange.getRequestBody());
                if (body.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
                    body = exchange.getRequestURI().getRawQuery();
                }
                String request = NetworkDataProcess.decrypt(body);
                received.add(path + " " + request);
                if (route == null || request == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    String answer = route.answer(request, exchange.getRequestURI());
                    out = NetworkDataProcess.encrypt(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            code = 404;
            out = new byte[0];
        }
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toString(StandardCharsets.UTF_8);
    }
}
