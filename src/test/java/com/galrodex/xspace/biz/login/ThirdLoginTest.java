/*
 * Logs in through the QQ and WeChat rows, each time on a fresh LoginActivity with the saved user
 * cleared, and inspects the user that login saves. It checks the from value, the nickname, and
 * that the two platforms map to separate accounts. A second QQ login must reach the first account
 * again, so exactly two users are added over the run.
 */
package com.galrodex.xspace.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.module.RoundTableUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A2: the QQ and WeChat rows sign in through ShareSDK and log in with connect. */
public class ThirdLoginTest extends AppTestBase {

    @Test
    public void qqAndWechatLogInTheirOwnAccounts() throws Exception {
        // The baseline size lets the end check count only the rows these logins add.
        int users = backend.table("users").size();
        RoundTableUser qq = loginWith(R.id.login_qq_ll);
        assertEquals("1", qq.getFrom());
        assertEquals("QQ用户", qq.getNickname());
        RoundTableUser wechat = loginWith(R.id.login_wechat_ll);
        assertEquals("2", wechat.getFrom());
        assertNotEquals(qq.getUser_id(), wechat.getUser_id());
        // the same QQ identity finds its account again
        assertEquals(qq.getUser_id(), loginWith(R.id.login_qq_ll).getUser_id());
        // Three logins but only two new rows, because the repeated QQ login finds its existing
        // row.
        assertEquals(users + 2, backend.table("users").size());
        JsonObject row = backend.find("users", "user_id", qq.getUser_id());
        // The connect_id of the QQ account starts with "qq-".
        assertTrue(row.get("connect_id").getAsString().startsWith("qq-"));
    }

    /**
     * Returns the user saved by one login through the given row.
     */
    private RoundTableUser loginWith(int row) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing the saved user first means the user read at the end can only come from this
        // login.
        UserUtils.removeUser(login);
        login.findViewById(row).performClick();
        // The screen finishing marks a completed login, and the success toast must already be the
        // latest.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        return UserUtils.getUser(login);
    }
}
