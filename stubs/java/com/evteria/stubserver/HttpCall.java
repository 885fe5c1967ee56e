// Part of the stand-in server (see StubServer): one HTTP request as a handler sees it, and the
// reply type a handler may return when a JSON body isn't enough.
package com.evteria.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HttpCall {
    public final String method;
    public final String host;
    public final String path;
    public final String query;
    public final byte[] body;
    public final Map<String, String> headers;
    private final Map<String, String> params = new LinkedHashMap<>();

    HttpCall(String method, String host, String path, String query, byte[] body, Map<String, String> headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.body = body == null ? new byte[0] : body;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        parse(query);
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(bodyString());
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            if (!params.containsKey(k)) {
                params.put(k, v);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Query (and urlencoded form body) parameters, first value of each. */
    public Map<String, String> params() {
        return params;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public long longParam(String name, long def) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String bodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A full reply: status, content type and bytes. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }
}
