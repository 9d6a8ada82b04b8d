/*
 * Registers request handlers on a Backend for login, third-party connect, verification codes,
 * registration, password reset, tags and push binding. Each handler reads Req fields, changes JSON
 * rows in the users, codes, tags and pushBindings tables, and answers through Backend.ok or
 * Backend.fail. A code must be requested and verified before register or resetPassword will
 * proceed, and both then remove it. Login counts failed passwords on the user row, and a
 * successful login clears the count.
 */
package com.galrodex.xspace.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Iterator;

/** Backend stand-in actions: accounts, codes, tags and push binding. */
final class Accounts {

    /**
     * The app's key, Config.SECRET_KEY (AppCtx's sectkey), as text: reading Config itself would run
     * its Android static initialiser, which fails when the backend runs alone (Backend.main).
     */
    static final String KEY = "SECRET_KEY_PLACEHOLDER";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Wrong passwords in a row after which the answer asks for the picture code. */
    private static final int FAILS_BEFORE_CAPTCHA = 3;

    static void register(Backend b) {
        b.on("login", req -> {
            JsonObject user = b.find("users", "mobile", req.get("mobile"));
            if (user == null || req.get("mobile").isEmpty()) {
                return Backend.fail("400", "该手机号未注册");
            }
            String password = Crypt.decrypt(KEY, req.get("password"));
            if (password == null || !password.equals(str(user, "password"))) {
                int fails = (user.has("login_fails") ? user.get("login_fails").getAsInt() : 0) + 1;
                user.addProperty("login_fails", fails);
                return Backend.fail("401", fails >= FAILS_BEFORE_CAPTCHA
                        ? "密码已连续输错" + fails + "次，请输入验证码" : "密码错误");
            }
            user.remove("login_fails");
            bindFromLogin(b, req, user);
            return Backend.ok(userView(b, user), "登录成功");
        });

        b.on("connect", req -> {
            String connectId = req.get("connect_id");
            String from = req.get("from");
            if (connectId.isEmpty() || !("1".equals(from) || "2".equals(from))) {
                return Backend.fail("400", "第三方账号无效");
            }
            JsonObject user = null;
            for (JsonElement e : b.table("users")) {
                JsonObject o = e.getAsJsonObject();
                if (connectId.equals(str(o, "connect_id")) && from.equals(str(o, "from"))) {
                    user = o;
                }
            }
            if (user == null) {
                user = newUser(b, req.get("nickname"), "", "");
                user.addProperty("avatar", req.get("avatar"));
                user.addProperty("from", from);
                user.addProperty("connect_id", connectId);
            }
            bindFromLogin(b, req, user);
            return Backend.ok(userView(b, user), "登录成功");
        });

        b.on("code", req -> {
            String mobile = req.get("mobile");
            String type = req.get("type");
            if (!mobile.matches("1\\d{10}")) {
                return Backend.fail("400", "手机号码有误");
            }
            boolean registered = b.find("users", "mobile", mobile) != null;
            if ("1".equals(type) && registered) {
                return Backend.fail("400", "该手机号已注册");
            }
            if ("2".equals(type) && !registered) {
                return Backend.fail("400", "该手机号未注册");
            }
            if (!"1".equals(type) && !"2".equals(type)) {
                return Backend.fail("400", "验证码类型错误");
            }
            removeCodes(b, mobile);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject row = new JsonObject();
            row.addProperty("mobile", mobile);
            row.addProperty("type", type);
            row.addProperty("code", code);
            row.addProperty("verified", "0");
            b.table("codes").add(row);
            return Backend.ok(null, "验证码已发送");
        });

        b.on("verifyCode", req -> {
            JsonObject row = b.find("codes", "mobile", req.get("mobile"));
            if (row == null || !str(row, "code").equals(req.get("code"))) {
                return Backend.fail("400", "验证码错误");
            }
            row.addProperty("verified", "1");
            return Backend.ok(null, "验证成功");
        });

        b.on("register", req -> {
            String mobile = Crypt.decrypt(KEY, req.get("mobile"));
            String password = Crypt.decrypt(KEY, req.get("password"));
            if (mobile == null || password == null || password.isEmpty()) {
                return Backend.fail("400", "手机号或密码无效");
            }
            if (b.find("users", "mobile", mobile) != null) {
                return Backend.fail("400", "该手机号已注册");
            }
            if (!verified(b, mobile, "1")) {
                return Backend.fail("400", "请先验证手机号");
            }
            removeCodes(b, mobile);
            JsonObject user = newUser(b, req.get("nickname"), mobile, password);
            bindFromLogin(b, req, user);
            return Backend.ok(userView(b, user), "注册成功");
        });

        b.on("resetPassword", req -> {
            String mobile = req.get("mobile");
            JsonObject user = b.find("users", "mobile", mobile);
            String password = Crypt.decrypt(KEY, req.get("password"));
            if (user == null || mobile.isEmpty()) {
                return Backend.fail("400", "该手机号未注册");
            }
            if (!verified(b, mobile, "2")) {
                return Backend.fail("400", "请先验证手机号");
            }
            if (password == null || password.isEmpty()) {
                return Backend.fail("400", "密码无效");
            }
            removeCodes(b, mobile);
            user.addProperty("password", password);
            user.remove("login_fails");
            return Backend.ok(null, "密码已重置");
        });

        b.on("tag", req -> {
            String type = req.get("type");
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("tags")) {
                JsonObject t = e.getAsJsonObject();
                // suggestions only: the tags users added for themselves stay theirs
                if (type.equals(str(t, "type")) && !t.has("user_id")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tag_name", str(t, "tag_name"));
                    list.add(item);
                }
            }
            if (list.size() == 0) {
                return Backend.fail("500", "暂无数据");
            }
            return Backend.ok(list);
        });

        b.on("addUserTag", req -> {
            JsonObject user = b.find("users", "user_id", req.get("user_id"));
            String kind = tagKind(req.get("type"));
            String name = req.get("tag_name").trim();
            if (user == null || req.get("user_id").isEmpty()) {
                return Backend.fail("400", "请先登录");
            }
            if (kind == null || name.isEmpty()) {
                return Backend.fail("400", "标签无效");
            }
            for (JsonElement e : b.table("tags")) {
                JsonObject t = e.getAsJsonObject();
                if (name.equals(str(t, "tag_name")) && kind.equals(str(t, "type"))
                        && (!t.has("user_id") || str(t, "user_id").equals(str(user, "user_id")))) {
                    return Backend.fail("400", "当前标签已存在");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("tag_name", name);
            row.addProperty("type", kind);
            row.addProperty("user_id", str(user, "user_id"));
            b.table("tags").add(row);
            return Backend.ok(null, "添加成功");
        });

        b.on("setUserTag", req -> {
            JsonObject user = b.find("users", "user_id", req.get("user_id"));
            String kind = tagKind(req.get("type"));
            if (user == null || req.get("user_id").isEmpty()) {
                return Backend.fail("400", "请先登录");
            }
            if (kind == null) {
                return Backend.fail("400", "标签类型错误");
            }
            JsonArray names = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.get("tag")).getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                String name = str(t, "tag_name");
                if ("1".equals(str(t, "status")) && !name.isEmpty() && !names.contains(t.get("tag_name"))) {
                    names.add(name);
                }
            }
            if (names.size() > 3) {
                return Backend.fail("400", "最多选择3个领域");
            }
            user.add("1".equals(kind) ? "tag" : "skill", names);
            return Backend.ok(null, "保存成功");
        });

        b.on("bindChannelId", req -> {
            String regId = req.get("registration_id");
            if (regId.isEmpty()) {
                return Backend.fail("400", "registration_id 为空");
            }
            if ("1".equals(req.get("bind_type"))) {
                bind(b, regId, req.get("user_id"));
                return Backend.ok(null, "绑定成功");
            }
            if ("0".equals(req.get("bind_type"))) {
                unbind(b, regId);
                return Backend.ok(null, "解绑成功");
            }
            return Backend.fail("400", "bind_type 错误");
        });
    }

    /** "1"/"3" are followed fields (users' "tag"), "2"/"4" expertise (users' "skill"): "1" or "2". */
    private static String tagKind(String type) {
        if ("1".equals(type) || "3".equals(type)) {
            return "1";
        }
        if ("2".equals(type) || "4".equals(type)) {
            return "2";
        }
        return null;
    }

    private static JsonObject newUser(Backend b, String nickname, String mobile, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", b.nextId("users", "user_id"));
        user.addProperty("nickname", nickname);
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("gender", "0");
        user.addProperty("identity", "");
        user.addProperty("introduction", "");
        user.addProperty("avatar", "");
        user.add("tag", new JsonArray());
        user.add("skill", new JsonArray());
        user.addProperty("from", "0");
        b.table("users").add(user);
        return user;
    }

    /** The user as the app's RoundTableUser reads it: no password, counts from the state. */
    private static JsonObject userView(Backend b, JsonObject user) {
        String id = str(user, "user_id");
        JsonObject v = new JsonObject();
        for (String key : new String[] {"user_id", "nickname", "avatar", "gender", "identity",
                "introduction", "mobile", "from"}) {
            v.addProperty(key, str(user, key));
        }
        v.addProperty("topic", String.valueOf(count(b, "topics", "user_id", id)));
        v.addProperty("comment", String.valueOf(count(b, "comments", "user_id", id)));
        v.addProperty("collect", String.valueOf(count(b, "collects", "user_id", id)));
        v.addProperty("follow", String.valueOf(count(b, "follows", "user_id", id)));
        v.addProperty("followed", String.valueOf(count(b, "follows", "follow_id", id)));
        return v;
    }

    private static int count(Backend b, String table, String key, String value) {
        int n = 0;
        for (JsonElement e : b.table(table)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                n++;
            }
        }
        return n;
    }

    /** Login, connect and register bind the push id they carry to the user (bind_type 1). */
    private static void bindFromLogin(Backend b, Backend.Req req, JsonObject user) {
        if ("1".equals(req.get("bind_type")) && !req.get("registration_id").isEmpty()) {
            bind(b, req.get("registration_id"), str(user, "user_id"));
        }
    }

    /** One binding a push id: the user it now belongs to ("" before anyone logs in). */
    private static void bind(Backend b, String regId, String userId) {
        JsonObject row = b.find("pushBindings", "registration_id", regId);
        if (row != null) {
            row.addProperty("user_id", userId);
            return;
        }
        row = new JsonObject();
        row.addProperty("registration_id", regId);
        row.addProperty("user_id", userId);
        b.table("pushBindings").add(row);
    }

    private static void unbind(Backend b, String regId) {
        for (Iterator<JsonElement> it = b.table("pushBindings").iterator(); it.hasNext(); ) {
            if (regId.equals(str(it.next().getAsJsonObject(), "registration_id"))) {
                it.remove();
            }
        }
    }

    private static boolean verified(Backend b, String mobile, String type) {
        for (JsonElement e : b.table("codes")) {
            JsonObject o = e.getAsJsonObject();
            if (mobile.equals(str(o, "mobile")) && type.equals(str(o, "type")) && "1".equals(str(o, "verified"))) {
                return true;
            }
        }
        return false;
    }

    private static void removeCodes(Backend b, String mobile) {
        for (Iterator<JsonElement> it = b.table("codes").iterator(); it.hasNext(); ) {
            if (mobile.equals(str(it.next().getAsJsonObject(), "mobile"))) {
                it.remove();
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
