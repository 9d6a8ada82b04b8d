/*
 * Covers the tag editor opened from the profile screen. The first test starts the editor from the
 * profile's last tag item, waits for the server's tags, swaps the user's own pick for two others,
 * saves, and hands the editor's result back to the profile so its tag row is rebuilt. The second
 * test checks that a pick the server no longer lists is dropped from what back returns, and that
 * with no tags and no picks the cloud still offers the "+" add item.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.PersonMessageActivity;
import com.galrodex.xspace.biz.person.activity.PersonMessageTagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** P2: the tag editor loads the tags, the changed picks are saved and go back to the profile screen. */
public class ProfileTagsTest extends PersonTestBase {

    @Test
    public void changedPicksGoBackToTheProfile() throws Exception {
        login("3");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonMessageActivity.class)
                .putStringArrayListExtra("tag", new ArrayList<>(Arrays.asList("密码学")));
        PersonMessageActivity profile = Robolectric.buildActivity(PersonMessageActivity.class, start).setup().get();
        ViewGroup profileTags = profile.findViewById(R.id.person_message_container);
        // The last child of the profile's tag container is the item that opens the editor for a
        // result.
        profileTags.getChildAt(profileTags.getChildCount() - 1).performClick();
        // The same intent is used to build the editor and, later, to deliver its result, so the
        // profile sees the request code it started with.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;

        PersonMessageTagActivity tags = Robolectric.buildActivity(PersonMessageTagActivity.class, edit).setup().get();
        ViewGroup cloud = tags.findViewById(R.id.container_begongat);
        // Even with no tags at all the cloud holds two children (see the second test), so more
        // than two means the server's tags have arrived.
        waitFor(() -> cloud.getChildCount() > 2);
        // the user's own tag is picked; one click drops it, two others are picked
        Button own = tag(cloud, "密码学");
        // A picked tag shows white text; a click on it unpicks it.
        assertEquals(Color.WHITE, own.getCurrentTextColor());
        own.performClick();
        tag(cloud, "逆向分析").performClick();
        tag(cloud, "应急响应").performClick();
        tags.findViewById(R.id.btn_begongat_save).performClick();
        waitFor(tags::isFinishing);
        // The saved skill is a JSON array of the picks in the order they were clicked, without the
        // dropped "密码学".
        assertEquals("[\"逆向分析\",\"应急响应\"]", user("3").get("skill").toString());
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());

        // After the result the profile holds three children: the two new tags first and the edit
        // item still last.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals(3, profileTags.getChildCount());
        assertEquals("逆向分析", text(profileTags, 0));
        assertEquals("应急响应", text(profileTags, 1));
    }

    @Test
    public void unlistedOrNoTagsStillLeaveAChoice() throws Exception {
        login("3");
        // a former pick the server no longer lists stays unpicked; system back hands back the picks
        PersonMessageTagActivity tags = open("旧标签", "密码学");
        ViewGroup cloud = tags.findViewById(R.id.container_begongat);
        waitFor(() -> cloud.getChildCount() > 2);
        // System back also ends with RESULT_OK and returns the current picks under "tagList".
        tags.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        assertEquals(Arrays.asList("密码学"), shadowOf(tags).getResultIntent().getStringArrayListExtra("tagList"));

        // with no tags at all the add item is still offered
        backend.table("tags").asList().removeIf(t -> "2".equals(t.getAsJsonObject().get("type").getAsString()));
        user("3").remove("skill");
        ViewGroup none = open().findViewById(R.id.container_begongat);
        // Exactly two children remain, one of them the "+" item clicked next.
        waitFor(() -> none.getChildCount() == 2);
        tag(none, "+").performClick();
        assertNotNull(popup().findViewById(R.id.btn_popupwindow_publictwo_shuru));
    }

    /**
     * Builds the editor's "tagtosh" extra as the given picks followed by the "编辑" entry.
     */
    private static PersonMessageTagActivity open(String... picked) {
        ArrayList<String> sent = new ArrayList<>(Arrays.asList(picked));
        sent.add("编辑");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PersonMessageTagActivity.class)
                .putStringArrayListExtra("tagtosh", sent);
        return Robolectric.buildActivity(PersonMessageTagActivity.class, edit).setup().get();
    }

    private static Button tag(ViewGroup cloud, String name) {
        for (int i = 0; i < cloud.getChildCount(); i++) {
            Button b = cloud.getChildAt(i).findViewById(R.id.tag_btn);
            // contentEquals compares the button's CharSequence text directly; a missing tag fails
            // the test with its name rather than with a null.
            if (name.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    private static String text(ViewGroup tags, int i) {
        // Each tag in the profile's container keeps its label in a child with id R.id.text.
        return ((TextView) tags.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }
}
