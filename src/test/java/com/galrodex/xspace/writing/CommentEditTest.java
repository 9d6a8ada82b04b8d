/*
 * Drives the comment editor end to end for the logged-in user 1 that WritingTestBase sets up. The
 * first test seeds a comment row and has the detail screen's JavaScript bridge start the editor
 * for a result. It waits for the text and then its picture span, appends text, saves, and checks
 * both the stored row and the result handed back. The second test holds the ImageLoader back so
 * that text is typed before the pictures arrive. It then checks that both pictures land, that a
 * vanished gallery pick inserts nothing, and that a camera result reaching a recreated screen is
 * answered with a toast.
 */
package com.galrodex.xspace.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.detail.CommentEditActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** W2: one's comment with its picture, opened from the detail page's bridge, edited and saved. */
public class CommentEditTest extends WritingTestBase {

    @Test
    public void loadsTheCommentWithItsPictureAndSavesTheEdit() throws Exception {
        // The tag names an 800x600 JPEG that the backend serves, so the picture shown later can be
        // checked for that ratio.
        String tag = tag("shot.jpg");
        JsonObject mine = mine("设置里看这里 " + tag + "\n");
        String id = mine.get("comment_id").getAsString();

        WeikeDetailActivity topic = detail(new Intent().putExtra("type", "1")
                .putExtra("other_userId", "2").putExtra("content_id", "2"));
        // The bridge's editComment takes three strings. The helper returns the editor intent it
        // started for a result, which is used both to build the editor and to hand its result
        // back.
        IntentForResult opened = bridge(topic, "editComment", "2", id, "1");
        assertEquals(CommentEditActivity.class.getName(), opened.intent.getComponent().getClassName());
        CommentEditActivity edit = Robolectric.buildActivity(CommentEditActivity.class, opened.intent).setup().get();

        // The text arrives with its picture tag, and then the picture itself (the editor adds a
        // new line once it is in).
        EditText text = edit.findViewById(R.id.comment_edit_EditText);
        waitFor(() -> text.getText().toString().equals("设置里看这里 " + tag + "\n"));
        Editable shown = text.getText();
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The span starts where the tag's own text starts. The tag stays in the Editable under the
        // picture, which is why the text comparison above still sees it.
        assertEquals(shown.toString().indexOf(tag), shown.getSpanStart(spans[0]));
        Bitmap bitmap = ((BitmapDrawable) spans[0].getDrawable()).getBitmap();
        // The bitmap keeps the source's 800:600 ratio at whatever width the editor chose; a width
        // of 400, for example, must give a height of 400 * 600 / 800 = 300.
        assertEquals(bitmap.getWidth() * 600 / 800, bitmap.getHeight());

        text.setSelection(text.length());
        text.getText().append("（已在新版里改名）");
        edit.findViewById(R.id.comment_edit_submit).performClick();
        waitFor(edit::isFinishing);
        // What is stored is the tag text, not the picture: the seed's newline stays, and the
        // appended text follows it. The row read here is the very object that mine added, so the
        // backend's update shows in it.
        assertEquals("设置里看这里 " + tag + "\n（已在新版里改名）", mine.get("comment").getAsString());
        assertEquals(1, servedPictures(mine.get("comment").getAsString()));
        // Times in this "yyyy-MM-dd HH:mm" form sort as strings in time order, so a greater string
        // means the save set a later time.
        assertTrue(mine.get("update_time").getAsString().compareTo("2026-12-03 09:00") > 0);
        returnTo(topic, opened, edit);
    }

    @Test
    public void keepsEditsAndEachPictureAndOutlivesLostPictures() throws Exception {
        String text0 = "两处 " + tag("a.jpg") + " " + tag("b.jpg");
        String id = mine(text0).get("comment_id").getAsString();
        // Pausing the shared loader holds every picture back until resume, so the typing below
        // happens while the tags are still plain text. If this test fails before resuming,
        // resumePictures in the base class undoes the pause.
        ImageLoader.getInstance().pause();
        ActivityController<CommentEditActivity> screen = Robolectric.buildActivity(CommentEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class).putExtra("comment_id", id)).setup();
        EditText text = screen.get().findViewById(R.id.comment_edit_EditText);
        waitFor(() -> text.getText().toString().equals(text0));
        text.getText().append("（补）");
        ImageLoader.getInstance().resume();
        waitFor(() -> text.getText().toString().endsWith("\n"));
        // Text appended while the pictures were pending must not be lost when a tag is swapped for
        // its picture.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith(text0 + "（补）"));
        // both pictures in, each in its placeholder's place
        waitFor(() -> text.getText().toString().endsWith("\n\n"));
        ImageSpan[] spans = text.getText().getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        for (ImageSpan span : spans) {
            Bitmap shown = ((BitmapDrawable) span.getDrawable()).getBitmap();
            assertEquals(shown.getWidth() * 600 / 800, shown.getHeight());
        }

        // a gallery pick whose picture is gone inserts nothing
        screen.get().findViewById(R.id.comment_edit_add_iv).performClick();
        pickMissing(screen.get());
        assertEquals(2, text.getText().getSpans(0, text.length(), ImageSpan.class).length);
        // the camera returns to a screen recreated meanwhile
        clickInPopup(R.id.item_popupwindows_Photo);
        // The camera intent is taken from the first instance and delivered to the instance that
        // recreate builds. The test writes no file to the camera's output, so the expected answer
        // is the take_photo_no_img toast.
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(screen.get().getString(R.string.take_photo_no_img), ShadowToast.getTextOfLatestToast());
    }

    private String tag(String name) throws Exception {
        File shot = backend.newFile(name);
        picture(shot, 800, 600);
        return "<img src=" + backend.url(shot) + ">";
    }

    /** A comment of user 1 on topic 2. */
    private JsonObject mine(String comment) {
        JsonObject mine = new JsonObject();
        // nextId gives the comment_id the row takes, so the editor opened with that id finds this
        // row.
        mine.addProperty("comment_id", backend.nextId("comments", "comment_id"));
        mine.addProperty("content_id", "2");
        mine.addProperty("type", "1");
        mine.addProperty("user_id", "1");
        mine.addProperty("comment", comment);
        mine.addProperty("pid", "0");
        mine.addProperty("update_time", "2026-12-03 09:00");
        mine.addProperty("up", "0");
        backend.table("comments").add(mine);
        return mine;
    }
}
