/*
 * Drives the main screen's hot and newest topic lists against the test backend, logged in as user
 * 1. It waits until each list holds its first page of ten rows and checks the first rows. It then
 * pages both lists through their footers and finally clicks a row and its avatar to check which
 * screens are started. The rows and footers are read after the waits, because both lists load
 * without blocking the test.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.galrodex.xspace.common.widget.XListView;
import com.google.gson.JsonParser;

import org.junit.Test;

/** S4: hot and newest topics load page by page; a row opens the topic, its avatar the author. */
public class TopicListTest extends HomeTestBase {

    @Test
    public void hotAndNewestTopicsPageAndOpen() throws Exception {
        // This comment by user 1 is added before the main screen starts, so the first load of the
        // lists already includes it.
        backend.table("comments").add(JsonParser.parseString(
                "{\"comment_id\":\"9\",\"content_id\":\"15\",\"type\":\"1\",\"user_id\":\"1\",\"comment\":\"好\",\"pid\":\"0\"}"));
        logIn("1");
        MainActivity main = startMain();
        XListView hot = main.findViewById(R.id.fg_topic_hotmen_listview);
        XListView newest = main.findViewById(R.id.fg_topic_zuixin_listview);
        // Both conditions are checked in one wait, because the two lists load independently and
        // either one may finish first.
        waitFor(() -> rows(hot) == 10 && rows(newest) == 10);

        View top = row(hot, 0);
        assertEquals("手机应用权限该怎么给（续）", text(top, R.id.tv_title_hotmen));
        assertEquals("白帽老王", text(top, R.id.textView_nickname_hotmen));
        assertEquals("[一起聊聊]", text(top, R.id.tv_type_hotmen));
        assertEquals("企业数据泄露之后怎么办（续）", text(row(newest, 0), R.id.tv_title_hotmen));
        assertEquals("1", text(row(newest, 0), R.id.tv_canyu_count_hotmen));

        footer(hot).performClick();
        // Pages hold ten rows, so the count goes from 10 to 20 with the second page.
        waitFor(() -> rows(hot) == 20);
        footer(hot).performClick();
        // The third page adds only 3 rows, so the hot list holds 23 topics in all; a page shorter
        // than ten is expected to hide the footer.
        waitFor(() -> rows(hot) == 23);
        // This lets pending work finish before the footer's visibility is read, since the hiding
        // may happen after the rows appear.
        settle();
        assertEquals(View.GONE, footer(hot).getVisibility());

        // Topics removed meanwhile leave the next page empty: the rows loaded stay.
        footer(newest).performClick();
        waitFor(() -> rows(newest) == 20);
        // Three topics are removed from the front of the backend table while 20 rows are shown, so
        // the third page request sees the shifted list.
        for (int i = 0; i < 3; i++) {
            backend.table("topics").remove(0);
        }
        footer(newest).performClick();
        waitFor(() -> footer(newest).getVisibility() == View.GONE);
        // The count stays 20, so an empty page hides the footer without clearing or reloading the
        // rows already loaded.
        assertEquals(20, rows(newest));

        // The row opens the detail screen with type "1", content "14" and the author "2", all
        // taken from the first hot topic in the fixtures.
        row(hot, 0).performClick();
        Intent detail = next(main);
        assertEquals(WeikeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("type"));
        assertEquals("14", detail.getStringExtra("content_id"));
        assertEquals("2", detail.getStringExtra("other_userId"));

        // Clicking the avatar view inside the row, not the row itself, opens the author's profile,
        // and only the user id is checked.
        row(hot, 0).findViewById(R.id.tv_touxiang_hotmen).performClick();
        Intent author = next(main);
        assertEquals(OtherUserMessageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("2", author.getStringExtra("user_id"));
    }
}
