/*
 * Checks the category tags on the search pages and the lists they open. tapTag opens
 * SearchTabActivity on a page, waits for its tag fragment and taps a tag, returning the intent for
 * the category screen. That screen is then built from the intent and its XListView is driven by
 * refresh and footer clicks, while moveAll moves backend rows between categories so the same
 * screen sees its category fill, empty and refill. rows counts only data rows, leaving out headers
 * and footers.
 */
package com.galrodex.xspace.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.SearchTabActivity;
import com.galrodex.xspace.biz.home.activity.SearchTabClassifyActivity;
import com.galrodex.xspace.biz.home.activity.SearchTabClassifyWeiKeActivity;
import com.galrodex.xspace.common.widget.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** F2: the topic and weike search pages show category tags; a tag opens that category's list. */
public class CategorySearchTest extends AppTestBase {

    @Test
    public void tagsOpenTheirCategoryListsWithPagingAndAnEmptyOneSaysSo() throws Exception {
        // Category 1 gets 12 topics, so its list has a second page.
        for (int i = 0; i < 6; i++) {
            // deepCopy makes each added topic a separate object, so setting its id and title
            // leaves topic 1 unchanged; six copies of ids 30 to 35 bring the category to 12 rows.
            JsonObject t = backend.find("topics", "topic_id", "1").deepCopy();
            t.addProperty("topic_id", String.valueOf(30 + i));
            t.addProperty("title", "分类话题" + i);
            backend.table("topics").add(t);
        }
        Intent topicTag = tapTag(0, 0, "网络安全", SearchTabClassifyActivity.class);
        assertEquals("1", topicTag.getStringExtra("searchId"));
        SearchTabClassifyActivity topics = Robolectric.buildActivity(SearchTabClassifyActivity.class, topicTag).setup().get();
        XListView list = topics.findViewById(R.id.search_content_listview);
        assertEquals("网络安全", text(topics, R.id.tv_fg_search_content_toubu));
        // A page holds ten rows: the first load shows 10 of the 12, and a footer click adds the
        // last 2.
        waitFor(() -> rows(list) == 10);
        footer(list).performClick();
        waitFor(() -> rows(list) == 12);
        // A refresh reloads from the first page and replaces the rows, so 12 drops back to 10.
        list.setAutoRefresh();
        waitFor(() -> rows(list) == 10);
        // Position getHeaderViewsCount() is the first data row once the headers are skipped.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("如何防范钓鱼邮件", ((TextView) row.findViewById(R.id.tv_title_hotmen)).getText().toString());
        // Emptied, a refresh says so and its header closes; filled again, a refresh shows the rows.
        moveAll("topics", "1", "9");
        list.setAutoRefresh();
        // The row count says nothing here, so the wait is on the refresh header's spinner going
        // away.
        waitFor(() -> !refreshing(list));
        assertEquals(View.VISIBLE, topics.findViewById(R.id.search_content_no_data_rl).getVisibility());
        moveAll("topics", "9", "1");
        list.setAutoRefresh();
        waitFor(() -> !refreshing(list));
        assertEquals(View.GONE, topics.findViewById(R.id.search_content_no_data_rl).getVisibility());
        assertEquals(10, rows(list));

        // Page 2 is the weike search page; its first tag opens a list of 5 weike.
        Intent weikeTag = tapTag(2, 0, "入门课程", SearchTabClassifyWeiKeActivity.class);
        SearchTabClassifyWeiKeActivity weike = Robolectric.buildActivity(SearchTabClassifyWeiKeActivity.class, weikeTag).setup().get();
        ListView weikeList = weike.findViewById(R.id.search_content_listview);
        waitFor(() -> rows(weikeList) == 5);

        // The fourth weike tag's category starts empty, so the screen opens straight on the
        // no-data view, naming the tag and the weike kind.
        Intent emptyTag = tapTag(2, 3, "工控安全", SearchTabClassifyWeiKeActivity.class);
        SearchTabClassifyWeiKeActivity empty = Robolectric.buildActivity(SearchTabClassifyWeiKeActivity.class, emptyTag).setup().get();
        waitFor(() -> empty.findViewById(R.id.search_content_no_data_rl).getVisibility() == View.VISIBLE);
        assertEquals("工控安全", text(empty, R.id.search_text));
        assertEquals("微课", text(empty, R.id.tv_search_content_leixing));
        XListView emptyList = empty.findViewById(R.id.search_content_listview);
        emptyList.setAutoRefresh();
        waitFor(() -> !refreshing(emptyList));
        // Rows of category "11" move into the empty category, so the refresh below fills it with
        // 5.
        moveAll("weike", "11", "14");
        emptyList.setAutoRefresh();
        waitFor(() -> !refreshing(emptyList));
        assertEquals(View.GONE, empty.findViewById(R.id.search_content_no_data_rl).getVisibility());
        assertEquals(5, rows(emptyList));
        // With 14 weike, a load-more that fails is asked for again by the next one.
        moveAll("weike", "12", "14");
        // After categories "12" and "13" are moved too, the category holds 14 weike: a first page
        // of 10 and 4 more.
        moveAll("weike", "13", "14");
        emptyList.setAutoRefresh();
        waitFor(() -> rows(emptyList) == 10);
        // With the backend stopped the load-more fails with the loading_failed toast; after begin,
        // the next footer click still brings the list to 14, so the failed page is requested again
        // rather than skipped.
        backend.stop();
        ShadowToast.reset();
        footer(emptyList).performClick();
        waitFor(() -> empty.getString(R.string.loading_failed).equals(ShadowToast.getTextOfLatestToast()));
        backend.begin();
        footer(emptyList).performClick();
        waitFor(() -> rows(emptyList) == 14);
    }

    private static View footer(ListView list) {
        // The footer's hint text sits inside the clickable footer view, so its parent takes the
        // click.
        return (View) list.findViewById(R.id.footer_hint_text).getParent();
    }

    /** Opens the search page, waits for its tags, taps one, and returns the screen it starts. */
    private Intent tapTag(int page, int position, String name, Class<? extends Activity> opens) throws Exception {
        SearchTabActivity search = Robolectric.buildActivity(SearchTabActivity.class,
                new Intent().putExtra("chooseFragment", page)).setup().get();
        // The page's fragment and its view are created after setup, so the wait covers both not
        // yet existing and the tags not yet loaded.
        waitFor(() -> tags(search, page) != null && tags(search, page).getChildCount() > position);
        // Each page is expected to show four tags.
        assertEquals(4, tags(search, page).getChildCount());
        Button tag = (Button) tags(search, page).getChildAt(position);
        assertEquals(name, tag.getText().toString());
        tag.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.getStringExtra("searchName"));
        return intent;
    }

    private static ViewGroup tags(SearchTabActivity activity, int page) {
        android.support.v4.app.Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("xspace:pager:" + R.id.search_viewpager + ":" + page);
        return f == null || f.getView() == null ? null : (ViewGroup) f.getView().findViewById(R.id.tag_fg_content);
    }

    /** Moves every row of a table from one category to another. */
    private void moveAll(String table, String from, String to) {
        // The rows are changed in place in the backend's table, so later requests see the new
        // categories.
        for (com.google.gson.JsonElement e : backend.table(table)) {
            if (from.equals(e.getAsJsonObject().get("category_id").getAsString())) {
                e.getAsJsonObject().addProperty("category_id", to);
            }
        }
    }

    /** The list's pull-to-refresh header still spins. */
    private static boolean refreshing(XListView list) {
        return list.findViewById(R.id.header_progressbar).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Example: 10 data rows plus one header and one footer give an adapter count of 12, and
        // this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
