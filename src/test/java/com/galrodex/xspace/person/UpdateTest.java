/*
 * Covers the update check on the settings screen and the download that follows. Opening settings
 * shows version "1.0" and starts a check whose answer is stored in the activity's downloadurl
 * field; the check button then shows the new-version dialog, and confirming starts UpdateService
 * with the backend's file URL. The service is then run by hand: the test waits on its static
 * isDownloading flag, then checks the install intent, the downloaded bytes against the served
 * file, the final notification, and that the service stopped itself.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.SettingActivity;
import com.galrodex.xspace.biz.person.utils.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** P7: settings show the version, find the backend's newer one, and UpdateService downloads it with its notification. */
public class UpdateTest extends PersonTestBase {

    @Test
    public void checksForUpdateAndDownloadsIt() throws Exception {
        login("1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_banben)).getText().toString());
        // the check made on opening has its answer
        waitFor(() -> ReflectionHelpers.getField(settings, "downloadurl") != null);

        settings.findViewById(R.id.setting_check_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本，是否立即更新？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.setting_checkupdate_submit).performClick();
        // Confirming the dialog starts UpdateService with the download URL in the "Key_Down_Url"
        // extra.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra("Key_Down_Url");
        assertTrue(url.startsWith(backend.base() + "/files/"));

        // Robolectric does not run started services, so the service is built from the same intent
        // and given start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // isDownloading is static and true right after startCommand; the wait below ends when the
        // download has finished.
        assertTrue(UpdateService.isDownloading);
        waitFor(() -> !UpdateService.isDownloading);
        // When done, the service starts an installer activity for the file, typed as an Android
        // package.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("信安空间.apk", apk.getName());
        // The file on disk must match the served file byte for byte, so a partial download fails
        // here.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification uses the custom notification_item layout and, once
        // finished, is no longer flagged as ongoing.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.layout.notification_item, done.contentView.getLayoutId());
        assertFalse((done.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
