package com.galrodex.xspace.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Backend stand-in actions: profiles, follows, the user's own lists, update, feedback and password. */
final class People {

    /** Fields of a user row that leave the server in the user object (never the password). */
    private static final String[] USER_FIELDS = {"user_id", "nickname", "avatar", "gender", "identity",
            "introduction", "mobile", "from"};

    static void register(Backend b) {
        b.on("uploadAvatar", req -> {
            if (user(b, req.get("user_id")) == null) {
                return Backend.fail("400", "用户不存在");
            }
            File file = req.files.get("file");
            if (file == null || file.length() == 0) {
                return Backend.fail("400", "请选择图片");
            }
            return Backend.ok(b.url(file), "头像上传成功");
        });

        b.on("setUser", req -> {
            JsonObject u = user(b, req.get("user_id"));
            if (u == null) {
                return Backend.fail("400", "用户不存在");
            }
            String nickname = req.get("nickname").trim();
            if (nickname.isEmpty()) {
                return Backend.fail("400", "昵称不能为空");
            }
            String gender = req.get("gender");
            String identity = req.get("identity");
            if (!gender.matches("[012]") || !identity.matches("[1-4]")) {
                return Backend.fail("400", "性别或身份不正确");
            }
            u.addProperty("nickname", nickname);
            u.addProperty("gender", gender);
            u.addProperty("identity", identity);
            u.addProperty("introduction", req.get("introduction"));
            if (!req.get("avatar").isEmpty()) {
                u.addProperty("avatar", req.get("avatar"));
            }
            return Backend.ok(userObject(b, u), "资料保存成功");
        });

        // The tags a user may pick as "good at" (type 2/4) or "followed" (type 1/3): the suggested
        // ones and every one the user already has.
        b.on("userTag", req -> {
            JsonObject u = user(b, req.get("user_id"));
            if (u == null) {
                return Backend.fail("400", "用户不存在");
            }
            boolean skill = "2".equals(req.get("type")) || "4".equals(req.get("type"));
            JsonArray mine = u.has(skill ? "skill" : "tag") ? u.getAsJsonArray(skill ? "skill" : "tag") : new JsonArray();
            List<String> names = new ArrayList<>();
            for (JsonElement e : b.table("tags")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("type").getAsString().equals(skill ? "2" : "1")) {
                    names.add(t.get("tag_name").getAsString());
                }
            }
            for (JsonElement e : mine) {
                if (!names.contains(e.getAsString())) {
                    names.add(e.getAsString());
                }
            }
            JsonArray rows = new JsonArray();
            for (String name : names) {
                JsonObject row = new JsonObject();
                row.addProperty("tag_name", name);
                row.addProperty("status", mine.contains(new JsonPrimitive(name)) ? "1" : "0");
                rows.add(row);
            }
            return Backend.ok(rows);
        });

        b.on("showUser", req -> {
            JsonObject u = user(b, req.get("user_id"));
            if (u == null) {
                return Backend.fail("400", "该用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("user", userObject(b, u));
            data.add("tag", u.has("skill") ? u.get("skill").deepCopy() : new JsonArray());
            data.addProperty("is_follow", follow(b, req.get("current_user_id"), req.get("user_id")) != null ? "1" : "0");
            return Backend.ok(data);
        });

        b.on("addFollow", req -> {
            String uid = req.get("uid");
            String fid = req.get("fid");
            if (user(b, uid) == null || user(b, fid) == null) {
                return Backend.fail("400", "用户不存在");
            }
            if (uid.equals(fid)) {
                return Backend.fail("400", "不能关注自己");
            }
            if (follow(b, uid, fid) != null) {
                return Backend.fail("400", "已经关注过了");
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("follow_id", fid);
            b.table("follows").add(row);
            return Backend.ok(null, "关注成功");
        });

        b.on("deleteFollow", req -> {
            JsonObject row = follow(b, req.get("uid"), req.get("fid"));
            if (row == null) {
                return Backend.fail("400", "还没有关注该用户");
            }
            b.table("follows").remove(row);
            return Backend.ok(null, "已取消关注");
        });

        b.on("follow", req -> userList(b, req, "user_id", "follow_id"));
        b.on("fans", req -> userList(b, req, "follow_id", "user_id"));

        b.on("searchUser", req -> {
            String keywords = req.get("keywords").trim().toLowerCase();
            JsonArray rows = new JsonArray();
            if (!keywords.isEmpty()) {
                for (JsonElement e : b.table("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("nickname").getAsString().toLowerCase().contains(keywords)) {
                        rows.add(userRow(u));
                    }
                }
            }
            if (rows.size() == 0) {
                return Backend.fail("500", "没有找到昵称含“" + req.get("keywords").trim() + "”的用户");
            }
            return Backend.ok(Backend.page(rows, req));
        });

        b.on("myTopic", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : newestFirst(b.table("topics"))) {
                if (t.get("user_id").getAsString().equals(req.get("user_id"))) {
                    rows.add(Search.topicRow(b, t));
                }
            }
            return list(rows, req);
        });

        b.on("myComment", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject c : newestFirst(b.table("comments"))) {
                if (!c.get("user_id").getAsString().equals(req.get("user_id"))) {
                    continue;
                }
                String type = c.get("type").getAsString();
                JsonObject content = Details.content(b, type, c.get("content_id").getAsString());
                JsonObject u = user(b, c.get("user_id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("user_id", c.get("user_id").getAsString());
                row.addProperty("content_id", c.get("content_id").getAsString());
                row.addProperty("comment_id", c.get("comment_id").getAsString());
                row.addProperty("type", type);
                row.addProperty("avatar", str(u, "avatar"));
                row.addProperty("nickname", str(u, "nickname"));
                row.addProperty("comment", str(c, "comment"));
                row.addProperty("title", str(content, "title"));
                row.addProperty("content", str(content, "content").replaceAll("<[^>]*>", ""));
                row.addProperty("update_time", str(c, "update_time"));
                row.addProperty("up", c.has("up") ? c.get("up").getAsString() : "0");
                row.addProperty("active", "1".equals(type) ? "话题" : "2".equals(type) ? "安全说" : "微课");
                rows.add(row);
            }
            return list(rows, req);
        });

        b.on("myCollectTopic", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : collected(b, req.get("user_id"), "1")) {
                rows.add(Search.topicRow(b, t));
            }
            return list(rows, req);
        });

        b.on("myCollectSalon", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject s : collected(b, req.get("user_id"), "2")) {
                rows.add(Search.salonRow(b, s));
            }
            return list(rows, req);
        });

        b.on("myCollectWeike", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject w : collected(b, req.get("user_id"), "3")) {
                rows.add(Search.weikeRow(b, w));
            }
            return list(rows, req);
        });

        // The newest version and where its installer is served; the file is made on first ask.
        b.on("version", req -> {
            JsonObject v = b.state.getAsJsonObject("version");
            File apk = b.newFile(v.get("file").getAsString());
            if (!apk.isFile()) {
                Files.write(apk.toPath(), ("xspace installer " + v.get("version").getAsString())
                        .getBytes(StandardCharsets.UTF_8));
            }
            JsonObject data = new JsonObject();
            data.addProperty("version", v.get("version").getAsString());
            data.addProperty("is_alert", v.get("is_alert").getAsString());
            data.addProperty("url", b.url(apk));
            return Backend.ok(data);
        });

        b.on("feedback", req -> {
            String content = req.get("content").trim();
            if (content.isEmpty()) {
                return Backend.fail("400", "反馈内容不能为空");
            }
            JsonObject row = new JsonObject();
            row.addProperty("feedback_id", b.nextId("feedback", "feedback_id"));
            row.addProperty("user_id", req.get("user_id"));
            row.addProperty("contact", req.get("contact"));
            row.addProperty("content", content);
            JsonArray files = new JsonArray();
            Map<String, File> parts = new TreeMap<>(req.files);
            for (Map.Entry<String, File> e : parts.entrySet()) {
                if (e.getKey().startsWith("file[")) {
                    files.add(b.url(e.getValue()));
                }
            }
            row.add("files", files);
            b.table("feedback").add(row);
            return Backend.ok(null, "感谢您的反馈");
        });

        b.on("editPassword", req -> {
            JsonObject u = b.find("users", "mobile", req.get("mobile"));
            if (u == null) {
                return Backend.fail("400", "用户不存在");
            }
            String old = Crypt.decrypt(Accounts.KEY, req.get("old_password"));
            String now = Crypt.decrypt(Accounts.KEY, req.get("password"));
            if (old == null || now == null || now.isEmpty()) {
                return Backend.fail("400", "密码格式不正确");
            }
            if (!old.equals(u.get("password").getAsString())) {
                return Backend.fail("400", "原密码不正确");
            }
            u.addProperty("password", now);
            return Backend.ok(null, "修改成功");
        });
    }

    private static JsonObject user(Backend b, String id) {
        return id.isEmpty() ? null : b.find("users", "user_id", id);
    }

    private static JsonObject follow(Backend b, String uid, String fid) {
        for (JsonElement e : b.table("follows")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(uid) && o.get("follow_id").getAsString().equals(fid)) {
                return o;
            }
        }
        return null;
    }

    /** The user object the app keeps: the row's fields and its counts, computed from the state. */
    static JsonObject userObject(Backend b, JsonObject u) {
        String id = u.get("user_id").getAsString();
        JsonObject o = new JsonObject();
        for (String k : USER_FIELDS) {
            o.addProperty(k, str(u, k));
        }
        int topics = 0;
        int uped = 0;
        int collected = 0;
        for (JsonElement e : b.table("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("user_id").getAsString().equals(id)) {
                topics++;
                collected += Search.count(b, "collects", "1", t.get("topic_id").getAsString());
            }
        }
        int comments = 0;
        for (JsonElement e : b.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsString().equals(id)) {
                comments++;
                uped += c.has("up") ? Integer.parseInt(c.get("up").getAsString()) : 0;
            }
        }
        o.addProperty("topic", String.valueOf(topics));
        o.addProperty("comment", String.valueOf(comments));
        o.addProperty("collect", String.valueOf(count(b, "collects", "user_id", id)));
        o.addProperty("collected", String.valueOf(collected));
        o.addProperty("up", String.valueOf(uped));
        o.addProperty("uped", String.valueOf(uped));
        o.addProperty("follow", String.valueOf(count(b, "follows", "user_id", id)));
        o.addProperty("followed", String.valueOf(count(b, "follows", "follow_id", id)));
        return o;
    }

    private static JsonObject userRow(JsonObject u) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"user_id", "nickname", "avatar", "introduction"}) {
            row.addProperty(k, str(u, k));
        }
        return row;
    }

    /** Follows of uid (byKey user_id) or fans of uid (byKey follow_id), as user rows. */
    private static Backend.Response userList(Backend b, Backend.Req req, String byKey, String otherKey) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : b.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject other = f.get(byKey).getAsString().equals(req.get("uid"))
                    ? user(b, f.get(otherKey).getAsString()) : null;
            if (other != null) {
                rows.add(userRow(other));
            }
        }
        return list(rows, req);
    }

    /** A page of rows, or "nothing found" when there are none at all. */
    private static Backend.Response list(JsonArray rows, Backend.Req req) {
        if (rows.size() == 0) {
            return Backend.fail("500", "暂无数据");
        }
        return Backend.ok(Backend.page(rows, req));
    }

    /** The contents of one type a user has collected, newest collect first. */
    private static List<JsonObject> collected(Backend b, String userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray collects = b.table("collects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject c = collects.get(i).getAsJsonObject();
            if (c.get("user_id").getAsString().equals(userId) && c.get("type").getAsString().equals(type)) {
                JsonObject content = Details.content(b, type, c.get("content_id").getAsString());
                if (content != null) {
                    out.add(content);
                }
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(JsonArray table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table) {
            out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "update_time")).reversed());
        return out;
    }

    private static int count(Backend b, String table, String key, String value) {
        int n = 0;
        for (JsonElement e : b.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                n++;
            }
        }
        return n;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
