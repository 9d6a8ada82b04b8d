/*
 * Switches the main screen to the weike tab and reads the newest and hot lists from the first two
 * pages of its view pager. Each first row is checked for title and for whether the play image
 * shows. After one forced failure, a footer click must still bring in the second page. A click on
 * each first row must open the detail screen with the right content id and video flag.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.widget.XListView;

import org.junit.Test;

/** S6: weike newest and hot; a row opens the weike as video or as text. */
public class WeikeListTest extends HomeTestBase {

    @Test
    public void newestAndHotWeikeOpenAsVideoOrText() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.tab_weike).performClick();
        // The pager's pages are created after the tab click, so pending work must settle before
        // pageList looks up their lists.
        settle();
        XListView newest = pageList(main, R.id.weike_viewpager, 0, R.id.fg_weike_zuixin_listview);
        // Both pager pages use the same list id, so pageList tells them apart by page index, 0 for
        // newest and 1 for hot.
        XListView hot = pageList(main, R.id.weike_viewpager, 1, R.id.fg_weike_zuixin_listview);
        waitFor(() -> rows(newest) == 10 && rows(hot) == 10);

        View text = row(newest, 0);
        assertEquals("物联网安全导论", text(text, R.id.tv_fg_weike_title));
        // A hidden play image marks a text weike; the hot row shows it because it is a video.
        assertEquals(View.GONE, text.findViewById(R.id.weike_start_img).getVisibility());
        View video = row(hot, 0);
        assertEquals("Web漏洞原理", text(video, R.id.tv_fg_weike_title));
        assertEquals(View.VISIBLE, video.findViewById(R.id.weike_start_img).getVisibility());

        // The next request for this list is made to fail, yet a single footer click must still
        // reach 14 rows: 10 on the first page plus 4 on the second.
        failOnce(newest);
        footer(newest).performClick();
        waitFor(() -> rows(newest) == 14);

        row(newest, 0).performClick();
        Intent asText = next(main);
        assertEquals(WeikeDetailActivity.class.getName(), asText.getComponent().getClassName());
        // isWeike defaults to 0 here, so reading 1 proves the extra was set; type "3" is checked
        // along with it.
        assertEquals(1, asText.getIntExtra("isWeike", 0));
        assertEquals("3", asText.getStringExtra("type"));
        assertEquals("14", asText.getStringExtra("content_id"));
        // The default passed is true, so this passes only if is_video was actually put as false.
        assertFalse(asText.getBooleanExtra("is_video", true));

        row(hot, 0).performClick();
        Intent asVideo = next(main);
        assertEquals("3", asVideo.getStringExtra("content_id"));
        // The default here is false, so the assertion fails if the flag is missing.
        assertTrue(asVideo.getBooleanExtra("is_video", false));
    }
}
