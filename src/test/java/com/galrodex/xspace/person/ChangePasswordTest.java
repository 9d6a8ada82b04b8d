/*
 * Changes user 1's password on the modify screen. A wrong old password is tried first and a right
 * one second, and each time the password stored in the backend is checked. The new password is
 * then used on the login screen with user 1's phone number. The new-password field is filled once
 * and kept for both attempts.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.person.activity.ModifyPwdActivity;
import com.galrodex.xspace.common.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** P10: the password changes when the old one is right, and login takes the new one; a wrong old password shows the backend's message. */
public class ChangePasswordTest extends PersonTestBase {

    @Test
    public void changesThePassword() throws Exception {
        login("1");
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        EditText old = activity.findViewById(R.id.modify_pwd_original_password);
        EditText now = activity.findViewById(R.id.modify_pwd_new_password);

        // The fixture password of user 1 differs from this, so the backend must reject the change.
        old.setText("wxyz9876");
        now.setText("newpass2024");
        activity.findViewById(R.id.btn_modify_pwd_save).performClick();
        waitFor(() -> "原密码不正确".equals(toast()));
        // After a rejection the screen stays open and the stored password is unchanged.
        assertFalse(activity.isFinishing());
        assertEquals("abcd1234", user("1").get("password").getAsString());

        // Only the old password is corrected; the new one typed earlier is still in its field.
        old.setText("abcd1234");
        activity.findViewById(R.id.btn_modify_pwd_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("newpass2024", user("1").get("password").getAsString());

        // Login finishing with user id "1" shows that the backend accepts the new password for
        // this phone number.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.editText_login_password)).setText("newpass2024");
        login.findViewById(R.id.btn_login_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("1", UserUtils.getUserId(login));
    }
}
