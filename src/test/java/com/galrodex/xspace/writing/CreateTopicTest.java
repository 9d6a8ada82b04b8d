/*
 * Walks topic creation from the topic chooser, whose button opens TopicCreateActivity with the
 * category label preset. Publishing is refused first for the missing title and then for the
 * missing category, and neither refusal adds a row. After a category, bracketed text, a gallery
 * picture and a photo are added, the published row is checked field by field. The test ends on the
 * main screen, whose newest list must show the new topic.
 */
package com.galrodex.xspace.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.detail.CreateTopic;
import com.galrodex.xspace.biz.detail.TopicCreateActivity;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.TopicHotMenFgJsonModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** W4: "welcome questions" topic with a category, text, a gallery picture and a photo. */
public class CreateTopicTest extends WritingTestBase {

    @Test
    public void createsATopicWithCategoryAndPictures() throws Exception {
        CreateTopic chooser = Robolectric.buildActivity(CreateTopic.class).setup().get();
        chooser.findViewById(R.id.createtopic_welcome_me).performClick();
        // The creator is built from the very intent the chooser started, so whatever extras the
        // chooser set reach it.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(TopicCreateActivity.class.getName(), next.getComponent().getClassName());
        TopicCreateActivity create = Robolectric.buildActivity(TopicCreateActivity.class, next).setup().get();
        assertEquals("欢迎问我", ((TextView) create.findViewById(R.id.topic_create_fenlei)).getText().toString());

        // Counting rows before publishing lets both refusals be shown to have written nothing.
        int topics = backend.table("topics").size();
        View publish = create.findViewById(R.id.topic_create_publish);
        publish.performClick();
        // The title is checked before the category: with both missing, the title toast comes
        // first.
        assertEquals("话题还没有标题哦", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.topic_create_et)).setText("零信任在中小企业怎么落地？");
        publish.performClick();
        assertEquals("分类不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(topics, backend.table("topics").size());

        pickCategory(create.findViewById(R.id.topic_create_selected_style), "网络安全");
        assertEquals("网络安全", ((TextView) create.findViewById(R.id.tv_fenlei)).getText().toString());
        assertEquals(View.GONE, create.findViewById(R.id.topic_add).getVisibility());
        EditText body = create.findViewById(R.id.topic_create_add_pic);
        // The body's own square brackets are plain text and must survive next to the picture
        // markers, which start with "[/".
        body.setText("想听听大家的做法[零信任]。");
        body.setSelection(body.length());
        create.findViewById(R.id.topic_create_add_iv).performClick();
        pickFromGallery(create, 900, 1600);
        create.findViewById(R.id.topic_create_add_iv).performClick();
        takePhoto(create, 1600, 1200);
        // typed right before a picture, the text stays outside the picture
        int at = body.getText().toString().indexOf("[/");
        body.getText().insert(at, "如图：");
        assertEquals(0, body.getText().getSpans(at, at + 3, ImageSpan.class).length);
        publish.performClick();
        // Publishing is not done when the click returns, so the test waits for the success toast
        // instead of checking at once.
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        next = shadowOf(create).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from_logout", 0));
        assertEquals(topics + 1, backend.table("topics").size());
        JsonObject row = backend.table("topics").get(topics).getAsJsonObject();
        // The new row's topic_id follows the row count: with 3 rows before, the new one is "4".
        assertEquals(String.valueOf(topics + 1), row.get("topic_id").getAsString());
        assertEquals("1", row.get("user_id").getAsString());
        assertEquals("零信任在中小企业怎么落地？", row.get("title").getAsString());
        assertEquals("2", row.get("type").getAsString());
        assertEquals("1", row.get("category_id").getAsString());
        assertEquals("网络安全", row.get("category_name").getAsString());
        String content = row.get("content").getAsString();
        // The stored content replaces each "[/...]" marker with an img tag pointing at the local
        // backend, and the text typed before the marker stays ahead of it.
        assertTrue(content, content.startsWith("想听听大家的做法[零信任]。 如图：<img src=http://127.0.0.1:"));
        assertEquals(2, servedPictures(content));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        XListView newest = main.findViewById(R.id.fg_topic_zuixin_listview);
        // The newest list fills after setup; the new topic is expected at position 1.
        waitFor(() -> newest.getAdapter().getCount() > 2);
        assertEquals("零信任在中小企业怎么落地？", ((TopicHotMenFgJsonModel) newest.getItemAtPosition(1)).getTitle());
    }
}
