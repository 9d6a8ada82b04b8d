/*
 * Checks keyword search from each bottom tab of MainActivity. openSearch taps a tab and its search
 * icon and returns the SearchTabActivity intent with that tab's page index. Each search screen is
 * then built from its intent, the keyword is typed and confirmed, and the list on the matching
 * pager page is read; openRow checks and taps the first row and returns the detail intent. Salons
 * cover paging, replacing the results and the no-match message; topics cover two quick searches;
 * weike covers video detail.
 */
package com.galrodex.xspace.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.home.activity.SearchTabActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.widget.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** F1: each tab's search icon opens its own search page; keywords find rows, or say nothing was found. */
public class KeywordSearchTest extends AppTestBase {

    @Test
    public void eachTabSearchesItsOwnKindAndRowsOpenTheirDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Indices 0, 1 and 2 are the topic, salon and weike pages that the search screen opens on.
        Intent topicSearch = openSearch(main, 0, R.id.tab_topic_ll, R.id.fg_topic_search_iv);
        Intent salonSearch = openSearch(main, 1, R.id.tab_security_said, R.id.fg_secutity_said_search_tv);
        Intent weikeSearch = openSearch(main, 2, R.id.tab_weike, R.id.fg_weike_search_tv);

        // Salons: a broad keyword pages 10 + 4, a new keyword replaces them, no match says so.
        SearchTabActivity salons = Robolectric.buildActivity(SearchTabActivity.class, salonSearch).setup().get();
        waitFor(() -> page(salons, 1) != null);
        // The pager opens on the page named by chooseFragment, here 1 for salons.
        assertEquals(1, ((ViewPager) salons.findViewById(R.id.search_viewpager)).getCurrentItem());
        ListView list = page(salons, 1).findViewById(R.id.search_content_listview);
        search(salons, "安全说");
        // The broad keyword matches 14 salons: 10 on the first page, 4 more after the footer
        // click.
        waitFor(() -> rows(list) == 10);
        ((View) list.findViewById(R.id.footer_hint_text).getParent()).performClick();
        waitFor(() -> rows(list) == 14);
        search(salons, "零信任");
        // A new keyword replaces the old rows rather than adding to them, so the count drops from
        // 14 to 1.
        waitFor(() -> rows(list) != 14);
        assertEquals(1, rows(list));
        assertEquals("1", openRow(salons, list, R.id.secutity_said_title, "安全说：零信任落地").getStringExtra("content_id"));
        search(salons, "不存在的词");
        // With no match the no-data view shows a message that repeats the keyword, and the list
        // itself is hidden.
        waitFor(() -> page(salons, 1).findViewById(R.id.search_content_no_data_rl).getVisibility() == View.VISIBLE);
        assertEquals("没找到关于“不存在的词”的安全说",
                ((TextView) page(salons, 1).findViewById(R.id.search_text)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        SearchTabActivity topics = Robolectric.buildActivity(SearchTabActivity.class, topicSearch).setup().get();
        waitFor(() -> page(topics, 0) != null);
        ListView topicList = page(topics, 0).findViewById(R.id.search_content_listview);
        // Two searches in a row: once both have answered, no loading dialog stays on screen.
        search(topics, "钓鱼");
        search(topics, "钓鱼");
        // Both searches must have answered, leaving 2 rows, and no LoadingDialog may still be
        // showing.
        waitFor(() -> rows(topicList) == 2 && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        Intent topic = openRow(topics, topicList, R.id.tv_title_hotmen, "如何防范钓鱼邮件");
        // A topic row opens the detail screen with type "1" and its content id.
        assertEquals("1", topic.getStringExtra("type"));
        assertEquals("1", topic.getStringExtra("content_id"));

        SearchTabActivity weike = Robolectric.buildActivity(SearchTabActivity.class, weikeSearch).setup().get();
        waitFor(() -> page(weike, 2) != null);
        ListView weikeList = page(weike, 2).findViewById(R.id.search_content_listview);
        search(weike, "第一课");
        waitFor(() -> rows(weikeList) == 1);
        Intent lecture = openRow(weike, weikeList, R.id.tv_fg_weike_title, "网络安全第一课");
        assertEquals("1", lecture.getStringExtra("content_id"));
        assertTrue("a video weike opens as video", lecture.getBooleanExtra("is_video", false));
    }

    /** Picks a bottom tab, taps its search icon, and checks the search screen it asks for. */
    private Intent openSearch(MainActivity main, int chooseFragment, int tab, int icon) throws Exception {
        main.findViewById(tab).performClick();
        // Tapping a tab may show its fragment later, and isShown needs the icon and all its
        // parents visible.
        waitFor(() -> main.findViewById(icon) != null && main.findViewById(icon).isShown());
        main.findViewById(icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chooseFragment, intent.getIntExtra("chooseFragment", -1));
        return intent;
    }

    private static View page(SearchTabActivity activity, int position) {
        android.support.v4.app.Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("xspace:pager:" + R.id.search_viewpager + ":" + position);
        // Null until the pager has created that page's fragment, or while its view is not made
        // yet.
        return f == null ? null : f.getView();
    }

    private static void search(SearchTabActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.editText_search_tab_content)).setText(keyword);
        activity.findViewById(R.id.btn_search_tab_sure).performClick();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Checks the first row's title and taps it; returns the detail screen it starts. */
    private static Intent openRow(Activity activity, ListView list, int titleId, String title) {
        // Position getHeaderViewsCount() is the first data row, built fresh with no convertView.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(title, ((TextView) row.findViewById(titleId)).getText().toString());
        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeikeDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
