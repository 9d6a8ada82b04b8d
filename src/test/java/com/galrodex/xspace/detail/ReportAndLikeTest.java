/*
 * Plays the page's side of like and report. js calls the bridge methods putUp and report with a
 * callback name, and the bridge answers by loading a javascript: URL carrying the logged-in user
 * id. The test then sends the request the page would send through DetailPage.request and checks
 * the backend's tables. Once the stored user is removed, both bridge methods must start the login
 * screen instead of calling back.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.js;
import static com.galrodex.xspace.detail.DetailPage.lastUrl;
import static com.galrodex.xspace.detail.DetailPage.logIn;
import static com.galrodex.xspace.detail.DetailPage.request;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** D4: like and report as the page calls them: the bridge answers with the user, the page sends the request. */
public class ReportAndLikeTest extends AppTestBase {

    @Test
    public void likeAndReportThroughThePage() throws Exception {
        logIn(backend, "1");
        WeikeDetailActivity a = open();
        WebView web = a.findViewById(R.id.detail_wv);

        // The bridge calls the named function with the logged-in id, so the last URL becomes
        // javascript:onUp(1).
        js(web, "putUp", "onUp");
        assertEquals("javascript:onUp(1)", lastUrl(web));
        // request returns the parsed JSON answer; after the first like both its data and comment
        // 2's stored up count are "1".
        JsonObject up = request("up", "&user_id=1&comment_id=2");
        assertEquals("1", up.get("data").getAsString());
        assertEquals("1", backend.find("comments", "comment_id", "2").get("up").getAsString());
        // A second like by the same user is refused with a message, and the count stays at 1.
        assertEquals("已经赞过了", request("up", "&user_id=1&comment_id=2").get("msg").getAsString());
        assertEquals("1", backend.find("comments", "comment_id", "2").get("up").getAsString());

        js(web, "report", "onReport");
        assertEquals("javascript:onReport(1)", lastUrl(web));
        // reason is sent URL-encoded as UTF-8; the reports table must hold it decoded, as read
        // back below.
        JsonObject report = request("report", "&user_id=1&type=1&content_id=1&comment_id=2&reason=%E5%85%B6%E4%BB%96");
        assertEquals("举报成功", report.get("msg").getAsString());
        assertEquals("其他", backend.table("reports").get(0).getAsJsonObject().get("reason").getAsString());

        // logged out, both go to login first
        UserUtils.removeUser(a);
        // After removeUser no id is stored, so each bridge call must start LoginActivity.
        // getNextStartedActivity consumes the intent, so each round sees only its own start.
        for (String method : new String[] {"putUp", "report"}) {
            js(web, method, "onUp");
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /**
     * Opens user 1's own topic 1; these tests need only a loaded page bridge, not a particular
     * collect state.
     */
    private static WeikeDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class)
                .putExtra("type", "1").putExtra("other_userId", "1").putExtra("content_id", "1");
        return Robolectric.buildActivity(WeikeDetailActivity.class, intent).setup().get();
    }
}
