/*
 * Walks password recovery end to end: request an SMS code, send a wrong and then the right code,
 * set a new password, and log in with it. Each screen is built from the intent the previous one
 * started, so the extras it passes arrive as the app would send them. The real code is read
 * straight from the backend's codes table. Typing and toast waiting come from LoginTest's shared
 * helpers.
 */
package com.galrodex.xspace.biz.login;

import static com.galrodex.xspace.biz.login.LoginTest.clickAndWaitForToast;
import static com.galrodex.xspace.biz.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.FindPasswordActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.login.activity.ResetPasswordActivity;
import com.galrodex.xspace.common.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A5: find password with the SMS code, reset it, then log in with the new one. */
public class FindPasswordTest extends AppTestBase {

    @Test
    public void codeThenResetThenLogInWithTheNewPassword() throws Exception {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.editText_login_findpassword_phone, "13800000002");
        // A toast, not a screen change, is the signal that the code request came back.
        clickAndWaitForToast(find, R.id.btn_login_findpassword_huoqucode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Button countdown = find.findViewById(R.id.btn_login_findpassword_showcode);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // Each second of the countdown replaces its timer: the timer threads do not pile up.
        int timers = timerThreads();
        // The Timer thread count is sampled once the countdown is showing, and the wait needs both
        // a label several ticks later and no more such threads than at the sample; if each tick
        // added a timer, the count would only grow and the wait would time out.
        waitFor(() -> "(177s)".equals(countdown.getText().toString()) && timerThreads() <= timers);
        String code = backend.find("codes", "mobile", "13800000002").get("code").getAsString();

        // Builds a guess that can never match: a real code of 000000 gets 000001, anything else
        // gets 000000.
        type(find, R.id.editText_login_findpassword_code, code.equals("000000") ? "000001" : "000000");
        clickAndWaitForToast(find, R.id.btn_login_pw_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(find, R.id.editText_login_findpassword_code, code);
        // The right code finishes the screen and starts the reset screen without a toast, so
        // finishing is what is awaited.
        find.findViewById(R.id.btn_login_pw_next).performClick();
        waitFor(find::isFinishing);
        Intent toReset = shadowOf(find).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        type(reset, R.id.editText_login_resetpassword_newPW, "newpass99");
        reset.findViewById(R.id.btn_login_resetpassword_complete).performClick();
        waitFor(reset::isFinishing);
        // The new password must be in the same backend row the phone number finds.
        assertEquals("newpass99", backend.find("users", "mobile", "13800000002").get("password").getAsString());
        Intent toLogin = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.editText_login_phone, "13800000002");
        type(login, R.id.editText_login_password, "newpass99");
        clickAndWaitForToast(login, R.id.btn_login_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // User 2 is the seeded row for this phone; its id being saved proves the new password was
        // accepted.
        assertEquals("2", UserUtils.getUserId(login));
        assertTrue(login.isFinishing());
    }

    /**
     * Counts live threads whose names begin with "Timer-", the default name java.util.Timer gives
     * its thread; it is a snapshot that includes Timer threads started by anything in the process.
     */
    private static int timerThreads() {
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
