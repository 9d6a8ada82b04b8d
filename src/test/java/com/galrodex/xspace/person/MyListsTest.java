/*
 * Checks the published, joined and collection screens, for one's own lists (null other user) and
 * for another user's (other_userid set). Each row click is checked through assertDetail, which
 * reads the started intent. The second test gives user 1 a second page of topics and makes one
 * footer request fail with the backend stopped. It then binds a picture-only comment into the view
 * of a comment with text.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.CanYuDetailActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.person.activity.MyCollectionActivity;
import com.galrodex.xspace.biz.person.activity.MyJoinActivity;
import com.galrodex.xspace.biz.person.activity.MyPublishActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** P6: published topics, joined comments and the three collection tabs, one's own and another user's; rows open details. */
public class MyListsTest extends PersonTestBase {

    @Test
    public void listsOwnAndOtherUsersItemsAndOpensThem() throws Exception {
        login("1");
        MyPublishActivity mine = open(MyPublishActivity.class, null);
        ListView topics = mine.findViewById(R.id.my_publish_listView);
        // User 1 has 8 topics in the fixtures, so they fit on one page.
        waitFor(() -> rows(topics).getCount() == 8);
        assertEquals("如何防范钓鱼邮件（续）", text(row(topics, 0), R.id.tv_title_hotmen));
        assertEquals("[一起聊聊]", text(row(topics, 0), R.id.tv_type_hotmen));
        assertDetail(mine, row(topics, 0), WeikeDetailActivity.class, "content_id", "13");
        MyPublishActivity his = open(MyPublishActivity.class, "2");
        ListView histopics = his.findViewById(R.id.my_publish_listView);
        waitFor(() -> rows(histopics).getCount() == 8);
        // For another user the header reads as that user's list, not one's own.
        assertEquals("TA发表的", text(his.getWindow().getDecorView(), R.id.my_publish_tv));
        assertEquals("白帽老王", text(row(histopics, 0), R.id.textView_nickname_hotmen));

        MyJoinActivity joined = open(MyJoinActivity.class, null);
        ListView comments = joined.findViewById(R.id.my_join_listView);
        waitFor(() -> rows(comments).getCount() == 1);
        assertEquals("安全说：云上数据保护", text(row(comments, 0), R.id.my_join_title));
        // The my_join_count view shows the comment's text here, not a count.
        assertEquals("零信任的身份认证怎么做？", text(row(comments, 0), R.id.my_join_count));
        // A joined row opens the participation detail with id 2, and the intent also carries
        // comment 3 and type "2".
        Intent detail = assertDetail(joined, row(comments, 0), CanYuDetailActivity.class, "id", "2");
        assertEquals("3", detail.getStringExtra("comment_id"));
        assertEquals("2", detail.getStringExtra("type"));
        MyJoinActivity hisJoined = open(MyJoinActivity.class, "2");
        ListView hisComments = hisJoined.findViewById(R.id.my_join_listView);
        waitFor(() -> rows(hisComments).getCount() == 1);
        assertEquals("如何防范钓鱼邮件", text(row(hisComments, 0), R.id.my_join_title));

        MyCollectionActivity collections = open(MyCollectionActivity.class, null);
        assertCollections(collections);
        // Logged in as user 2 and viewing user 1, the same three collection rows must show as on
        // user 1's own screen.
        login("2");
        MyCollectionActivity hisCollections = open(MyCollectionActivity.class, "1");
        assertEquals("TA收藏的", text(hisCollections.getWindow().getDecorView(), R.id.tv_my_collection_shouchang));
        assertCollections(hisCollections);
    }

    @Test
    public void aFailedPageIsAskedForAgainAndRowsRebind() throws Exception {
        login("1");
        // three more topics of user 1 make a second page
        for (String id : new String[]{"2", "5", "8"}) {
            backend.find("topics", "topic_id", id).addProperty("user_id", "1");
        }
        MyPublishActivity mine = open(MyPublishActivity.class, null);
        ListView topics = mine.findViewById(R.id.my_publish_listView);
        waitFor(() -> rows(topics).getCount() == 10);
        // While the backend is stopped the footer request fails and only a toast appears.
        backend.stop();
        footer(topics).performClick();
        waitFor(() -> toast() != null);
        backend.begin();
        footer(topics).performClick();
        // After the backend restarts, a second click loads the failed page, so the page number did
        // not move on after the failure.
        waitFor(() -> rows(topics).getCount() == 11);

        // a comment of pictures only, shown in the row of a comment with text
        JsonObject comment = backend.find("comments", "comment_id", "3").deepCopy();
        comment.addProperty("comment_id", "4");
        comment.addProperty("comment", "");
        comment.addProperty("update_time", "2026-12-04 09:00");
        backend.table("comments").add(comment);
        MyJoinActivity joined = open(MyJoinActivity.class, null);
        ListView comments = joined.findViewById(R.id.my_join_listView);
        waitFor(() -> rows(comments).getCount() == 2);
        // Position 0 is bound into the view of position 1, which showed text, and must show "0"
        // instead of keeping the old text.
        assertEquals("0", text(rows(comments).getView(0, row(comments, 1), comments), R.id.my_join_count));
    }

    /**
     * The footer's click target is the parent of its hint text.
     */
    private static android.view.View footer(ListView list) {
        return (android.view.View) list.findViewById(R.id.footer_hint_text).getParent();
    }

    /** User 1's collections: topic 2, salon 3 and weike 1, each on its tab. */
    private static void assertCollections(MyCollectionActivity activity) throws Exception {
        ListView topic = list(activity, R.id.fg_topic_hotmen_listview);
        assertEquals("手机应用权限该怎么给", text(row(topic, 0), R.id.tv_title_hotmen));
        assertEquals("[一起聊聊]", text(row(topic, 0), R.id.tv_type_hotmen));
        assertDetail(activity, row(topic, 0), WeikeDetailActivity.class, "content_id", "2");
        // Each tab is opened by clicking its layout; the list on that tab may not exist yet, so
        // list waits for it.
        activity.findViewById(R.id.my_collection_secutitysaid_ll).performClick();
        assertDetail(activity, row(list(activity, R.id.fg_secutitysail_all_listview), 0),
                WeikeDetailActivity.class, "content_id", "3");
        activity.findViewById(R.id.my_collection_weike_ll).performClick();
        assertDetail(activity, row(list(activity, R.id.fg_weike_zuixin_listview), 0),
                WeikeDetailActivity.class, "content_id", "1");
    }

    /**
     * Waits until the view exists and its adapter holds exactly one row, because a tab's list
     * appears only after the tab is shown.
     */
    private static ListView list(MyCollectionActivity activity, int id) throws Exception {
        waitFor(() -> activity.findViewById(id) != null && rows((ListView) activity.findViewById(id)).getCount() == 1);
        return activity.findViewById(id);
    }

    /**
     * Clicks the row, reads the next started activity, checks its class and one string extra, and
     * returns the intent for further checks.
     */
    private static Intent assertDetail(Activity activity, android.view.View row, Class<?> screen, String key, String id) {
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra(key));
        return next;
    }

    /**
     * other_userid is put even when null, which stands for one's own list.
     */
    private static <T extends Activity> T open(Class<T> screen, String otherUser) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("other_userid", otherUser);
        return Robolectric.buildActivity(screen, start).setup().get();
    }

    /**
     * Reads the text of a TextView found under the given view.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
