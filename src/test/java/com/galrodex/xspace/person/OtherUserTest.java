/*
 * Opens user 2's profile as user 1 and checks the loaded fields and counts. The follow icon is
 * toggled off and on, and each time the follows table in the backend is checked. Each row of the
 * profile must start the matching list screen with user "2" and the right eye_my value. All reads
 * wait first for the nickname, because the profile loads without blocking the test.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.MyCollectionActivity;
import com.galrodex.xspace.biz.person.activity.MyEyeActivity;
import com.galrodex.xspace.biz.person.activity.MyJoinActivity;
import com.galrodex.xspace.biz.person.activity.MyPublishActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** P3: another user's profile with counts from the backend; follow and unfollow; its rows open that user's lists. */
public class OtherUserTest extends PersonTestBase {

    @Test
    public void showsFollowsAndOpensTheUsersLists() throws Exception {
        login("1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OtherUserMessageActivity.class)
                .putExtra("user_id", "2");
        OtherUserMessageActivity activity = Robolectric.buildActivity(OtherUserMessageActivity.class, start).setup().get();
        // The nickname is waited for before any other field is read, since all fields are filled
        // from the same response.
        waitFor(() -> "白帽老王".equals(text(activity, R.id.name_tv)));
        assertEquals("在职", text(activity, R.id.identity_tv));
        assertEquals("十年渗透测试经验", text(activity, R.id.person_ziliao));
        assertEquals("2", text(activity, R.id.person_star_count));      // likes on the user's comment
        assertEquals("1", text(activity, R.id.person_collect_count));   // the user's topic collected by user 1
        assertEquals("1", text(activity, R.id.eye_ta_count_tv));
        assertEquals("0", text(activity, R.id.ta_eye_count_tv));
        // 8 published, 0 collected and 1 joined match what the list screens show for user 2.
        assertEquals("8", text(activity, R.id.other_user_fabiao_count));
        assertEquals("0", text(activity, R.id.other_user_collection_count));
        assertEquals("1", text(activity, R.id.other_user_canyu_count));
        View follow = activity.findViewById(R.id.other_user_follow_iv);
        // User 1 already follows user 2 in the fixtures, so the followed icon shows first.
        assertEquals(R.drawable.activity_other_user_message_followed, icon(follow));

        // Each click toggles the follow, so the test waits for the icon to change before checking
        // the backend table.
        follow.performClick();
        waitFor(() -> icon(follow) == R.drawable.activity_other_user_add_attention);
        assertEquals(false, follows("1", "2"));
        follow.performClick();
        waitFor(() -> icon(follow) == R.drawable.activity_other_user_message_followed);
        assertEquals(true, follows("1", "2"));

        assertOpens(activity, R.id.other_user_publish_rl, MyPublishActivity.class, 0);
        assertOpens(activity, R.id.ta_eye_ll, MyEyeActivity.class, 0);
        // The "fans" row passes eye_my 1 and the "follows" row passes 0.
        assertOpens(activity, R.id.other_user_eye_ta, MyEyeActivity.class, 1);
        assertOpens(activity, R.id.other_user_canyu_rl, MyJoinActivity.class, 0);
        assertOpens(activity, R.id.other_user_collection_rl, MyCollectionActivity.class, 0);
    }

    /**
     * eye_my is read with a default of 0, so a 0 check also passes when the extra is absent.
     */
    private static void assertOpens(OtherUserMessageActivity activity, int row, Class<?> screen, int eyeMy) {
        activity.findViewById(row).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("other_userid"));
        assertEquals(eyeMy, next.getIntExtra("eye_my", 0));
    }

    /**
     * Scans the follows table and returns true on the first row whose user and follow ids match.
     */
    private boolean follows(String uid, String fid) {
        for (JsonElement e : backend.table("follows")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(uid)
                    && e.getAsJsonObject().get("follow_id").getAsString().equals(fid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares drawables by the resource id they were created from.
     */
    private static int icon(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Reads the text of a TextView on the profile screen.
     */
    private static String text(OtherUserMessageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
