/*
 * Shared setup and helpers for the writing tests, built on AppTestBase's backend. Before each
 * test, user 1 from the backend's users table is saved as the logged-in user and external storage
 * reports mounted. MediaStoreProvider is then registered under the "media" authority with its path
 * map emptied, and after each test the image loader is resumed. The helpers play the device's
 * side: the detail page's JavaScript calling the bridge, popup taps, the camera writing the file
 * the app named, the gallery answering with a content Uri, and a check that every stored picture
 * URL can be fetched.
 */
package com.galrodex.xspace.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.MediaStoreProvider;
import com.galrodex.xspace.R;
import com.galrodex.xspace.backend.Backend;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.widget.TopicCatagoryPopwindow;
import com.galrodex.xspace.configuration.HtmlConfig;
import com.galrodex.xspace.module.RoundTableUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The writing jobs' common ground: user 1 logged in, the SD card mounted, and the system's camera
 * and gallery answering the app's picture requests as they do on a device.
 */
abstract class WritingTestBase extends AppTestBase {

    @Before
    public void logInAndMount() {
        // The users row is mapped through the backend's Gson into RoundTableUser and saved as the
        // app's current user.
        RoundTableUser user = Backend.GSON.fromJson(backend.find("users", "user_id", "1"), RoundTableUser.class);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // PATHS is static, so entries from an earlier test are cleared before this test's camera
        // and gallery lookups.
        MediaStoreProvider.PATHS.clear();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /** A test that held the server's pictures back lets them load again. */
    @After
    public void resumePictures() {
        // The loader is one shared instance. A test that paused it and failed before resuming
        // would otherwise leave later tests without pictures.
        ImageLoader.getInstance().resume();
    }

    /** A detail screen (topic, salon or weike) opened with those extras, as the lists open it. */
    static WeikeDetailActivity detail(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeikeDetailActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WeikeDetailActivity.class, intent).setup().get();
    }

    /** Calls the detail page's bridge method as the page's JavaScript does; returns what it started. */
    static IntentForResult bridge(WeikeDetailActivity screen, String method, String... args) throws Exception {
        WebView page = screen.findViewById(R.id.detail_wv);
        Object bridge = shadowOf(page).getJavascriptInterface(HtmlConfig.INJAVASCRIPT_BIEMING);
        // Each bridge method is looked up by name and by one String parameter per argument. Four
        // arguments find invTopic(String, String, String, String), and a wrong count fails with
        // NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // getMethod finds only public methods, but invoking one that is declared in a class not
        // public to this package still needs setAccessible.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // The start may come after invoke returns, so the helper polls with peek, which leaves the
        // intent in place, before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The editor's result handed back to the detail screen: the page is asked to reload. */
    static void returnTo(WeikeDetailActivity screen, IntentForResult opened, Activity editor) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("is_success_fabu", false));
        // The detail screen gets the editor's own result intent, as it would on return, and must
        // then load the page's getDetails(1) script.
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        WebView page = screen.findViewById(R.id.detail_wv);
        assertEquals("javascript:getDetails(1)", shadowOf(page).getLastLoadedUrl());
    }

    /** Clicks a view of the popup window shown last. */
    static void clickInPopup(int id) {
        latestPopup().getContentView().findViewById(id).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Taps the category row until the popup shows (it shows only once the categories have
     * arrived), then picks the category of that name.
     */
    static void pickCategory(View row, String name) throws InterruptedException {
        waitFor(() -> {
            // The row is tapped only while the category popup isn't showing, so a popup that is
            // already up is never tapped over. Until the categories arrive, a tap opens nothing
            // and waitFor tries again.
            if (!(latestPopup() instanceof TopicCatagoryPopwindow) || !latestPopup().isShowing()) {
                row.performClick();
            }
            return latestPopup() instanceof TopicCatagoryPopwindow && latestPopup().isShowing();
        });
        GridView grid = latestPopup().getContentView().findViewById(R.id.pop_topic_catagory_gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built from the adapter so its label can be read without relying on
            // the grid's laid-out children.
            View item = grid.getAdapter().getView(i, null, grid);
            TextView label = item.findViewById(R.id.pop_topic_catagory_item_tv);
            if (name.equals(label.getText().toString())) {
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** In the picture popup, takes a photo: the camera writes the file the app named, then returns. */
    static void takePhoto(Activity screen, int w, int h) throws Exception {
        clickInPopup(R.id.item_popupwindows_Photo);
        ShadowActivity shadow = shadowOf(screen);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output Uri must come from MediaStoreProvider: its last segment is the key
        // under which PATHS holds the file path.
        String path = MediaStoreProvider.PATHS.get(out.getLastPathSegment());
        assertNotNull(path);
        // The file is written before the result arrives, as a camera does, so the app finds a real
        // picture at the path it named.
        picture(new File(path), w, h);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** In the picture popup, picks a picture from the gallery, which answers with its content Uri. */
    static void pickFromGallery(Activity screen, int w, int h) throws Exception {
        clickInPopup(R.id.item_popupwindows_xiangce);
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = File.createTempFile("gallery", ".jpg");
        // The temp file outlives the test until the JVM exits.
        file.deleteOnExit();
        picture(file, w, h);
        // The gallery answers with the provider's content Uri for that file, not a file path, so
        // the app must resolve it.
        Uri picked = MediaStoreProvider.add(file.getAbsolutePath());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** In the picture popup, picks from the gallery a picture the media store no longer has. */
    static void pickMissing(Activity screen) {
        clickInPopup(R.id.item_popupwindows_xiangce);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // This is an id under the images collection that the test never added, so the app's lookup
        // of it finds no picture.
        Uri gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "0");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
    }

    /** A JPEG picture of that size. */
    static void picture(File file, int w, int h) throws Exception {
        // The image is RGB without alpha, since ImageIO's JPEG writer takes no alpha channel; the
        // fill only makes the file a non-empty picture.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(img, "jpg", file);
    }

    /** The picture URLs of the <img src=URL> tags in a stored content, each checked to be served. */
    static int servedPictures(String content) throws Exception {
        // Group 1 is the URL from "http" up to the first ">" or whitespace; tags whose src does
        // not start with http are not counted.
        Matcher m = Pattern.compile("<img src=(http[^>\\s]+)>").matcher(content);
        int n = 0;
        while (m.find()) {
            // Each URL is fetched: a picture the backend does not serve throws, and an empty body
            // fails the assert.
            try (InputStream in = new URL(m.group(1)).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
            n++;
        }
        return n;
    }
}
