package com.galrodex.xspace.backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD.Response;

/** Backend stand-in actions: comments and topics written by users. */
final class Writing {

    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*)>");
    private static final Pattern SRC = Pattern.compile("src=[\"']?([^\"'\\s>]+)");

    static void register(Backend b) {
        b.on("addComment", req -> {
            Response no = user(b, req);
            if (no != null) {
                return no;
            }
            String type = req.get("type");
            if (Details.content(b, type, req.get("content_id")) == null) {
                return Backend.fail("404", "内容不存在");
            }
            String pid = req.get("pid").isEmpty() ? "0" : req.get("pid");
            if (!"0".equals(pid) && b.find("comments", "comment_id", pid) == null) {
                return Backend.fail("404", "回复的评论不存在");
            }
            String text = withPictures(b, req);
            if (text.trim().isEmpty()) {
                return Backend.fail("400", "请写点文字吧！");
            }
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", b.nextId("comments", "comment_id"));
            c.addProperty("content_id", req.get("content_id"));
            c.addProperty("type", type);
            c.addProperty("user_id", req.get("user_id"));
            c.addProperty("comment", text);
            c.addProperty("pid", pid);
            c.addProperty("update_time", now());
            c.addProperty("up", "0");
            b.table("comments").add(c);
            return Backend.ok(null, "发布成功");
        });

        b.on("getComment", req -> {
            JsonObject c = b.find("comments", "comment_id", req.get("comment_id"));
            Response no = own(b, req, c, "评论");
            if (no != null) {
                return no;
            }
            JsonObject data = new JsonObject();
            data.addProperty("content", editorForm(c.get("comment").getAsString()));
            return Backend.ok(data);
        });

        b.on("editComment", req -> {
            JsonObject c = b.find("comments", "comment_id", req.get("comment_id"));
            Response no = own(b, req, c, "评论");
            if (no != null) {
                return no;
            }
            String text = withPictures(b, req);
            if (text.trim().isEmpty()) {
                return Backend.fail("400", "请写点文字吧！");
            }
            c.addProperty("comment", text);
            c.addProperty("update_time", now());
            return Backend.ok(null, "编辑成功");
        });

        b.on("getTopic", req -> {
            JsonObject t = b.find("topics", "topic_id", req.get("topic_id"));
            Response no = own(b, req, t, "话题");
            if (no != null) {
                return no;
            }
            JsonObject data = new JsonObject();
            data.add("title", t.get("title"));
            data.addProperty("content", editorForm(t.get("content").getAsString()));
            data.add("type", t.get("type"));
            data.add("category_id", t.get("category_id"));
            data.add("category_name", t.get("category_name"));
            return Backend.ok(data);
        });

        b.on("editTopic", req -> {
            JsonObject t = b.find("topics", "topic_id", req.get("topic_id"));
            Response no = own(b, req, t, "话题");
            if (no == null) {
                no = topicFields(b, req, t);
            }
            if (no != null) {
                return no;
            }
            t.addProperty("update_time", now());
            return Backend.ok(null, "编辑成功");
        });

        b.on("addTopic", req -> {
            Response no = user(b, req);
            if (no != null) {
                return no;
            }
            String type = req.get("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                return Backend.fail("400", "话题类型不对");
            }
            JsonObject t = new JsonObject();
            t.addProperty("topic_id", b.nextId("topics", "topic_id"));
            t.addProperty("user_id", req.get("user_id"));
            no = topicFields(b, req, t);
            if (no != null) {
                return no;
            }
            t.addProperty("type", type);
            t.addProperty("update_time", now());
            t.addProperty("hot", "0");
            b.table("topics").add(t);
            return Backend.ok(null, "发布成功");
        });
    }

    /** Title, content (with its pictures) and category into a topic row, or the refusal. */
    private static Response topicFields(Backend b, Backend.Req req, JsonObject t) {
        String title = req.get("title").trim();
        if (title.isEmpty()) {
            return Backend.fail("400", "话题还没有标题哦");
        }
        if (title.length() > 80) {
            return Backend.fail("400", "超出80个字最长显示");
        }
        JsonObject cat = b.find("categories", "category_id", req.get("category_id"));
        if (cat == null || !"1".equals(cat.get("type").getAsString())) {
            return Backend.fail("400", "分类不能为空");
        }
        String text = withPictures(b, req);
        if (text.trim().isEmpty()) {
            return Backend.fail("400", "话题内容不能为空");
        }
        t.addProperty("title", title);
        t.addProperty("content", text);
        t.addProperty("category_id", cat.get("category_id").getAsString());
        t.addProperty("category_name", cat.get("category_name").getAsString());
        return null;
    }

    /** The refusal when user_id names no user, else null. */
    private static Response user(Backend b, Backend.Req req) {
        if (b.find("users", "user_id", req.get("user_id")) == null) {
            return Backend.fail("401", "请先登录");
        }
        return null;
    }

    /** The refusal when the row is missing or not the requesting user's, else null. */
    private static Response own(Backend b, Backend.Req req, JsonObject row, String what) {
        Response no = user(b, req);
        if (no != null) {
            return no;
        }
        if (row == null) {
            return Backend.fail("404", what + "不存在");
        }
        if (!req.get("user_id").equals(row.get("user_id").getAsString())) {
            return Backend.fail("403", "只能编辑自己的" + what);
        }
        return null;
    }

    /**
     * The sent content with each picture placeholder [#i#] replaced by the served URL of picture
     * part i. The app names the parts "file[i]": any part whose name starts with "file" counts, its
     * number being the first digits in its name.
     */
    private static String withPictures(Backend b, Backend.Req req) {
        String text = req.get("content");
        for (Map.Entry<String, File> part : req.files.entrySet()) {
            Matcher m = DIGITS.matcher(part.getKey());
            if (part.getKey().startsWith("file") && m.find()) {
                text = text.replace("[#" + m.group() + "#]", b.url(part.getValue()));
            }
        }
        return text;
    }

    /**
     * Stored content as the app's editors read it: plain text in which every tag is a picture, so
     * pictures become unquoted <img src=URL> tags, paragraph and line breaks become new lines and
     * any other tag is dropped.
     */
    private static String editorForm(String stored) {
        StringBuffer out = new StringBuffer();
        Matcher m = TAG.matcher(stored);
        while (m.find()) {
            String tag = m.group(2).toLowerCase();
            String with = "";
            if ("img".equals(tag)) {
                Matcher src = SRC.matcher(m.group(3));
                with = src.find() ? "<img src=" + src.group(1) + ">" : "";
            } else if ("br".equals(tag) || ("p".equals(tag) && "/".equals(m.group(1)))) {
                with = "\n";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(with));
        }
        m.appendTail(out);
        return out.toString().replaceAll("\\n+$", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
