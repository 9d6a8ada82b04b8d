/*
 * Checks phone-and-password login against the backend, including the rule that three wrong
 * passwords in a row reveal the picture-code row and that code is then checked. It also supplies
 * type and clickAndWaitForToast, which the other login tests import statically.
 */
package com.galrodex.xspace.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.login.utils.Code;
import com.galrodex.xspace.common.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A1: phone and password log in; wrong passwords bring up the picture code, which is checked. */
public class LoginTest extends AppTestBase {

    @Test
    public void wrongPasswordsBringTheCaptchaThenTheRightOnesLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View captchaRow = login.findViewById(R.id.RelativeLayout_login_code);
        type(login, R.id.editText_login_phone, "13800000001");
        type(login, R.id.editText_login_password, "wrong999");
        // Each of the three tries waits for its own toast: tries 1 and 2 give the wrong-password
        // message, and the third gives the three-in-a-row message.
        for (int i = 1; i <= 3; i++) {
            clickAndWaitForToast(login, R.id.btn_login_login);
            assertEquals(i < 3 ? "密码错误" : "密码已连续输错3次，请输入验证码", ShadowToast.getTextOfLatestToast());
        }
        // The picture-code row is visible only after the third wrong try.
        assertEquals(View.VISIBLE, captchaRow.getVisibility());

        type(login, R.id.editText_login_password, "abcd1234");
        // Prefixing "!" gives a value that cannot equal the current code, whatever that code is,
        // so no image content needs to be known.
        type(login, R.id.editText_login_yanzhengma, "!" + Code.getInstance().getCode());
        clickAndWaitForToast(login, R.id.btn_login_login);
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        // An empty saved id shows that a bad picture code blocks login even when the password is
        // correct.
        assertEquals("", UserUtils.getUserId(login));

        type(login, R.id.editText_login_yanzhengma, Code.getInstance().getCode());
        clickAndWaitForToast(login, R.id.btn_login_login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // User 1 is the seeded row for this phone, and its nickname comes back with the login.
        assertEquals("1", UserUtils.getUserId(login));
        assertEquals("安全小白", UserUtils.getUser(login).getNickname());
        assertTrue(login.isFinishing());
    }

    /**
     * Replaces the whole text; the id must belong to an EditText, or the cast throws
     * ClassCastException.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Counts toasts before the click and waits until more exist, so a message identical to the
     * last one still counts as new. The caller reads the latest text afterwards; how many toasts
     * arrived is not checked.
     */
    static void clickAndWaitForToast(android.app.Activity activity, int id) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
    }
}
