package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.backend.Backend;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.person.activity.SettingActivity;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.configuration.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

/** P8: clearing the cache empties it; logout unbinds push, forgets the user and returns to the topic tab. */
public class CacheAndLogoutTest extends PersonTestBase {

    /** The parameters of every bindChannelId request that reached the backend. */
    private final List<Map<String, List<String>>> binds = new CopyOnWriteArrayList<>();

    @Test
    public void clearsTheCacheAndLogsOut() throws Exception {
        recordBinds();
        login("1");
        UserUtils.putchannelId(RuntimeEnvironment.getApplication(), "reg-0001");
        picture(new File(Config.TAKE_PHOTO_PATH, "photo_1.jpg"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_weike).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.clear_cache_count_tv);
        assertFalse("0B".equals(size.getText().toString()));

        settings.findViewById(R.id.setting_clear_cache).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.is_clear_cache), text(clear));
        clear.findViewById(R.id.setting_checkupdate_submit).performClick();
        assertEquals(settings.getString(R.string.clear_cache_success), toast());
        assertEquals("0B", size.getText().toString());
        assertFalse(new File(Config.TAKE_PHOTO_PATH).exists());
        assertTrue(ImageLoadUtils.getInstance().getImageCacheSize() <= 31);

        settings.findViewById(R.id.login_out_rl).performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出登录吗？", text(logout));
        logout.findViewById(R.id.setting_checkupdate_submit).performClick();
        waitFor(() -> "退出登录成功".equals(toast()));
        assertEquals(1, binds.size());
        assertEquals("1", binds.get(0).get("user_id").get(0));
        assertEquals("reg-0001", binds.get(0).get("registration_id").get(0));
        assertEquals("0", binds.get(0).get("bind_type").get(0));
        assertEquals("", UserUtils.getUserId(settings));

        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        int red = main.get().getResources().getColor(R.color.status_red);
        assertEquals(red, ((ColorDrawable) main.get().findViewById(R.id.tab_topic_ll).getBackground()).getColor());
        assertFalse(red == ((ColorDrawable) main.get().findViewById(R.id.tab_weike).getBackground()).getColor());
    }

    /** Swaps in a backend that also notes what the push-unbind requests carried. */
    private void recordBinds() throws Exception {
        backend.stop();
        backend = new Backend() {
            @Override
            public Response serve(NanoHTTPD.IHTTPSession session) {
                Response answer = super.serve(session);
                if ("bindChannelId".equals(session.getParms().get("a"))) {
                    binds.add(session.getParameters());
                }
                return answer;
            }
        };
        backend.begin();
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }
}
