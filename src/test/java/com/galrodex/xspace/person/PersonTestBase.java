package com.galrodex.xspace.person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrodex.xspace.AppTestBase;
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
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    /** Stores the backend's user as the app keeps it after logging in. */
    protected void login(String userId) {
        JsonObject row = backend.find("users", "user_id", userId);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(),
                com.galrodex.xspace.backend.Backend.GSON.fromJson(row, RoundTableUser.class));
    }

    protected JsonObject user(String userId) {
        return backend.find("users", "user_id", userId);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** The row adapter behind a list with header and footer views. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** A small picture written to the file, as a camera would. */
    protected static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the gallery pick the activity started with a picture, as the system gallery does. */
    protected static void pickFromGallery(Activity activity, Intent pick) throws Exception {
        File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
        Gallery.path = file.getAbsolutePath();
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Takes the picture the camera intent asks for, into the media entry it names, and hands back RESULT_OK. */
    protected static void takePhoto(Activity activity, Intent capture) throws Exception {
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor c = activity.getContentResolver().query(out, null, null, null, null)) {
            c.moveToFirst();
            picture(new File(c.getString(0)));
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The media store: one picture, whose file path is its _data column. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        /** The media scan of a file: the file becomes the picture, named by a content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
