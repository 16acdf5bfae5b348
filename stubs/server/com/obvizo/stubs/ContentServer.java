package com.obvizo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the content server, which can't be had here: serves the files of a folder on 127.0.0.1.
 * A request path names a file of that folder; a path without extension is the JSON file of that name.
 * A POST is kept (the last body received by path, see {@link #lastPostBody(String)}) and answered 200 with the
 * file of its path when there is one, else with an empty JSON object.
 */
public final class ContentServer {

    private final HttpServer server;
    private final Path root;
    private final Map<String, byte[]> postBodies = new ConcurrentHashMap<>();

    public ContentServer(Path root, int port) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The body of the last POST received on {@code path} (e.g. "/apiv3/sections/form/form"), null when none was. */
    public String lastPostBody(String path) {
        byte[] body = postBodies.get(path);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean isPost = "POST".equals(exchange.getRequestMethod());
        if (isPost) {
            try (InputStream in = exchange.getRequestBody()) {
                postBodies.put(exchange.getRequestURI().getPath(), in.readAllBytes());
            }
        }
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.getFileName().toString().contains(".")) {
            file = file.resolveSibling(file.getFileName() + ".json");
        }
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        if (!found && !isPost) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = found ? Files.readAllBytes(file) : "{}".getBytes(StandardCharsets.UTF_8);
        String name = found ? file.getFileName().toString() : ".json";
        exchange.getResponseHeaders().set("Content-Type",
                name.endsWith(".json") ? "application/json; charset=utf-8"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server by hand: ContentServer <folder> <port>. */
    public static void main(String[] args) throws IOException {
        new ContentServer(Path.of(args[0]), Integer.parseInt(args[1])).start();
    }
}
