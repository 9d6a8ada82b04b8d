/*
 * Covers registration. The agreement link must start the agreement screen. Requesting a code must
 * swap the get-code button for a countdown button. A wrong code must be rejected. The right code
 * must create a backend row with the typed password. Success must also save the new user as
 * current with its nickname, start the field picker and finish the screen.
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
import com.galrodex.xspace.biz.login.activity.AgreeMentActivity;
import com.galrodex.xspace.biz.login.activity.AttentionActivity;
import com.galrodex.xspace.biz.login.activity.RegisterActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A3: SMS code, verify, register; then the field picker opens. A4 from the agreement link. */
public class RegisterTest extends AppTestBase {

    @Test
    public void codeVerifyRegisterThenPickFields() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so checking the agreement screen
        // here keeps it out of the later check for the field picker.
        register.findViewById(R.id.textView_loginRegister_xieyi).performClick();
        assertEquals(AgreeMentActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        type(register, R.id.editText_loginRegister_nickname, "新同学");
        type(register, R.id.editText_loginRegister_phone, "13900000009");
        type(register, R.id.editText_loginRegister_password, "pass1234");
        clickAndWaitForToast(register, R.id.btn_loginRegister_getCode);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        Button countdown = register.findViewById(R.id.btn_loginRegister_ShowCode);
        // After a code request, the get-code button is GONE and the countdown button is VISIBLE in
        // its place.
        assertEquals(View.GONE, register.findViewById(R.id.btn_loginRegister_getCode).getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The label must reach the given text, showing that the countdown is updating the button.
        waitFor(() -> "(179s)".equals(countdown.getText().toString()));

        String code = backend.find("codes", "mobile", "13900000009").get("code").getAsString();
        // Builds a guess that cannot match: 000001 if the real code is 000000, otherwise 000000.
        type(register, R.id.editText_loginRegister_Code, code.equals("000000") ? "000001" : "000000");
        clickAndWaitForToast(register, R.id.btn_loginRegister_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.editText_loginRegister_Code, code);
        clickAndWaitForToast(register, R.id.btn_loginRegister_register);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The row is found by phone because its id is assigned by the backend, and the saved user
        // id must equal that id.
        JsonObject user = backend.find("users", "mobile", "13900000009");
        assertEquals("pass1234", user.get("password").getAsString());
        assertEquals(user.get("user_id").getAsString(), UserUtils.getUserId(register));
        assertEquals("新同学", UserUtils.getUser(register).getNickname());
        // This is the first intent still queued after the agreement one was taken, so it must be
        // the field picker.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(AttentionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(register.isFinishing());
    }
}
