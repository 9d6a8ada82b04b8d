/*
 * Exercises the collect icon on the detail screen. With user 1 logged in, each tap flips the icon
 * bitmap, adds or removes a row in the backend's collects table, and loads a javascript: URL to
 * tell the page. Logged out, a tap shows a log-in dialog whose confirm button starts LoginActivity
 * for a result. Once a user is saved and RESULT_OK arrives, the icon must reflect that user's
 * state.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.collectIcon;
import static com.galrodex.xspace.detail.DetailPage.collected;
import static com.galrodex.xspace.detail.DetailPage.lastUrl;
import static com.galrodex.xspace.detail.DetailPage.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D2: collect and uncollect flip the icon and the backend's collects; logged out, login first and back. */
public class CollectTest extends AppTestBase {

    @Test
    public void collectAndUncollectThenLoggedOutGoesToLoginAndBack() throws Exception {
        logIn(backend, "1");
        WeikeDetailActivity a = open("3");
        ImageView icon = a.findViewById(R.id.detail_collect_iv);
        WebView web = a.findViewById(R.id.detail_wv);
        // The icon reads null until the screen sets it, so the test waits for "0" before its first
        // tap.
        waitFor(() -> "0".equals(collectIcon(a, icon)));

        icon.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", collectIcon(a, icon));
        // The row is user 1, type 1 and content 3, matching the type and content_id extras that
        // open passes.
        assertTrue(collected(backend, "1", "1", "3"));
        // After each tap, the page's last loaded URL is the matching javascript: call.
        assertEquals("javascript:collectArticle()", lastUrl(web));

        icon.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", collectIcon(a, icon));
        assertFalse(collected(backend, "1", "1", "3"));
        assertEquals("javascript:uncollectArticle()", lastUrl(web));

        // logged out: the dialog sends to login; back logged in, show runs again for the new user
        UserUtils.removeUser(a);
        // The saved user was removed before b is built, so b starts logged out.
        WeikeDetailActivity b = open("2");
        ImageView icon2 = b.findViewById(R.id.detail_collect_iv);
        waitFor(() -> "0".equals(collectIcon(b, icon2)));
        icon2.performClick();
        // The tap opens a dialog instead of collecting; its confirm button both closes it and
        // starts login.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录后收藏", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.setting_checkupdate_submit).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login intent must carry the woshihuati extra with the value huati.
        assertEquals("huati", login.intent.getStringExtra("woshihuati"));
        // The user is saved before the result is delivered, so the screen sees user 1 when the
        // result arrives and the icon must end at "1".
        logIn(backend, "1");
        shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> "1".equals(collectIcon(b, icon2)));
    }

    /**
     * other_userId is read from the topic's row in the backend, so the topic id must exist there;
     * a missing row throws NullPointerException.
     */
    private WeikeDetailActivity open(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class)
                .putExtra("type", "1").putExtra("content_id", topicId)
                .putExtra("other_userId", backend.find("topics", "topic_id", topicId).get("user_id").getAsString());
        return Robolectric.buildActivity(WeikeDetailActivity.class, intent).setup().get();
    }
}
