/*
 * Follows one participation from the my-participations list. An adapter row built from a seeded
 * comment opens CanYuDetailActivity, whose page opens the original salon in
 * WeikeCanYuDetailActivity for a result. On that screen the test collects the salon, checks that
 * outside links leave the bridged page alone, plays and closes a live video, and goes back. The
 * returned result must update the collect icon on the participation screen. Last, destroying a
 * second participation screen must destroy only its own WebView.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.collectIcon;
import static com.galrodex.xspace.detail.DetailPage.collected;
import static com.galrodex.xspace.detail.DetailPage.js;
import static com.galrodex.xspace.detail.DetailPage.lastUrl;
import static com.galrodex.xspace.detail.DetailPage.loadingShown;
import static com.galrodex.xspace.detail.DetailPage.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.backend.Backend;
import com.galrodex.xspace.biz.html.CanYuDetailActivity;
import com.galrodex.xspace.biz.html.WeikeCanYuDetailActivity;
import com.galrodex.xspace.biz.person.activity.MyJoinActivity;
import com.galrodex.xspace.biz.person.adapter.MyJoinAdapter;
import com.galrodex.xspace.configuration.HtmlConfig;
import com.galrodex.xspace.module.MyJoinArrayModel;

import bf.cloud.android.playutils.LivePlayer;
import bf.cloud.hybrid.BFMediaPlayerControllerLive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** D7: a "my participation" row opens its detail; the original opened from it returns the collect state and closes its video. */
public class MyJoinDetailTest extends AppTestBase {

    @Test
    public void rowOpensParticipationAndOriginalReturnsCollectState() throws Exception {
        logIn(backend, "1");
        MyJoinActivity myJoin = Robolectric.buildActivity(MyJoinActivity.class).setup().get();
        // user 1's comment on salon 2, as a row of "my participations"
        MyJoinArrayModel row = Backend.GSON.fromJson(backend.find("comments", "comment_id", "3"), MyJoinArrayModel.class);
        // The comment row is turned into the list's model with the backend's Gson, and the adapter
        // is given that single row.
        MyJoinAdapter adapter = new MyJoinAdapter(Collections.singletonList(row), myJoin);
        // A null convertView makes the adapter inflate a fresh row into a throwaway parent, and
        // clicking that row starts the detail.
        adapter.getView(0, null, new FrameLayout(myJoin)).performClick();
        Intent intent = shadowOf(myJoin).getNextStartedActivity();
        assertEquals(CanYuDetailActivity.class.getName(), intent.getComponent().getClassName());

        CanYuDetailActivity canYu = Robolectric.buildActivity(CanYuDetailActivity.class, intent).setup().get();
        WebView page = canYu.findViewById(R.id.webView);
        // The route carries the comment's user 1, content 2 and comment 3, plus the current user
        // 1.
        assertEquals(HtmlConfig.GET_CANYU_SECUTITY_SAID_DETAIL + "user_id=1&content_id=2&comment_id=3&current_userid=1", lastUrl(page));
        ImageView canYuIcon = canYu.findViewById(R.id.ImageView_canyu_detail_collect);
        // Wait until show has set the icon, then let the page report it has loaded.
        waitFor(() -> "0".equals(collectIcon(canYu, canYuIcon)));
        js(page, "completeLoading");
        assertFalse(loadingShown());

        // the page's "original" control: the salon has no author
        js(page, "navigateToDetail", "2", "2", "");
        // The original is started for a result, which is how its collect state gets back to this
        // screen.
        ShadowActivity.IntentForResult original = shadowOf(canYu).getNextStartedActivityForResult();
        assertEquals(WeikeCanYuDetailActivity.class.getName(), original.intent.getComponent().getClassName());
        WeikeCanYuDetailActivity detail = Robolectric.buildActivity(WeikeCanYuDetailActivity.class, original.intent).setup().get();
        WebView detailPage = detail.findViewById(R.id.detail_wv);
        // The salon route carries user=1 and id=2.
        assertEquals(HtmlConfig.GET_SALON_DETAIL + "user=1&id=2", lastUrl(detailPage));
        // a link to an outside site opens in the browser, not in the page that has the bridge
        shadowOf(detailPage).getWebViewClient().shouldOverrideUrlLoading(detailPage, "https://example.org/a");
        // Calling the WebViewClient directly imitates the page following a link; it must start an
        // ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
        // The page's last URL is unchanged, so the outside link never loaded inside the page.
        assertEquals(HtmlConfig.GET_SALON_DETAIL + "user=1&id=2", lastUrl(detailPage));
        ImageView icon = detail.findViewById(R.id.detail_collect_iv);
        waitFor(() -> "0".equals(collectIcon(detail, icon)));
        icon.performClick();
        waitFor(() -> "1".equals(collectIcon(detail, icon)));
        // The collect is stored with type 2 and content 2, the salon's values.
        assertTrue(collected(backend, "1", "2", "2"));
        // the video box's close icon stops the player
        js(detail.findViewById(R.id.detail_wv), "liveVideo", "rtmp://127.0.0.1/live/salon2");
        // js idles the main looper, so the player is already playing when this check runs.
        LivePlayer player = ((BFMediaPlayerControllerLive) detail.findViewById(R.id.zhibo_videoview)).getPlayer();
        assertTrue(player.isPlaying());
        detail.findViewById(R.id.zhibo_video_delete_iv).performClick();
        assertFalse(player.isPlaying());

        // Back both finishes the screen and sets RESULT_OK.
        detail.findViewById(R.id.detail_title_bar_back).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's own result intent is delivered to the participation screen, and that
        // screen's icon must read "1" from it.
        shadowOf(canYu).receiveResult(original.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("1", collectIcon(canYu, canYuIcon));

        // another participation detail, closed, releases its own page and no other
        ActivityController<CanYuDetailActivity> other = Robolectric.buildActivity(CanYuDetailActivity.class, intent).setup();
        WebView otherPage = other.get().findViewById(R.id.webView);
        other.destroy();
        assertTrue(shadowOf(otherPage).wasDestroyCalled());
        // The first screen's page must not be destroyed when another screen of the same class is
        // torn down.
        assertFalse(shadowOf(page).wasDestroyCalled());
    }
}
