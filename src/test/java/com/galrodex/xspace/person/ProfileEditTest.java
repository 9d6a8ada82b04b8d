/*
 * Drives the profile editing screen for user "3". The first test checks the fields loaded from the
 * stored profile, uploads an avatar from the gallery and then from the camera, checks that a blank
 * nickname is refused, saves a new profile and reads the backend row back. The second test
 * delivers the camera result to a recreated screen, so the photo target has to outlast the first
 * instance.
 */
package com.galrodex.xspace.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.person.activity.PersonMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** P1: the profile screen shows the stored profile, uploads an avatar and saves the profile. */
public class ProfileEditTest extends PersonTestBase {

    @Test
    public void showsUploadsAndSavesTheProfile() throws Exception {
        // User "3" is the row whose nickname, introduction, gender and identity the assertions
        // below expect.
        login("3");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonMessageActivity.class)
                .putStringArrayListExtra("tag", new ArrayList<>(Arrays.asList("密码学")));
        PersonMessageActivity activity = Robolectric.buildActivity(PersonMessageActivity.class, start).setup().get();
        EditText nickname = activity.findViewById(R.id.editText_person_message_nickname);
        EditText intro = activity.findViewById(R.id.editText_person_message_description);
        // The text fields and both radio groups are filled from the logged-in user before anything
        // is clicked.
        assertEquals("密码学爱好者", nickname.getText().toString());
        assertEquals("研究密码学与数据保护", intro.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.person_message_rb_women)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.person_message_rb_teacher)).isChecked());

        // an avatar from the gallery, then one from the camera
        activity.findViewById(R.id.person_civ_personmessage).performClick();
        // The xiangce item of the avatar popup starts an ACTION_PICK, which pickFromGallery then
        // answers.
        popup().findViewById(R.id.item_popupwindows_xiangce).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        pickFromGallery(activity, pick);
        // The upload's success toast comes back asynchronously, so the test waits for it rather
        // than asserting at once.
        waitFor(() -> "头像上传成功".equals(toast()));

        // External storage is reported as mounted before the Photo item is tapped, so the camera
        // route runs with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.person_civ_personmessage).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Both uploads show the same toast; clearing it keeps the wait below from passing on the
        // gallery upload's message.
        ShadowToast.reset();
        takePhoto(activity, capture);
        waitFor(() -> "头像上传成功".equals(toast()));

        // an empty nickname is refused
        nickname.setText("  ");
        // The nickname holds only spaces, yet the save is refused with the empty-nickname toast,
        // so the check trims before testing for empty; the screen stays open.
        activity.findViewById(R.id.btn_person_message_save).performClick();
        assertEquals("昵称不能为空", toast());
        assertFalse(activity.isFinishing());

        // new nickname, introduction and gender; identity left as it was
        nickname.setText("密码学老师");
        intro.setText("教密码学");
        ((RadioButton) activity.findViewById(R.id.person_message_rb_baomi)).performClick();
        activity.findViewById(R.id.btn_person_message_save).performClick();
        // The screen finishes only after the save answers, so the toast and the backend row are
        // read after that.
        waitFor(activity::isFinishing);
        assertEquals("资料保存成功", toast());
        JsonObject saved = user("3");
        assertEquals("密码学老师", saved.get("nickname").getAsString());
        assertEquals("教密码学", saved.get("introduction").getAsString());
        assertEquals("0", saved.get("gender").getAsString());
        // Identity keeps "2" because the teacher button, checked on load, was never changed.
        assertEquals("2", saved.get("identity").getAsString());
        // The avatar now points at a file the backend serves from its own base URL under /files/.
        assertTrue(saved.get("avatar").getAsString().startsWith(backend.base() + "/files/"));
    }

    @Test
    public void photoArrivesAfterTheScreenIsRecreated() throws Exception {
        login("3");
        // No tag extra is passed here; this test only needs the camera route.
        ActivityController<PersonMessageActivity> screen = Robolectric.buildActivity(PersonMessageActivity.class).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.get().findViewById(R.id.person_civ_personmessage).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent capture = shadowOf(screen.get()).getNextStartedActivity();
        // the system recreates the screen while the camera is in front
        takePhoto(screen.recreate().get(), capture);
        waitFor(() -> "头像上传成功".equals(toast()));
    }
}
