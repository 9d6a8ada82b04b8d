package com.galrodex.xspace.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's JSON backend, which cannot be had here. A small HTTP server on 127.0.0.1
 * at the port that src/main/assets/app.properties names; one path that dispatches on the query
 * parameter "a". State lives in memory, seeded from seed.json beside this class; every answer is
 * computed from the request and that state. Uploaded files are kept and served under /files/.
 */
public class Backend extends NanoHTTPD {

    /** One server action: reads the request, changes or reads the state, answers. */
    public interface Action {
        Response handle(Req req) throws Exception;
    }

    /** A request: query and body parameters merged, and the uploaded files by part name. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    public static final Gson GSON = new Gson();

    private static final int PAGE_SIZE = 10;

    private final Map<String, Action> actions = new HashMap<>();
    private final File filesDir;
    /** The whole state: named arrays of JSON objects, as seed.json gives them. */
    public final JsonObject state;

    public Backend() throws Exception {
        super("127.0.0.1", port());
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        filesDir = Files.createTempDirectory("xspace-backend").toFile();
        on("agreement", req -> html("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>"
                + "<h3>信安空间用户协议</h3>" + state.get("agreement").getAsString() + "</body></html>"));
        Lists.register(this);
        Accounts.register(this);
        Search.register(this);
        Details.register(this);
        Writing.register(this);
        People.register(this);
    }

    /** The port of APP_MAIN_ADDRESS_TEST in the app's own app.properties. */
    public static int port() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/app.properties")) {
            p.load(in);
        }
        return new java.net.URL(p.getProperty("APP_MAIN_ADDRESS_TEST")).getPort();
    }

    /** Base address of this server, for URLs it hands out (files, pages). */
    public String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public void begin() throws Exception {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getUri().startsWith("/files/")) {
                File f = new File(filesDir, new File(session.getUri()).getName());
                if (!f.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new FileInputStream(f), f.length());
            }
            Map<String, String> tmpFiles = new HashMap<>();
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(tmpFiles);
            }
            Req req = new Req();
            for (Map.Entry<String, java.util.List<String>> e : session.getParameters().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    req.params.put(e.getKey(), e.getValue().get(0));
                }
            }
            for (Map.Entry<String, String> e : tmpFiles.entrySet()) {
                if (req.params.get(e.getKey()) == null) {
                    // A text part with its own Content-Type (as loopj sends them): NanoHTTPD keeps
                    // it as a file without a file name.
                    req.params.put(e.getKey(), new String(Files.readAllBytes(new File(e.getValue()).toPath()),
                            StandardCharsets.UTF_8));
                } else if (!"postData".equals(e.getKey())) {
                    File kept = new File(filesDir, "up" + System.nanoTime() + ".png");
                    Files.copy(new File(e.getValue()).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    req.files.put(e.getKey(), kept);
                }
            }
            Action action = actions.get(req.get("a"));
            if (action == null) {
                return fail("404", "未知接口: " + req.get("a"));
            }
            synchronized (this) {
                return action.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fail("501", "服务器错误: " + e);
        }
    }

    /** The URL under which an uploaded or made file is served. */
    public String url(File f) {
        return base() + "/files/" + f.getName();
    }

    public File newFile(String name) {
        return new File(filesDir, name);
    }

    public JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first row of a table whose key has that value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new numeric id for a table: one more than the largest id under that key. */
    public String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key)) {
                max = Math.max(max, Long.parseLong(o.get(key).getAsString()));
            }
        }
        return String.valueOf(max + 1);
    }

    /** The list shape every list screen reads: total count and the rows of page "page" (from 1). */
    public static JsonObject page(JsonArray rows, Req req) {
        int page = req.get("page").isEmpty() ? 1 : Integer.parseInt(req.get("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(rows.size()));
        data.add("list", list);
        return data;
    }

    public static Response ok(Object data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", msg);
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return json(o);
    }

    public static Response ok(Object data) {
        return ok(data, "成功");
    }

    public static Response fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return json(o);
    }

    private static Response json(JsonObject o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toString());
    }

    public static Response html(String page) {
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page);
    }

    /** Runs the backend alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        backend.begin();
        System.out.println("backend on " + backend.base());
        Thread.currentThread().join();
    }
}
