/*
 * Posts comments through TopicJoinActivity as the detail page's bridge opens it. For a topic,
 * invTopic opens the screen titled with the topic; a vanished gallery pick adds nothing and a
 * photo adds its marker. Publishing stores a comment whose marker became a served img tag and
 * hands the detail screen its result. For a weike, invWeike opens a text-only mode that refuses an
 * empty text, leaving the screen open and the table unchanged, and then stores plain text with
 * type "3".
 */
package com.galrodex.xspace.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.detail.TopicJoinActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** W1: from the detail page's bridge, a comment with a photo on a topic, and a weike comment. */
public class TopicJoinTest extends WritingTestBase {

    @Test
    public void commentsFromTheDetailPageAndReturnsTheResultItWaitsFor() throws Exception {
        // A topic of user 2: the page's "participate" calls invTopic.
        WeikeDetailActivity topic = detail(new Intent().putExtra("type", "1")
                .putExtra("other_userId", "2").putExtra("content_id", "2"));
        // invTopic takes four strings, the third being the title the join screen then shows.
        IntentForResult opened = bridge(topic, "invTopic", "1", "2", "手机应用权限该怎么给", "0");
        assertEquals(TopicJoinActivity.class.getName(), opened.intent.getComponent().getClassName());
        TopicJoinActivity join = Robolectric.buildActivity(TopicJoinActivity.class, opened.intent).setup().get();
        assertEquals("手机应用权限该怎么给", ((TextView) join.findViewById(R.id.title_center)).getText().toString());

        EditText text = join.findViewById(R.id.topic_join_add_pic);
        // a gallery pick whose picture is gone inserts nothing
        join.findViewById(R.id.topic_join_add_iv).performClick();
        pickMissing(join);
        assertEquals("", text.getText().toString());
        text.setText("只给必要的权限。");
        text.setSelection(text.length());
        join.findViewById(R.id.topic_join_add_iv).performClick();
        takePhoto(join, 1200, 900);
        // The photo goes in as a "[/...jpg]" marker after a space, followed by a newline; (?s)
        // lets "." match line ends as well.
        assertTrue(text.getText().toString().matches("(?s)只给必要的权限。 \\[/.+\\.jpg]\n"));

        join.findViewById(R.id.topic_join_publish).performClick();
        waitFor(join::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = lastComment();
        assertEquals("2", row.get("content_id").getAsString());
        assertEquals("1", row.get("type").getAsString());
        assertEquals("1", row.get("user_id").getAsString());
        assertEquals("0", row.get("pid").getAsString());
        String stored = row.get("comment").getAsString();
        // The marker has become an img tag at the local backend, and the picture behind it must be
        // served.
        assertTrue(stored, stored.startsWith("只给必要的权限。 <img src=http://127.0.0.1:"));
        assertEquals(1, servedPictures(stored));

        // The detail screen gets RESULT_OK with is_success_fabu and asks the page to reload.
        returnTo(topic, opened, join);

        // A weike: invWeike opens the plain-text comment mode; an empty text is refused.
        WeikeDetailActivity weike = detail(new Intent().putExtra("isWeike", 1).putExtra("type", "3")
                .putExtra("content_id", "2"));
        opened = bridge(weike, "invWeike", "3", "2", "密码学基础");
        assertEquals(TopicJoinActivity.class.getName(), opened.intent.getComponent().getClassName());
        join = Robolectric.buildActivity(TopicJoinActivity.class, opened.intent).setup().get();
        assertEquals("评论", ((TextView) join.findViewById(R.id.title_center)).getText().toString());
        // In weike mode the picture button is hidden, so only text can be posted.
        assertEquals(View.GONE, join.findViewById(R.id.topic_join_add_iv).getVisibility());
        // The table is counted before the empty publish, so the refusal is shown to write nothing.
        int comments = backend.table("comments").size();
        join.findViewById(R.id.topic_join_publish).performClick();
        assertEquals("请写点文字吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
        assertEquals(comments, backend.table("comments").size());

        text = join.findViewById(R.id.topic_join_add_pic);
        text.setText("讲得很清楚");
        join.findViewById(R.id.topic_join_publish).performClick();
        waitFor(join::isFinishing);
        row = lastComment();
        assertEquals("3", row.get("type").getAsString());
        assertEquals("2", row.get("content_id").getAsString());
        assertEquals("讲得很清楚", row.get("comment").getAsString());
    }

    /**
     * Rows are appended to the JsonArray, so the newest comment is the last element; an empty
     * table would throw here.
     */
    private JsonObject lastComment() {
        return backend.table("comments").get(backend.table("comments").size() - 1).getAsJsonObject();
    }
}
