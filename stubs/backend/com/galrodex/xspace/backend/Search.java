package com.galrodex.xspace.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Backend stand-in actions: search, categories and cooperation. */
final class Search {

    /** Content types as the collects and comments tables name them. */
    private static final String TOPIC = "1", SALON = "2", WEIKE = "3";

    static void register(Backend b) {
        // Category tags (search pages: type 1 topics, 3 weike) and the topic picker (type "1"):
        // a bare array of {category_id, category_name}.
        b.on("category", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : b.table("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("type").getAsString().equals(req.get("type"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("category_id", c.get("category_id").getAsString());
                    row.addProperty("category_name", c.get("category_name").getAsString());
                    out.add(row);
                }
            }
            return Backend.ok(out);
        });

        b.on("searchTopic", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : matching(b, "topics", req)) {
                JsonObject row = topicRow(b, t);
                row.add("id", row.remove("topic_id"));
                rows.add(row);
            }
            return list(rows, req);
        });
        b.on("searchSalon", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject s : matching(b, "salons", req)) {
                rows.add(salonRow(b, s));
            }
            return list(rows, req);
        });
        b.on("searchWeike", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject w : matching(b, "weike", req)) {
                rows.add(weikeRow(b, w));
            }
            return list(rows, req);
        });

        b.on("CategoryTopic", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : inCategory(b, "topics", req)) {
                rows.add(topicRow(b, t));
            }
            return list(rows, req);
        });
        b.on("CategoryWeike", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject w : inCategory(b, "weike", req)) {
                rows.add(weikeRow(b, w));
            }
            return list(rows, req);
        });

        b.on("cooperationDoc", req -> Backend.ok(b.state.get("cooperationDoc").getAsString()));
        b.on("cooperation", req -> {
            for (String key : new String[] {"content", "nickname", "contact"}) {
                if (req.get(key).trim().isEmpty()) {
                    return Backend.fail("400", "缺少" + key);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("cooperation_id", b.nextId("cooperations", "cooperation_id"));
            for (String key : new String[] {"user_id", "nickname", "gender", "contact", "content"}) {
                row.addProperty(key, req.get(key));
            }
            b.table("cooperations").add(row);
            return Backend.ok(null, "提交成功");
        });
    }

    /** Rows of a table whose title contains the keyword "title" (case-insensitive). */
    private static List<JsonObject> matching(Backend b, String table, Backend.Req req) {
        String keyword = req.get("title").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> inCategory(Backend b, String table, Backend.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("category_id") && o.get("category_id").getAsString().equals(req.get("category_id"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The list shape; nothing at all to show answers "500" "暂无数据", as the screens expect. */
    private static Response list(JsonArray rows, Backend.Req req) {
        if (rows.size() == 0) {
            return Backend.fail("500", "暂无数据");
        }
        return Backend.ok(Backend.page(rows, req));
    }

    /** A topic row as every list shows it, its kind in the app's words. */
    static JsonObject topicRow(Backend b, JsonObject t) {
        JsonObject row = copy(t, "topic_id", "user_id", "category_name", "title", "update_time");
        row.addProperty("type", Lists.kind(t));
        JsonObject user = b.find("users", "user_id", t.get("user_id").getAsString());
        row.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
        row.addProperty("nickname", user == null ? "" : user.get("nickname").getAsString());
        counts(b, row, TOPIC, t.get("topic_id").getAsString());
        return row;
    }

    static JsonObject salonRow(Backend b, JsonObject s) {
        JsonObject row = copy(s, "salon_id", "title", "thumb", "type", "status", "time_status", "essence_id", "video");
        counts(b, row, SALON, s.get("salon_id").getAsString());
        return row;
    }

    static JsonObject weikeRow(Backend b, JsonObject w) {
        JsonObject row = copy(w, "weike_id", "thumb", "title", "description", "view", "category_name", "type");
        counts(b, row, WEIKE, w.get("weike_id").getAsString());
        row.remove("comment");
        return row;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject row = new JsonObject();
        for (String k : keys) {
            row.addProperty(k, from.has(k) ? from.get(k).getAsString() : "");
        }
        return row;
    }

    /** "collect" and "comment" counted from the collects and comments tables. */
    private static void counts(Backend b, JsonObject row, String type, String id) {
        row.addProperty("collect", String.valueOf(count(b, "collects", type, id)));
        row.addProperty("comment", String.valueOf(count(b, "comments", type, id)));
    }

    static int count(Backend b, String table, String type, String id) {
        int n = 0;
        for (JsonElement e : b.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (type.equals(o.get("type").getAsString()) && id.equals(o.get("content_id").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
