/*
 * Drives WeikeDetailActivity with the extras each list screen sends, and for each case checks
 * which page URL the WebView was given and which collect state the show data reports. User 1 is
 * logged in against the shared backend first. Then open runs once per case: it builds and sets up
 * the activity, reads the last loaded URL, waits until the collect icon has a state, and fires the
 * page's completeLoading callback through js. The loading dialog must still be up after the show
 * data arrives and must close only after that callback, so the order of checks in open matters.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.collectIcon;
import static com.galrodex.xspace.detail.DetailPage.js;
import static com.galrodex.xspace.detail.DetailPage.lastUrl;
import static com.galrodex.xspace.detail.DetailPage.loadingShown;
import static com.galrodex.xspace.detail.DetailPage.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.configuration.HtmlConfig;

import bf.cloud.android.playutils.LivePlayer;
import bf.cloud.hybrid.BFMediaPlayerControllerLive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** D1: the detail screen, opened with the extras each list gives, loads its page and the show data. */
public class OpenDetailTest extends AppTestBase {

    @Test
    public void eachListsExtrasLoadTheirPageAndTheShowData() throws Exception {
        // Every expected URL below carries user=1, the id logged in here, so this must run before
        // any screen is opened.
        logIn(backend, "1");
        // hot topics: a topic of user 2 that user 1 has collected
        WeikeDetailActivity topic = open(new Intent().putExtra("type", "1").putExtra("other_userId", "2").putExtra("content_id", "2"),
                HtmlConfig.GET_TOPIC_DETAIL + "user=1&id=2", "1");
        // Another user's topic keeps the edit icon INVISIBLE; the own-topic case at the end checks
        // the reverse.
        assertEquals(View.INVISIBLE, topic.findViewById(R.id.detail_edit_topic).getVisibility());
        // salons: the live video is set on the player but not started
        WeikeDetailActivity salon = open(new Intent().putExtra("type", "2").putExtra("content_id", "2")
                .putExtra("video", "rtmp://127.0.0.1/live/salon2"), HtmlConfig.GET_SALON_DETAIL + "user=1&id=2", "0");
        // The player is reached through the controller view in the layout; the salon's video extra
        // must already be its data source even though playback has not started.
        LivePlayer player = ((BFMediaPlayerControllerLive) salon.findViewById(R.id.zhibo_videoview)).getPlayer();
        assertEquals("rtmp://127.0.0.1/live/salon2", player.getDataSource());
        assertFalse(player.isPlaying());
        // newest weike (a video one) and searched weike (no is_video): video page and text page
        WeikeDetailActivity weike = open(new Intent().putExtra("isWeike", 1).putExtra("type", "3").putExtra("content_id", "1")
                .putExtra("is_video", true), HtmlConfig.GET_WEIKE_DETAIL + "user=1&id=1", "1");
        // For this weike the bottom bar shows the add-collect label from resources, while the
        // collect icon state is "1".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detail_add_collect),
                ((TextView) weike.findViewById(R.id.detail_content_bottom)).getText().toString());
        open(new Intent().putExtra("isWeike", 1).putExtra("type", "3").putExtra("content_id", "2"),
                HtmlConfig.WEIKE_IMAGE_TEXT + "user=1&id=2", "0");
        // one's own topic shows the edit icon instead of collect
        WeikeDetailActivity own = open(new Intent().putExtra("type", "1").putExtra("other_userId", "1").putExtra("content_id", "1"),
                HtmlConfig.GET_TOPIC_DETAIL + "user=1&id=1", "0");
        assertEquals(View.VISIBLE, own.findViewById(R.id.detail_edit_topic).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.detail_collect_iv).getVisibility());
    }

    /** Opens the screen, checks the page URL and the collect state from show; the page's load closes the dialog. */
    private WeikeDetailActivity open(Intent extras, String page, String isCollect) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the WebView has
        // already been told its URL when it is read below.
        WeikeDetailActivity a = Robolectric.buildActivity(WeikeDetailActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class)).setup().get();
        WebView web = a.findViewById(R.id.detail_wv);
        assertEquals(page, lastUrl(web));
        // The loading dialog is already up right after setup, before any show data has arrived.
        assertTrue(loadingShown());
        ImageView icon = a.findViewById(R.id.detail_collect_iv);
        // The show request answers asynchronously; collectIcon gives null until the icon has a
        // state, so waitFor polls until one is set.
        waitFor(() -> collectIcon(a, icon) != null);
        assertEquals(isCollect, collectIcon(a, icon));
        // The arrival of the show data alone must not close the dialog; only the page's
        // completeLoading call does, as the next two lines check.
        assertTrue(loadingShown());
        js(web, "completeLoading");
        assertFalse(loadingShown());
        return a;
    }
}
