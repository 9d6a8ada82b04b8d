/*
 * Covers the feedback screen, whose grid shows the chosen pictures followed by an add cell.
 * Tapping the add cell opens a popup for choosing gallery or camera. The started intent is
 * answered by pickFromGallery or takePhoto. Submitting empty text is refused with a toast. A full
 * submission must store the user, the contact, the text and two files in the backend. A photo
 * taken while the screen is recreated must still reach the new instance.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.FeedbackActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** P9: feedback with a picture from the gallery and one from the camera; empty text is refused. */
public class FeedbackTest extends PersonTestBase {

    @Test
    public void sendsTextAndPictures() throws Exception {
        login("1");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.EditText_Feedback);
        GridView grid = activity.findViewById(R.id.noScrollgridview);

        // With empty text the screen only shows a toast, and nothing is sent.
        activity.findViewById(R.id.feed_back_submit).performClick();
        assertEquals(activity.getString(R.string.feed_back_toast), toast());

        addCell(grid);
        popup().findViewById(R.id.item_popupwindows_xiangce).performClick();
        pickFromGallery(activity, shadowOf(activity).getNextStartedActivity());
        // The camera path needs mounted external storage, so the state is set before the camera
        // option is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addCell(grid);
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        takePhoto(activity, shadowOf(activity).getNextStartedActivity());
        // Two pictures plus the add cell make 3 grid items.
        assertEquals(3, grid.getAdapter().getCount());

        text.setText("列表页偶尔加载很慢");
        ((EditText) activity.findViewById(R.id.feed_back_contack)).setText("13800000001");
        activity.findViewById(R.id.feed_back_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("感谢您的反馈", toast());
        JsonObject sent = backend.table("feedback").get(0).getAsJsonObject();
        assertEquals("1", sent.get("user_id").getAsString());
        assertEquals("13800000001", sent.get("contact").getAsString());
        assertEquals("列表页偶尔加载很慢", sent.get("content").getAsString());
        // Only the two pictures are uploaded; the add cell is not counted.
        assertEquals(2, sent.getAsJsonArray("files").size());
    }

    @Test
    public void photoArrivesAfterTheScreenIsRecreated() throws Exception {
        login("1");
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addCell(screen.get().findViewById(R.id.noScrollgridview));
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The camera intent is kept before recreation, because the result must be delivered to the
        // new instance.
        Intent capture = shadowOf(screen.get()).getNextStartedActivity();
        // the system recreates the screen while the camera is in front
        FeedbackActivity again = screen.recreate().get();
        takePhoto(again, capture);
        // The new instance shows one picture plus the add cell, so the pending photo survived
        // recreation.
        assertEquals(2, ((GridView) again.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    /** Taps the "add" cell after the pictures. */
    private static void addCell(GridView grid) {
        // The add cell is always last, so its index is count minus 1; for an empty grid that is 0.
        // The view is built from the adapter and the index is passed as both position and id.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
    }
}
