/*
 * Calls three bridge methods from detail pages and follows each screen they start. setGuestTitle
 * opens the guest list, goToEssence the essence page, and goToWeikeDetail the full weike text.
 * Each opened screen is built from the started intent through next, and its WebView's last URL is
 * checked against the HtmlConfig route. Two routes are also queried directly through request to
 * see the data they serve. The full-text screen must show its loading dialog until its page calls
 * completeLoading.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.js;
import static com.galrodex.xspace.detail.DetailPage.lastUrl;
import static com.galrodex.xspace.detail.DetailPage.loadingShown;
import static com.galrodex.xspace.detail.DetailPage.logIn;
import static com.galrodex.xspace.detail.DetailPage.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.GuestListActivity;
import com.galrodex.xspace.biz.html.JingHuaContentActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.html.WeikeImageActivity;
import com.galrodex.xspace.configuration.HtmlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** D5: guests, weike full text and essence open from the detail page's bridge and load their routes. */
public class GuestWeikeEssenceTest extends AppTestBase {

    @Test
    public void guestListWeikeFullTextAndEssenceLoadTheirRoutes() throws Exception {
        logIn(backend, "1");
        // The salon detail is opened with type 2 and content 3 only; logIn above makes user 1
        // current.
        WeikeDetailActivity salon = detail(new Intent().putExtra("type", "2").putExtra("content_id", "3"));
        WebView salonPage = salon.findViewById(R.id.detail_wv);

        // The nickname becomes the guest screen's title; user 2, content 3 and the list "2,3"
        // appear in the route as user_id, content_id and guest, and currentuser=1 comes from the
        // logged-in user.
        js(salonPage, "setGuestTitle", "白帽老王", "2", "3", "2,3");
        GuestListActivity guest = next(salon, GuestListActivity.class);
        assertEquals("白帽老王", ((TextView) guest.findViewById(R.id.guest_nickname_tv)).getText().toString());
        assertEquals(HtmlConfig.GUEST + "user_id=2&content_id=3&currentuser=1&guest=2,3",
                lastUrl(guest.findViewById(R.id.guest_webview)));
        // The guest action for the same user and content returns the nickname shown in the title.
        assertEquals("白帽老王", request("guest", "&user_id=2&content_id=3").getAsJsonObject("data").get("nickname").getAsString());

        js(salonPage, "goToEssence", "3");
        JingHuaContentActivity essence = next(salon, JingHuaContentActivity.class);
        assertEquals(HtmlConfig.JINGHUA_CONTENT_HTML + "3", lastUrl(essence.findViewById(R.id.MyWebView_jinghuacontent)));
        // A show request with type 7 and id 3 returns an essence text containing 精华.
        assertTrue(request("show", "&type=7&id=3").getAsJsonObject("data").get("essence").getAsString().contains("精华"));

        // The weike detail gets the int extra isWeike=1 along with type 3 and content 2.
        WeikeDetailActivity weike = detail(new Intent().putExtra("isWeike", 1).putExtra("type", "3").putExtra("content_id", "2"));
        js(weike.findViewById(R.id.detail_wv), "goToWeikeDetail", "2");
        WeikeImageActivity full = next(weike, WeikeImageActivity.class);
        WebView fullPage = full.findViewById(R.id.weike_image_webview);
        assertEquals(HtmlConfig.WEIKE_QUANWEN + "id=2", lastUrl(fullPage));
        // The loading dialog is showing right after the full-text page starts loading and is gone
        // once the page reports completeLoading through its bridge.
        assertTrue(loadingShown());
        js(fullPage, "completeLoading");
        assertFalse(loadingShown());
    }

    /**
     * Sets the target class on the given intent, changing that intent, and builds the detail
     * screen from it.
     */
    private static WeikeDetailActivity detail(Intent extras) {
        return Robolectric.buildActivity(WeikeDetailActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class)).setup().get();
    }

    /** The screen the detail started, opened with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call yields the screen
        // started after the previous one; a wrong class fails before building.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
