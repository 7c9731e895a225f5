package com.mimetra.app.config;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * The replacement config server for tests: serves stubs/config-server over TLS on this machine's
 * port 443 (the config URL names no port; the hosts file in surefire's argLine points its host
 * here, and the build's key for that host is the tests' trust store).
 * A path can be given other content, or none for a 404.
 */
public class ConfigServer {
    /**
     * A relative path, resolved against the test JVM's working directory.
     */
    static final File ROOT = new File("stubs/config-server");

    /**
     * containsKey separates a path set to null, which answers 404, from a path never set, which is
     * served from ROOT.
     */
    final Map<String, byte[]> overrides = new HashMap<>();
    final Map<String, Integer> hits = new HashMap<>();
    private final HttpsServer server;

    ConfigServer() throws Exception {
        KeyStore key = KeyStore.getInstance("PKCS12");
        // The same file and password serve as key material, so the trust store must be a PKCS12
        // file holding the host's private key; both system properties must be set, or this throws.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            key.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, password);
        // Robolectric puts Conscrypt first among the providers, which the JDK's own TLS server
        // cannot start beside.
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        // Only key managers are given: the defaults apply for trust and randomness, and clients
        // are not asked for certificates.
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            synchronized (overrides) {
                // The count rises before the body is even chosen, so a test that sees a new hit
                // knows the request arrived, not that the answer was delivered.
                hits.merge(path, 1, Integer::sum);
                body = overrides.containsKey(path) ? overrides.get(path) : read(new File(ROOT, path));
            }
            // A length of -1 sends a 404 with no body; otherwise the exact byte length is
            // declared.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    static byte[] read(File file) throws IOException {
        // Returns null for a missing path or a directory, which the handler turns into a 404.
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
