/*
 * Simulates losing the network. A disconnected wifi NetworkInfo is set, and the connectivity
 * broadcast is sent so AppCtx updates its status. A login attempt must then show the no-network
 * toast and store no user. With the backend also stopped, the main screen's hot topics must show
 * the same message. A connected NetworkInfo and a second broadcast finally bring getNetworkStatus
 * back to true.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** S8: with no network, login says so instead of sending, and a list that cannot load says "no network". */
public class NetworkTest extends HomeTestBase {

    @Test
    public void noNetworkIsSaid() throws Exception {
        AppCtx app = (AppCtx) RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Changing the shadow's NetworkInfo alone does not update the app; the broadcast below is
        // what makes AppCtx pick it up.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // settle lets the broadcast's receiver run on the main looper before getNetworkStatus is
        // read.
        settle();
        assertFalse(app.getNetworkStatus());
        String noNetwork = app.getString(R.string.net_failed);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.editText_login_password)).setText("abcd1234");
        login.findViewById(R.id.btn_login_login).performClick();
        settle();
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        // An empty id means no user was saved by the login attempt.
        assertEquals("", UserUtils.getUserId(login));

        // Nothing can be reached without a network: the hot topics say why they stay empty.
        backend.stop();
        // The reset means only a toast raised by this start of the main screen can end the wait
        // below.
        ShadowToast.reset();
        startMain();
        waitFor(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // Restores connectivity so AppCtx reports a network again when the test ends.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(app.getNetworkStatus());
    }
}
