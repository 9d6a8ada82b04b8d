package com.galrodex.xspace.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import fi.iki.elonen.NanoHTTPD.Response;

/** Backend stand-in actions: lists, the person tab's summary (hotTopic, newTopic, salon, weike, user). */
final class Lists {

    /** Topics' content type as collects and comments name it. */
    private static final String TOPIC = "1";

    static void register(Backend b) {
        // Hot topics: most active first (the seeded heat plus live comments and collects).
        b.on("hotTopic", req -> topics(b, req, Comparator.comparingLong((JsonObject t) ->
                num(t, "hot") + count(b, "comments", TOPIC, str(t, "topic_id"))
                        + count(b, "collects", TOPIC, str(t, "topic_id"))).reversed()));
        b.on("newTopic", req -> topics(b, req, newestFirst("topic_id")));

        // Salons: type 1 all, type 2 only those with an essence.
        b.on("salon", req -> {
            List<JsonObject> rows = rows(b, "salons", "2".equals(req.get("type"))
                    ? s -> !"0".equals(str(s, "essence_id")) && !str(s, "essence_id").isEmpty()
                    : s -> true);
            rows.sort(newestFirst("salon_id"));
            JsonArray out = new JsonArray();
            for (JsonObject s : rows) {
                out.add(Search.salonRow(b, s));
            }
            return list(out, req);
        });

        // Weike: type "new" newest first, "hot" most viewed first.
        b.on("weike", req -> {
            List<JsonObject> rows = rows(b, "weike", w -> true);
            if ("hot".equals(req.get("type"))) {
                rows.sort(Comparator.comparingLong((JsonObject w) -> num(w, "view")).reversed()
                        .thenComparing(Comparator.comparingLong((JsonObject w) -> num(w, "weike_id")).reversed()));
            } else if ("new".equals(req.get("type"))) {
                rows.sort(newestFirst("weike_id"));
            } else {
                return Backend.fail("400", "type 只能是 new 或 hot");
            }
            JsonArray out = new JsonArray();
            for (JsonObject w : rows) {
                out.add(Search.weikeRow(b, w));
            }
            return list(out, req);
        });

        // The person tab's summary: the user, counts from the state, and the tags of what they are good at.
        b.on("user", req -> {
            JsonObject u = b.find("users", "user_id", req.get("user_id"));
            if (u == null) {
                return Backend.fail("404", "用户不存在");
            }
            String uid = str(u, "user_id");
            JsonObject user = pick(u, "user_id", "nickname", "avatar", "gender", "identity", "introduction", "mobile", "from");
            user.addProperty("topic", String.valueOf(rows(b, "topics", t -> uid.equals(str(t, "user_id"))).size()));
            user.addProperty("collect", String.valueOf(rows(b, "collects", c -> uid.equals(str(c, "user_id"))).size()));
            user.addProperty("comment", String.valueOf(rows(b, "comments", c -> uid.equals(str(c, "user_id"))).size()));
            long up = 0;
            for (JsonObject c : rows(b, "comments", c -> uid.equals(str(c, "user_id")))) {
                up += num(c, "up");
            }
            user.addProperty("up", String.valueOf(up));
            user.addProperty("uped", String.valueOf(up));
            long collected = 0;
            for (JsonObject t : rows(b, "topics", t -> uid.equals(str(t, "user_id")))) {
                collected += count(b, "collects", TOPIC, str(t, "topic_id"));
            }
            user.addProperty("collected", String.valueOf(collected));
            user.addProperty("follow", String.valueOf(rows(b, "follows", f -> uid.equals(str(f, "user_id"))).size()));
            user.addProperty("followed", String.valueOf(rows(b, "follows", f -> uid.equals(str(f, "follow_id"))).size()));
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("tag", u.has("skill") ? u.get("skill") : new JsonArray());
            return Backend.ok(data);
        });
    }

    private static Response topics(Backend b, Backend.Req req, Comparator<JsonObject> order) throws Exception {
        List<JsonObject> rows = rows(b, "topics", t -> true);
        rows.sort(order);
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            out.add(Search.topicRow(b, t));
        }
        return list(out, req);
    }

    /** A topic row shows "[" + type + "]": the kind in the app's own words (1 一起聊聊, 2 欢迎问我). */
    static String kind(JsonObject topic) {
        return "2".equals(str(topic, "type")) ? "欢迎问我" : "一起聊聊";
    }

    /** The list answer; no rows at all is the app's "no data" code. */
    private static Response list(JsonArray rows, Backend.Req req) {
        if (rows.size() == 0) {
            return Backend.fail("500", "暂无数据");
        }
        return Backend.ok(Backend.page(rows, req));
    }

    private static Comparator<JsonObject> newestFirst(String idKey) {
        return Comparator.comparing((JsonObject o) -> str(o, "update_time"))
                .thenComparingLong(o -> num(o, idKey)).reversed();
    }

    private static List<JsonObject> rows(Backend b, String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Rows of a table (collects, comments) about one piece of content. */
    private static long count(Backend b, String table, String type, String contentId) {
        return rows(b, table, r -> type.equals(str(r, "type")) && contentId.equals(str(r, "content_id"))).size();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(from, k));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
