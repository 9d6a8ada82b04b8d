/*
 * Shared setup and helpers for the person screens' tests, built on AppTestBase and its backend.
 * Before each test a fresh media store provider is registered. login and user read the backend's
 * users table. toast, popup and the list helpers read what the screen under test shows. picture,
 * pickFromGallery and takePhoto do the gallery's and camera's part: they write a real JPEG and
 * deliver the result to the activity that started the pick or capture, so the screen's own result
 * handling runs.
 */
package com.galrodex.xspace.person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.MediaStoreProvider;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.module.RoundTableUser;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Person jobs: a logged-in user, the popup the screens open, list rows, picture files. */
abstract class PersonTestBase extends AppTestBase {

    /** The device's media store, which the gallery and a camera intent with a file Uri use. */
    @Before
    public void mediaStore() {
        // PATHS is static, so entries left by an earlier test would otherwise still resolve in
        // this one.
        MediaStoreProvider.PATHS.clear();
        // Robolectric registers the provider under the "media" authority, which is where
        // MediaStore Uris point, so queries the app makes against the media store reach
        // MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /** Stores the backend's user as the app keeps it after logging in. */
    protected void login(String userId) {
        // The backend row is turned into a RoundTableUser with the backend's own Gson and saved
        // through UserUtils, so the screen finds the same fields a real login would have stored.
        JsonObject row = backend.find("users", "user_id", userId);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(),
                com.galrodex.xspace.backend.Backend.GSON.fromJson(row, RoundTableUser.class));
    }

    /**
     * Reads the same users row that login starts from, so tests can check what a save wrote to the
     * backend.
     */
    protected JsonObject user(String userId) {
        return backend.find("users", "user_id", userId);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the most recently shown popup; if none was shown, p is null and getContentView throws.
     */
    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** The row adapter behind a list with header and footer views. */
    protected static ListAdapter rows(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping makes position 0 the first data row, not the first header.
        ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view for the position.
        return rows(list).getView(position, null, list);
    }

    /** A small picture written to the file, as a camera would. */
    protected static File picture(File file) throws Exception {
        // The target folder may not exist yet, for example a media path handed out by the
        // provider, and FileOutputStream cannot create folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 30 bitmap compressed as JPEG at quality 90 gives a real image file
            // that image decoding in the app can read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the gallery pick the activity started with a picture, as the system gallery does. */
    protected static void pickFromGallery(Activity activity, Intent pick) throws Exception {
        // The picture goes in the cache folder and its path is registered with MediaStoreProvider,
        // which returns the content Uri that the result intent carries as its data.
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        Uri picked = MediaStoreProvider.add(file.getAbsolutePath());
        // receiveResult calls onActivityResult with the request code the pick was started with, so
        // the activity handles it as its own gallery answer.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Takes the picture the camera intent asks for, into the media entry it names, and hands back RESULT_OK. */
    protected static void takePhoto(Activity activity, Intent capture) throws Exception {
        // The capture intent names its target in EXTRA_OUTPUT; that Uri must resolve to a row in
        // the media provider, whose first column holds the file path the picture is written to.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor c = activity.getContentResolver().query(out, null, null, null, null)) {
            c.moveToFirst();
            picture(new File(c.getString(0)));
        }
        // The result carries no intent, so the activity has to find the picture through the output
        // Uri it chose itself.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
