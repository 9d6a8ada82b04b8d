/*
 * Checks topic editing: the detail screen's edit button starts TopicEditActivity for a result, and
 * the editor loads the title, body, category and type labels from the backend. After a new
 * category, title and gallery picture are set, the test checks the saved row and the detail
 * screen's reload. The second test holds pictures back while bracketed text is typed. It then
 * checks that the save keeps the original tag and keeps the brackets as text.
 */
package com.galrodex.xspace.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.detail.TopicEditActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** W3: one's topic, opened from its detail screen, loads with its category; the edit is saved. */
public class TopicEditTest extends WritingTestBase {

    @Test
    public void loadsTheTopicAndItsCategoryAndSavesTheEdit() throws Exception {
        WeikeDetailActivity topic = detail(new Intent().putExtra("type", "1")
                .putExtra("other_userId", "1").putExtra("content_id", "1"));
        topic.findViewById(R.id.detail_edit_topic).performClick();
        IntentForResult opened = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(TopicEditActivity.class.getName(), opened.intent.getComponent().getClassName());
        TopicEditActivity edit = Robolectric.buildActivity(TopicEditActivity.class, opened.intent).setup().get();

        EditText title = edit.findViewById(R.id.edit_topic_title_et);
        EditText body = edit.findViewById(R.id.topic_edit_EditText);
        // The title arrives asynchronously; the asserts that follow expect the category, type and
        // body to be in place by then.
        waitFor(() -> title.getText().toString().equals("如何防范钓鱼邮件"));
        assertEquals("网络安全", ((TextView) edit.findViewById(R.id.topic_edit_fenlei_tv)).getText().toString());
        assertEquals("一起聊聊", ((TextView) edit.findViewById(R.id.topic_type_tv)).getText().toString());
        assertEquals("如何防范钓鱼邮件：欢迎大家一起讨论。", body.getText().toString());

        pickCategory(edit.findViewById(R.id.topic_edit_selected_style), "数据安全");
        assertEquals("数据安全", ((TextView) edit.findViewById(R.id.topic_edit_fenlei_tv)).getText().toString());
        title.setText("如何识别钓鱼邮件");
        body.setSelection(body.length());
        edit.findViewById(R.id.topic_edit_add_iv).performClick();
        pickFromGallery(edit, 1000, 750);
        edit.findViewById(R.id.topic_edit_submit_tv).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

        JsonObject row = backend.find("topics", "topic_id", "1");
        assertEquals("如何识别钓鱼邮件", row.get("title").getAsString());
        // The category picked by name is stored by its id, "3" here, along with its name.
        assertEquals("3", row.get("category_id").getAsString());
        assertEquals("数据安全", row.get("category_name").getAsString());
        String content = row.get("content").getAsString();
        // The old body is kept as it was, followed by a space and the new picture's img tag.
        assertTrue(content, content.startsWith("如何防范钓鱼邮件：欢迎大家一起讨论。 <img src=http://127.0.0.1:"));
        assertEquals(1, servedPictures(content));
        returnTo(topic, opened, edit);
    }

    @Test
    public void keepsWhatIsTypedWhileAPictureLoadsAndBracketsAsText() throws Exception {
        File shot = backend.newFile("shot.jpg");
        picture(shot, 800, 600);
        String tag = "<img src=" + backend.url(shot) + ">";
        // The seeded topic's content is overwritten in place, so the editor loads text containing
        // a tag the backend serves.
        backend.find("topics", "topic_id", "1").addProperty("content", "看图 " + tag);
        ImageLoader.getInstance().pause();
        TopicEditActivity edit = Robolectric.buildActivity(TopicEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicEditActivity.class).putExtra("topic_id", "1")).setup().get();
        EditText body = edit.findViewById(R.id.topic_edit_EditText);
        waitFor(() -> body.getText().toString().equals("看图 " + tag));
        // This is typed while the picture is held back, so the bracketed text goes in before any
        // tag is replaced.
        body.getText().append("[补充]");
        ImageLoader.getInstance().resume();
        waitFor(() -> body.getText().getSpans(0, body.length(), ImageSpan.class).length == 2);
        // Under the spans, the text still reads the tag, the typed brackets, and the newline the
        // editor adds with a picture.
        assertEquals("看图 " + tag + "[补充]\n", body.getText().toString());

        edit.findViewById(R.id.topic_edit_submit_tv).performClick();
        waitFor(edit::isFinishing);
        // The saved content drops that trailing newline and keeps the tag and the brackets exactly
        // as they were written.
        assertEquals("看图 " + tag + "[补充]", backend.find("topics", "topic_id", "1").get("content").getAsString());
    }
}
