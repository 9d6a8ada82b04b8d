/*
 * Follows a salon's live video through the page's liveVideo call. The video box shows and the
 * player starts, and the full-screen icon requests landscape. Back in landscape returns to
 * portrait and tells the page to exit full screen. Both the page's closeVideo and the box's own
 * close icon then hide the box and stop the player. Robolectric does not rotate on its own, so
 * after each requested orientation the test sets the qualifiers and calls configurationChange so
 * the layout follows.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.js;
import static com.galrodex.xspace.detail.DetailPage.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;

import bf.cloud.android.playutils.LivePlayer;
import bf.cloud.hybrid.BFMediaPlayerControllerLive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** D6: the page's liveVideo shows the video box and plays; full screen and back; closing stops it. */
public class VideoTest extends AppTestBase {

    @Test
    public void liveVideoFullScreenBackAndClose() throws Exception {
        String video = "rtmp://127.0.0.1/live/salon2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class)
                .putExtra("type", "2").putExtra("content_id", "2").putExtra("video", video);
        // The controller is kept, not just the activity, because configurationChange is called on
        // it after each rotation.
        ActivityController<WeikeDetailActivity> controller = Robolectric.buildActivity(WeikeDetailActivity.class, intent).setup();
        WeikeDetailActivity a = controller.get();
        WebView web = a.findViewById(R.id.detail_wv);
        View box = a.findViewById(R.id.zhibo_controll_size_rl);
        LivePlayer player = ((BFMediaPlayerControllerLive) a.findViewById(R.id.zhibo_videoview)).getPlayer();

        // The page passes the stream address to liveVideo, and it must become the player's data
        // source with playback running.
        js(web, "liveVideo", video);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(video, player.getDataSource());
        assertTrue(player.isPlaying());

        a.findViewById(R.id.quanping_iv).performClick();
        // Requesting landscape does not change the configuration by itself; the next two lines
        // apply it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the title bar is GONE and the shrink icon xiaoping_iv is shown.
        assertEquals(View.GONE, a.findViewById(R.id.weike_detail_titlebar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.xiaoping_iv).getVisibility());

        // back in landscape leaves full screen (page and screen) instead of the page
        a.onBackPressed();
        // Back while in landscape only leaves full screen: the activity is not finishing, and the
        // page receives exitFullScreen.
        assertFalse(a.isFinishing());
        assertEquals("javascript:exitFullScreen()", lastUrl(web));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, a.findViewById(R.id.weike_detail_titlebar).getVisibility());
        // Playback must carry on across the return to portrait.
        assertTrue(player.isPlaying());

        js(web, "closeVideo");
        assertEquals(View.GONE, box.getVisibility());
        assertFalse(player.isPlaying());

        // the box's own close icon stops it too
        js(web, "liveVideo", video);
        assertTrue(player.isPlaying());
        a.findViewById(R.id.zhibo_video_delete_iv).performClick();
        assertEquals(View.GONE, box.getVisibility());
        assertFalse(player.isPlaying());
    }
}
