// Part of the stand-in server (see StubServer): the content API over HTTP on 127.0.0.1:80 and
// HTTPS on :443 (self-signed certificate stubs/server/stub.jks, password changeit). The code's
// hosts reach it through -Djdk.net.hosts.file=stubs/hosts; the JVM trusts the certificate through
// -Djavax.net.ssl.trustStore. The sockets are bound once per JVM and kept in the system properties,
// so a second copy of these classes (Robolectric's class loader) takes the dispatch over instead
// of binding again.
package com.evteria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Http {
    private static final String KEY = "com.evteria.stubserver.http";
    static final int HTTP_PORT = 80;
    static final int HTTPS_PORT = 443;

    private Http() {
    }

    /** Binds the ports the first time in this JVM; makes this copy the one that answers. */
    @SuppressWarnings("unchecked")
    static void startOnce() {
        Properties props = System.getProperties();
        synchronized (props) {
            AtomicReference<Function<Object[], Object[]>> ref =
                    (AtomicReference<Function<Object[], Object[]>>) props.get(KEY);
            if (ref == null) {
                ref = new AtomicReference<>();
                bind(ref);
                props.put(KEY, ref);
            }
            ref.set(DISPATCH);
        }
    }

    private static void bind(final AtomicReference<Function<Object[], Object[]>> ref) {
        InetAddress lo = InetAddress.getLoopbackAddress();
        com.sun.net.httpserver.HttpHandler h = new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex, ref.get());
            }
        };
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 50);
            http.createContext("/", h);
            http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stubserver-http")));
            http.start();
        } catch (Exception e) {
            System.err.println("[stubserver] can't serve http on port " + HTTP_PORT + ": " + e);
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", h);
            https.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stubserver-https")));
            https.start();
        } catch (Exception e) {
            System.err.println("[stubserver] can't serve https on port " + HTTPS_PORT + ": " + e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(Store.stubsDir(), "server/stub.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Runs in the binding copy's classes: only JDK types cross to the dispatch function. */
    private static void serve(HttpExchange ex, Function<Object[], Object[]> dispatch) {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Object[] res = dispatch.apply(new Object[]{ex.getRequestMethod(), host,
                    ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), body, headers});
            byte[] out = (byte[]) res[2];
            ex.getResponseHeaders().set("Content-Type", (String) res[1]);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders((Integer) res[0], head || out.length == 0 ? -1 : out.length);
            if (!head) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** This copy's dispatch: request {method, host, path, query, body, headers} -> {status, type, body}. */
    @SuppressWarnings("unchecked")
    private static final Function<Object[], Object[]> DISPATCH = new Function<Object[], Object[]>() {
        @Override
        public Object[] apply(Object[] req) {
            String host = (String) req[1];
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            HttpCall call = new HttpCall((String) req[0], host, decodePath((String) req[2]),
                    (String) req[3], (byte[]) req[4], (Map<String, String>) req[5]);
            Registry.Route route = Registry.route(call.path);
            if (route == null) {
                System.err.println("[stubserver] no handler for http path " + call.host + call.path);
                return reply(HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "no handler".getBytes(StandardCharsets.UTF_8));
            }
            try {
                return toReply(route.handler.handle(call, Store.get()));
            } catch (Exception e) {
                System.err.println("[stubserver] http handler for " + call.path + " failed");
                e.printStackTrace();
                return reply(HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    };

    private static String decodePath(String raw) {
        try {
            return new java.net.URI("http", "x", raw, null).getPath();
        } catch (Exception e) {
            return raw;
        }
    }

    static Object[] toReply(Object r) throws Exception {
        if (r == null) {
            return reply(HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
        }
        if (r instanceof HttpCall.Reply) {
            HttpCall.Reply rr = (HttpCall.Reply) r;
            return reply(rr.status, rr.contentType, rr.body);
        }
        if (r instanceof JSONObject || r instanceof JSONArray) {
            return reply(HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (r instanceof byte[]) {
            return reply(HttpURLConnection.HTTP_OK, "application/octet-stream", (byte[]) r);
        }
        if (r instanceof File) {
            File f = (File) r;
            if (!f.isFile()) {
                return reply(HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            }
            return reply(HttpURLConnection.HTTP_OK, contentType(f.getName()), Files.readAllBytes(f.toPath()));
        }
        return reply(HttpURLConnection.HTTP_OK, "text/plain; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript";
        return "application/octet-stream";
    }

    private static Object[] reply(int status, String type, byte[] body) {
        return new Object[]{status, type, body};
    }
}
