/*
 * Exercises the settings screen for user 1: it clears the cache, then logs out. Before the screens
 * open, the test seeds a push binding, stores the matching channel id and writes a photo, so the
 * cache size starts above zero. The main screen is built first and moved to the weike tab. Its
 * controller is kept, so that after logout the intent back to it can be delivered and the topic
 * tab checked as selected.
 */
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
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.person.activity.SettingActivity;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.configuration.Config;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** P8: clearing the cache empties it; logout unbinds push, forgets the user and returns to the topic tab. */
public class CacheAndLogoutTest extends PersonTestBase {

    @Test
    public void clearsTheCacheAndLogsOut() throws Exception {
        // The backend binding and the channel id stored locally must match, since logout is
        // expected to remove this exact binding.
        backend.table("pushBindings").add(JsonParser.parseString("{\"registration_id\":\"reg-0001\",\"user_id\":\"1\"}"));
        login("1");
        UserUtils.putchannelId(RuntimeEnvironment.getApplication(), "reg-0001");
        // A file in the photo directory makes the cache size nonzero and lets the test check that
        // the whole directory is deleted.
        picture(new File(Config.TAKE_PHOTO_PATH, "photo_1.jpg"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Leaving the main screen on the weike tab makes the later check that logout returns to
        // the topic tab meaningful.
        main.get().findViewById(R.id.tab_weike).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.clear_cache_count_tv);
        assertFalse("0B".equals(size.getText().toString()));

        settings.findViewById(R.id.setting_clear_cache).performClick();
        Dialog clear = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.is_clear_cache), text(clear));
        // Both confirm dialogs use this same submit button id.
        clear.findViewById(R.id.setting_checkupdate_submit).performClick();
        assertEquals(settings.getString(R.string.clear_cache_success), toast());
        assertEquals("0B", size.getText().toString());
        assertFalse(new File(Config.TAKE_PHOTO_PATH).exists());
        // The image cache is allowed a small remainder instead of exactly zero.
        assertTrue(ImageLoadUtils.getInstance().getImageCacheSize() <= 31);

        settings.findViewById(R.id.login_out_rl).performClick();
        Dialog logout = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出登录吗？", text(logout));
        logout.findViewById(R.id.setting_checkupdate_submit).performClick();
        waitFor(() -> "退出登录成功".equals(toast()));
        // The binding is removed without blocking the test, so this waits for it to disappear from
        // the backend.
        waitFor(() -> backend.find("pushBindings", "registration_id", "reg-0001") == null);
        // After logout the stored user id reads as an empty string.
        assertEquals("", UserUtils.getUserId(settings));

        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent is delivered to the existing main screen, as a relaunch of it would be,
        // rather than building a new one.
        main.newIntent(back);
        int red = main.get().getResources().getColor(R.color.status_red);
        // Only the selected tab has the red background, so the topic tab must be red and the weike
        // tab must not.
        assertEquals(red, ((ColorDrawable) main.get().findViewById(R.id.tab_topic_ll).getBackground()).getColor());
        assertFalse(red == ((ColorDrawable) main.get().findViewById(R.id.tab_weike).getBackground()).getColor());
    }

    /**
     * Reads the message text of a dialog that uses the dialog_content layout.
     */
    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }
}
