/*
 * Checks that every row of the share popup gives its ShareSDK platform the title, text, link and
 * share type built from the show data, and that the copy row puts the link on the clipboard. The
 * activity is opened on user 2's topic 2 as user 1. The test waits for the collect icon as the
 * sign that the show answer has been applied before anything is shared. openShare taps the share
 * button and returns the latest popup; each round reopens it because a row click dismisses it. At
 * the end the link itself is fetched from the backend and must serve the content's title.
 */
package com.galrodex.xspace.detail;

import static com.galrodex.xspace.detail.DetailPage.collectIcon;
import static com.galrodex.xspace.detail.DetailPage.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** D3: each share row reaches its platform with the share data from show; copy puts the link on the clipboard. */
public class ShareTest extends AppTestBase {

    @Test
    public void eachRowSharesTheShowDataAndCopyCopiesTheLink() throws Exception {
        logIn(backend, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class)
                .putExtra("type", "1").putExtra("other_userId", "2").putExtra("content_id", "2");
        WeikeDetailActivity a = Robolectric.buildActivity(WeikeDetailActivity.class, intent).setup().get();
        ImageView icon = a.findViewById(R.id.detail_collect_iv);
        // Shares read the show data, so nothing is shared until the collect icon has a state,
        // which shows the show answer has been processed.
        waitFor(() -> collectIcon(a, icon) != null);
        String title = "手机应用权限该怎么给";
        String text = "手机应用权限该怎么给：欢迎大家一起讨论。";
        // The link is built from the backend's base address with a=share, type 1 and id 2, the
        // same type and id as the extras.
        String link = backend.base() + "/?a=share&type=1&id=2";

        // Each row holds the popup view id, the platform name, the expected text and the expected
        // share type. Sina and mail get the link appended after a space, and the others get plain
        // text. The two WeChat rows use SHARE_WEBPAGE, and the rest leave the type at 0.
        Object[][] rows = {
            {R.id.share_weixin_friend_ll, Wechat.NAME, text, Platform.SHARE_WEBPAGE},
            {R.id.share_pengyouquan_ll, WechatMoments.NAME, text, Platform.SHARE_WEBPAGE},
            {R.id.share_sina_ll, SinaWeibo.NAME, text + " " + link, 0},
            {R.id.share_qq_zone_ll, QZone.NAME, text, 0},
            {R.id.share_mail_ll, Email.NAME, text + " " + link, 0},
        };
        for (Object[] row : rows) {
            PopupWindow popup = openShare(a);
            popup.getContentView().findViewById((Integer) row[0]).performClick();
            // The click itself dismisses the popup, before the share work posted to the main
            // looper has run.
            assertFalse(popup.isShowing());
            // idle() runs the posted share, so the platform holds its params and the success toast
            // has been shown before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            Platform.ShareParams sp = ShareSDK.getPlatform((String) row[1]).getShareParams();
            assertEquals(title, sp.getTitle());
            assertEquals(link, sp.getTitleUrl());
            assertEquals(link, sp.getUrl());
            assertEquals(row[2], sp.getText());
            assertEquals(row[3], sp.getShareType());
            assertEquals(a.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }

        // The copy row needs no idle: the clipboard and toast are checked right after the click.
        openShare(a).getContentView().findViewById(R.id.share_copy_ll).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制", ShadowToast.getTextOfLatestToast());
        // the shared link opens the content
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    private static PopupWindow openShare(WeikeDetailActivity a) {
        a.findViewById(R.id.weike_detail_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }
}
