package com.mimetra.app.config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement config server for tests: serves stubs/config-server on this machine's port 80
 * (the config URL names no port; the hosts file in surefire's argLine points its host here).
 * A path can be given other content, or none for a 404.
 */
public class ConfigServer {
    static final File ROOT = new File("stubs/config-server");

    final Map<String, byte[]> overrides = new HashMap<>();
    final Map<String, Integer> hits = new HashMap<>();
    private final HttpServer server;

    ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            synchronized (overrides) {
                hits.merge(path, 1, Integer::sum);
                body = overrides.containsKey(path) ? overrides.get(path) : read(new File(ROOT, path));
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    void set(String path, byte[] body) {
        synchronized (overrides) {
            overrides.put(path, body);
        }
    }

    int hits(String path) {
        synchronized (overrides) {
            return hits.getOrDefault(path, 0);
        }
    }

    void stop() {
        server.stop(0);
    }
}
