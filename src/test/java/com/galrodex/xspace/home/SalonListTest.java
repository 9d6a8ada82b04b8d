/*
 * Opens the security-said tab and reads the two pages of its pager: all salons and essence salons.
 * Each page has a list with the same id inside its own fragment. The first test checks the status
 * and countdown text per row, and that a failed load-more is followed by a working one. It also
 * checks that a row starts the salon detail with type 2, id and video extras, and that an essence
 * bar opens the essence page by essence_id. The second test sets every salon's essence_id to "0"
 * and expects the essence page to show its no-data panel and hide the list.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.html.JingHuaContentActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.widget.XListView;
import com.google.gson.JsonElement;

import org.junit.Test;

/** S5: salons, all and essence, with status and countdown; a row opens the salon, its essence bar the essence. */
public class SalonListTest extends HomeTestBase {

    @Test
    public void allAndEssenceSalonsShowStatusAndOpen() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_security_said).performClick();
        settle();
        XListView all = pageList(main, R.id.secutity_viewpager, 0, R.id.fg_secutitysail_all_listview);
        // The list id is the same on page 1; pageList finds it through that page's fragment, so
        // the two lists never clash.
        XListView essence = pageList(main, R.id.secutity_viewpager, 1, R.id.fg_secutitysail_all_listview);
        // The first load gives 10 rows on the all page and 4 on the essence page.
        waitFor(() -> rows(all) == 10 && rows(essence) == 4);

        View notStarted = row(all, 0);
        assertEquals("安全说：AI与安全", text(notStarted, R.id.secutity_said_title));
        assertEquals("未开始", text(notStarted, R.id.secutity_said_status));
        // The countdown is in days and hours: 1 day 5 hours to start for a salon not yet started,
        // and 2 days 3 hours to end for a running one.
        assertEquals("距开始还有1天5小时", text(notStarted, R.id.time_to_end_tv));
        View running = row(all, 1);
        assertEquals("进行中", text(running, R.id.secutity_said_status));
        assertEquals("距结束还有2天3小时", text(running, R.id.time_to_end_tv));
        assertEquals(View.VISIBLE, running.findViewById(R.id.time_to_end_tv).getVisibility());

        // After the failed load-more, the next tap must still load more rows, taking the all list
        // from 10 to 14.
        failOnce(all);
        footer(all).performClick();
        waitFor(() -> rows(all) == 14);

        // After the load, row 0 is content 14; its detail intent carries type 2, that id and its
        // video address.
        row(all, 0).performClick();
        Intent detail = next(main);
        assertEquals(WeikeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("type"));
        assertEquals("14", detail.getStringExtra("content_id"));
        assertEquals("rtmp://127.0.0.1/live/salon14", detail.getStringExtra("video"));

        View ended = row(essence, 0);
        assertEquals("安全说：等保2.0", text(ended, R.id.secutity_said_title));
        assertEquals("已结束", text(ended, R.id.secutity_said_status));
        // An ended salon hides the countdown entirely (GONE), not just its text.
        assertEquals(View.GONE, ended.findViewById(R.id.time_to_end_tv).getVisibility());
        ended.findViewById(R.id.jingcai_ll).performClick();
        Intent essencePage = next(main);
        assertEquals(JingHuaContentActivity.class.getName(), essencePage.getComponent().getClassName());
        assertEquals("12", essencePage.getStringExtra("essence_id"));
    }

    @Test
    public void noEssenceYetShowsTheNoDataPanel() throws Exception {
        // The backend's salons table is edited in place before the screen loads, so no salon has
        // an essence.
        for (JsonElement salon : backend.table("salons")) {
            salon.getAsJsonObject().addProperty("essence_id", "0");
        }
        MainActivity main = startMain();
        main.findViewById(R.id.tab_security_said).performClick();
        settle();
        // The page fragment is found with the same tag pattern pageList uses. Its root view is
        // kept because the list itself is expected to be hidden.
        View essencePage = main.getSupportFragmentManager()
                .findFragmentByTag("xspace:pager:" + R.id.secutity_viewpager + ":1").getView();
        waitFor(() -> essencePage.findViewById(R.id.secutity_said_no_data_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, essencePage.findViewById(R.id.fg_secutitysail_all_listview).getVisibility());
    }
}
