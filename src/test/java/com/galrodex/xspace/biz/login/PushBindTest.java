/*
 * Sends the registration broadcast that the push library uses, addressed to the app's own package,
 * and checks two results. The app's receiver must keep the id locally and create a backend binding
 * with an empty user id. A later phone login must then fill that same binding with the user's id.
 */
package com.galrodex.xspace.biz.login;

import static com.galrodex.xspace.biz.login.LoginTest.clickAndWaitForToast;
import static com.galrodex.xspace.biz.login.LoginTest.type;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** A7: the push registration id reaches MyReceiver, is kept and bound; login binds it to the user. */
public class PushBindTest extends AppTestBase {

    @Test
    public void registrationIdIsBoundThenLoginBindsItToTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the push service sends it
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a1b2c3d"));
        // The binding reaches the backend after sendBroadcast returns, so the test polls for the
        // row before checking anything else.
        waitFor(() -> backend.find("pushBindings", "registration_id", "1a0018970a1b2c3d") != null);
        assertEquals("1a0018970a1b2c3d", UserUtils.getchannelId(app));
        // This row object is read again in the last assertion without another find, so that
        // assertion sees the login's user id only if the backend updates rows in place.
        JsonObject binding = backend.find("pushBindings", "registration_id", "1a0018970a1b2c3d");
        assertEquals("", binding.get("user_id").getAsString()); // nobody logged in yet

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_login_phone, "13800000003");
        type(login, R.id.editText_login_password, "abcd1234");
        clickAndWaitForToast(login, R.id.btn_login_login);
        assertEquals("3", UserUtils.getUserId(login));
        assertEquals("3", binding.get("user_id").getAsString());
    }
}
