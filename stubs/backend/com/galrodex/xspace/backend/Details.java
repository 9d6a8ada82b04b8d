package com.galrodex.xspace.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * Backend stand-in actions: detail pages, collects, likes and reports.
 * show: the detail's collect state and share data (what the app reads) and what the page shows
 * (content, author, video, guests, essence, comments). Type "1" topic, "2" salon, "3" weike,
 * "7" a salon's essence by essence_id. guest: a salon guest and his comments there. up: like a
 * comment once. report: keep a report. share: the HTML page a share link opens.
 */
final class Details {

    static void register(Backend b) {
        b.on("show", req -> {
            JsonObject c = content(b, req.get("type"), req.get("id"));
            if (c == null) {
                return Backend.fail("500", "内容不存在");
            }
            String viewer = req.params.containsKey("current_userid") ? req.get("current_userid") : req.get("user_id");
            return Backend.ok(detail(b, c, viewer));
        });
        b.on("guest", req -> {
            JsonObject user = b.find("users", "user_id", req.get("user_id"));
            JsonObject salon = b.find("salons", "salon_id", req.get("content_id"));
            if (user == null || salon == null) {
                return Backend.fail("500", "暂无数据");
            }
            JsonObject d = new JsonObject();
            for (String k : new String[] {"user_id", "nickname", "avatar", "introduction"}) {
                d.add(k, user.get(k));
            }
            d.addProperty("type", "2");
            d.addProperty("id", req.get("content_id"));
            d.addProperty("title", salon.get("title").getAsString());
            JsonArray mine = new JsonArray();
            for (JsonElement e : comments(b, "2", req.get("content_id"))) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(req.get("user_id"))) {
                    mine.add(e);
                }
            }
            d.add("comments", mine);
            return Backend.ok(d);
        });
        b.on("addCollect", req -> collect(b, req, true));
        b.on("cancelCollect", req -> collect(b, req, false));
        b.on("up", req -> {
            JsonObject comment = b.find("comments", "comment_id", req.get("comment_id"));
            if (b.find("users", "user_id", req.get("user_id")) == null) {
                return Backend.fail("400", "请先登录");
            }
            if (comment == null) {
                return Backend.fail("500", "评论不存在");
            }
            for (JsonElement e : b.table("ups")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("user_id").getAsString().equals(req.get("user_id"))
                        && o.get("comment_id").getAsString().equals(req.get("comment_id"))) {
                    return Backend.fail("500", "已经赞过了");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", req.get("user_id"));
            row.addProperty("comment_id", req.get("comment_id"));
            b.table("ups").add(row);
            String up = String.valueOf(Integer.parseInt(comment.get("up").getAsString()) + 1);
            comment.addProperty("up", up);
            return Backend.ok(up, "点赞成功");
        });
        b.on("report", req -> {
            if (b.find("users", "user_id", req.get("user_id")) == null) {
                return Backend.fail("400", "请先登录");
            }
            if (content(b, req.get("type"), req.get("content_id")) == null || req.get("reason").isEmpty()) {
                return Backend.fail("500", "举报内容不完整");
            }
            JsonObject row = new JsonObject();
            for (String k : new String[] {"user_id", "type", "content_id", "comment_id", "reason"}) {
                row.addProperty(k, req.get(k));
            }
            b.table("reports").add(row);
            return Backend.ok(null, "举报成功");
        });
        b.on("share", req -> {
            JsonObject c = content(b, req.get("type"), req.get("id"));
            if (c == null) {
                return Backend.html("<html><body>内容不存在</body></html>");
            }
            return Backend.html("<html><head><meta charset=\"utf-8\"><title>" + c.get("title").getAsString()
                    + "</title></head><body><h3>" + c.get("title").getAsString() + "</h3>"
                    + c.get("content").getAsString() + "</body></html>");
        });
    }

    /** The topic, salon or weike of that type and id; for "7" the salon whose essence that is. */
    static JsonObject content(Backend b, String type, String id) {
        switch (type) {
            case "1": return b.find("topics", "topic_id", id);
            case "2": return b.find("salons", "salon_id", id);
            case "3": return b.find("weike", "weike_id", id);
            case "7": return id.equals("0") ? null : b.find("salons", "essence_id", id);
            default: return null;
        }
    }

    private static JsonObject detail(Backend b, JsonObject c, String viewer) {
        String type = c.has("topic_id") ? "1" : c.has("salon_id") ? "2" : "3";
        String id = c.get(type.equals("1") ? "topic_id" : type.equals("2") ? "salon_id" : "weike_id").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("id", id);
        d.addProperty("title", c.get("title").getAsString());
        String text = c.get("content").getAsString().replaceAll("<[^>]*>", "");
        d.addProperty("description", c.has("description") ? c.get("description").getAsString()
                : text.length() > 60 ? text.substring(0, 60) : text);
        JsonObject author = c.has("user_id") ? b.find("users", "user_id", c.get("user_id").getAsString()) : null;
        d.addProperty("logo", c.has("thumb") ? c.get("thumb").getAsString() : author == null ? "" : author.get("avatar").getAsString());
        d.addProperty("share_url", b.base() + "/?a=share&type=" + type + "&id=" + id);
        d.addProperty("url", d.get("share_url").getAsString());
        d.addProperty("is_collect", find(b, viewer, type, id) == null ? "0" : "1");
        d.add("content", c.get("content"));
        d.add("essence", c.has("essence") ? c.get("essence") : null);
        d.addProperty("essence_id", c.has("essence_id") ? c.get("essence_id").getAsString() : "0");
        d.addProperty("video", c.has("video") ? c.get("video").getAsString() : "");
        d.addProperty("update_time", c.get("update_time").getAsString());
        d.addProperty("user_id", author == null ? "" : author.get("user_id").getAsString());
        d.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
        JsonArray guests = new JsonArray();
        if (c.has("guests")) {
            for (JsonElement g : c.getAsJsonArray("guests")) {
                JsonObject u = b.find("users", "nickname", g.getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("user_id", u == null ? "" : u.get("user_id").getAsString());
                o.addProperty("nickname", g.getAsString());
                guests.add(o);
            }
        }
        d.add("guests", guests);
        int collects = 0;
        for (JsonElement e : b.table("collects")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(type) && o.get("content_id").getAsString().equals(id)) {
                collects++;
            }
        }
        d.addProperty("collect", String.valueOf(collects));
        JsonArray comments = comments(b, type, id);
        d.addProperty("comment", String.valueOf(comments.size()));
        d.add("comments", comments);
        return d;
    }

    /** The comments on one content, oldest first, each with its writer's nickname and avatar. */
    private static JsonArray comments(Backend b, String type, String id) {
        JsonArray list = new JsonArray();
        for (JsonElement e : b.table("comments")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(type) && o.get("content_id").getAsString().equals(id)) {
                JsonObject row = o.deepCopy();
                JsonObject u = b.find("users", "user_id", o.get("user_id").getAsString());
                row.addProperty("nickname", u == null ? "" : u.get("nickname").getAsString());
                row.addProperty("avatar", u == null ? "" : u.get("avatar").getAsString());
                list.add(row);
            }
        }
        return list;
    }

    private static JsonObject find(Backend b, String user, String type, String id) {
        for (JsonElement e : b.table("collects")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(user) && o.get("type").getAsString().equals(type)
                    && o.get("content_id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static fi.iki.elonen.NanoHTTPD.Response collect(Backend b, Backend.Req req, boolean add) {
        String user = req.get("user_id");
        String type = req.get("type");
        String id = req.get("content_id");
        if (b.find("users", "user_id", user) == null) {
            return Backend.fail("400", "请先登录");
        }
        if (content(b, type, id) == null || type.equals("7")) {
            return Backend.fail("500", "内容不存在");
        }
        JsonObject row = find(b, user, type, id);
        if (add) {
            if (row != null) {
                return Backend.fail("500", "已经收藏过了");
            }
            row = new JsonObject();
            row.addProperty("user_id", user);
            row.addProperty("type", type);
            row.addProperty("content_id", id);
            b.table("collects").add(row);
            return Backend.ok(null, "收藏成功");
        }
        if (row == null) {
            return Backend.fail("500", "还没有收藏");
        }
        for (Iterator<JsonElement> it = b.table("collects").iterator(); it.hasNext(); ) {
            if (it.next() == row) {
                it.remove();
            }
        }
        return Backend.ok(null, "已取消收藏");
    }
}
