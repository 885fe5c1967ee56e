// Part of the stand-in server (see StubServer): its data. Tables of JSON rows, seeded from
// stubs/data/<table>.json (each a JSON array, written for this project), then changed by the
// handlers, so what one call writes shows in later ones. Uploaded files are kept by name.
//
//   Store s = Store.get();
//   List<JSONObject> games = s.all("games");            // live rows, in order
//   JSONObject g = s.find("games", "gameId", 101);       // first row whose field equals the value
//   List<JSONObject> vs = s.where("viewpoints", "gameId", 101);
//   JSONObject row = s.insert("viewpoints", obj);        // sets obj's "id" (next in table) if absent
//   s.remove("follows", "id", 7);   long id = s.nextId("replies");
//   File apk = s.dataFile("apk/x.apk");   s.putFile(name, bytes); s.getFile(name)
//   s.reset();                                           // back to the seed (tests)
// Rows are the JSONObjects themselves: change one in place with row.put(...). For a read-then-write
// that must not interleave, hold synchronized (store) { ... }.
package com.evteria.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    private static Store instance;

    private final Map<String, List<JSONObject>> tables = new TreeMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Store() {
        seed();
    }

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    /** stubs/: -Dstubs.dir, else the folder of -Djdk.net.hosts.file, else ./stubs. */
    public static File stubsDir() {
        String dir = System.getProperty("stubs.dir");
        if (dir != null) {
            return new File(dir);
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null && new File(hosts).getParentFile() != null
                && new File(new File(hosts).getParentFile(), "data").isDirectory()) {
            return new File(hosts).getAbsoluteFile().getParentFile();
        }
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (; d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/data").isDirectory()) {
                return new File(d, "stubs");
            }
        }
        return new File("stubs");
    }

    private synchronized void seed() {
        tables.clear();
        files.clear();
        File[] list = new File(stubsDir(), "data").listFiles();
        if (list == null) {
            System.err.println("[stubserver] no seed data in " + new File(stubsDir(), "data"));
            return;
        }
        for (File f : list) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            try {
                JSONArray arr = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                List<JSONObject> rows = table(f.getName().substring(0, f.getName().length() - 5));
                for (int i = 0; i < arr.length(); i++) {
                    rows.add(arr.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + f, e);
            }
        }
    }

    /** Back to the seed data; uploads and everything the handlers wrote are dropped. */
    public synchronized void reset() {
        seed();
    }

    private List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** A copy of the table's row list (the rows themselves are live). */
    public synchronized List<JSONObject> all(String table) {
        return new ArrayList<>(table(table));
    }

    public synchronized JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (same(row.opt(field), value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (same(row.opt(field), value)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        try {
            if (!row.has("id")) {
                row.put("id", nextId(table));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        table(table).add(row);
        return row;
    }

    /** Removes every row whose field equals the value; true if any. */
    public synchronized boolean remove(String table, String field, Object value) {
        return table(table).removeIf(row -> same(row.opt(field), value));
    }

    /** One more than the largest "id" in the table (1 for an empty one). */
    public synchronized long nextId(String table) {
        long max = 0;
        for (JSONObject row : table(table)) {
            max = Math.max(max, row.optLong("id", 0));
        }
        return max + 1;
    }

    /** A file under stubs/data (apks, images). */
    public File dataFile(String relPath) {
        return new File(new File(stubsDir(), "data"), relPath);
    }

    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public byte[] getFile(String name) {
        return files.get(name);
    }

    /** Numbers compare by value (JSON gives Integer or Long), everything else as text. */
    static boolean same(Object a, Object b) {
        if (a == null || b == null || a == JSONObject.NULL) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
