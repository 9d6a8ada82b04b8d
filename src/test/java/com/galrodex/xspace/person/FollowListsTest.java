/*
 * Opens the follow screen for one's own follows, one's own fans and another user's fans. The
 * extras other_userid and eye_my choose the list, and each case has its own first row, title and
 * add-user button state. The second test seeds ten more follows of user 1. It pages to the
 * eleventh row, binds a later row into an earlier row's view, and checks that pausing and resuming
 * reloads only the first page.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.MyEyeActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** P4: one's own follows and fans and another user's fans; a row opens that profile. */
public class FollowListsTest extends PersonTestBase {

    @Test
    public void listsFollowsAndFansAndOpensAProfile() throws Exception {
        login("1");
        // A null other user with eye_my 0 means one's own follows; 1 means one's own fans.
        MyEyeActivity follows = open(null, 0);
        assertEquals("白帽老王", nickname(follows));
        assertEquals(follows.getString(R.string.person_my_eye), title(follows));
        // The add-user button shows only on one's own follows list and is hidden on the fans list.
        assertEquals(View.VISIBLE, follows.findViewById(R.id.my_eye_add_user).getVisibility());
        // The click handler is on the inner layout my_eye_rl, not on the row view itself.
        row(list(follows), 0).findViewById(R.id.my_eye_rl).performClick();
        Intent profile = shadowOf(follows).getNextStartedActivity();
        assertEquals(OtherUserMessageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("user_id"));

        MyEyeActivity fans = open(null, 1);
        assertEquals("密码学爱好者", nickname(fans));
        assertEquals(fans.getString(R.string.person_eye_my), title(fans));
        assertEquals(View.GONE, fans.findViewById(R.id.my_eye_add_user).getVisibility());

        // With another user id, eye_my 1 lists that user's fans under a different title.
        MyEyeActivity hisFans = open("2", 1);
        assertEquals("安全小白", nickname(hisFans));
        assertEquals(hisFans.getString(R.string.person_eye_ta), title(hisFans));
    }

    @Test
    public void pagesAndRowsStayRightAfterReturning() throws Exception {
        login("1");
        // ten more followed users, without an introduction
        for (int i = 10; i < 20; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("user_id", String.valueOf(i));
            u.addProperty("nickname", "新人" + i);
            backend.table("users").add(u);
            JsonObject f = new JsonObject();
            f.addProperty("user_id", "1");
            f.addProperty("follow_id", String.valueOf(i));
            backend.table("follows").add(f);
        }
        ActivityController<MyEyeActivity> screen = Robolectric.buildActivity(MyEyeActivity.class).setup();
        ListView list = list(screen.get());
        waitFor(() -> rows(list).getCount() == 10);
        ((View) list.findViewById(R.id.footer_hint_text).getParent()).performClick();
        waitFor(() -> rows(list).getCount() == 11);
        // the row of 白帽老王 reused for a user without an introduction
        View reused = rows(list).getView(1, row(list, 0), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.search_user_introduction)).getText().toString());
        // back from another screen, the first page is loaded again
        screen.pause().resume();
        waitFor(() -> rows(list).getCount() == 10);
    }

    /**
     * Builds the start intent from the two extras and waits for exactly one row, since each
     * fixture list in these cases has a single entry.
     */
    private MyEyeActivity open(String otherUser, int eyeMy) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyEyeActivity.class)
                .putExtra("other_userid", otherUser).putExtra("eye_my", eyeMy);
        MyEyeActivity activity = Robolectric.buildActivity(MyEyeActivity.class, start).setup().get();
        waitFor(() -> rows(list(activity)).getCount() == 1);
        return activity;
    }

    private static ListView list(MyEyeActivity activity) {
        return activity.findViewById(R.id.my_eye_listview);
    }

    /**
     * Reads the nickname from the first row of the list.
     */
    private static String nickname(MyEyeActivity activity) {
        return ((TextView) row(list(activity), 0).findViewById(R.id.search_user_nickname)).getText().toString();
    }

    private static String title(MyEyeActivity activity) {
        return ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString();
    }
}
