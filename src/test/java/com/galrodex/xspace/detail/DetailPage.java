/*
 * Static helpers shared by the detail tests; they keep no state and read Robolectric shadows or
 * the backend when called. They can save a seed user as logged in and read a WebView's last loaded
 * URL. They can call the page's bridge object reflectively, as page script would, and send raw
 * requests to the test backend. They can also tell which collect bitmap an icon shows by comparing
 * it with the activity's private bitmap fields.
 */
package com.galrodex.xspace.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galrodex.xspace.backend.Backend;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.widget.LoadingDialog;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the detail tests share: the logged-in user, the page's side of the bridge, the icons. */
final class DetailPage {

    private DetailPage() {
    }

    /** Keeps that seed user as the logged-in one, as a login does. */
    static void logIn(Backend backend, String userId) {
        // The backend's JSON row is converted to a RoundTableUser with the backend's own Gson and
        // saved, as if that user had logged in.
        UserUtils.saveUser(RuntimeEnvironment.getApplication(),
                Backend.GSON.fromJson(backend.find("users", "user_id", userId), RoundTableUser.class));
    }

    /**
     * Reads the last URL the shadow recorded, which includes javascript: URLs loaded through
     * loadUrl.
     */
    static String lastUrl(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Calls a method of the page's `detail` object, as the page's script does, and runs what it posts. */
    static void js(WebView web, String method, String... args) throws Exception {
        // The bridge is looked up by the name "detail"; if none was registered, getClass below
        // throws NullPointerException.
        Object bridge = shadowOf(web).getJavascriptInterface("detail");
        // Only methods declared on the bridge's own class are searched; a method must match the
        // name, take exactly as many parameters as there are strings, and carry
        // @JavascriptInterface. The first match wins.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                // setAccessible allows the call even when the bridge class or method is not
                // public.
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
                // Idling the main looper runs whatever the bridge method posted there, so callers
                // can assert its effects right after js returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A name or arity the bridge lacks fails the test instead of passing silently.
        throw new AssertionError("the page's bridge has no " + method);
    }

    /** A request to the backend as the page's script sends it. */
    static JsonObject request(String action, String query) throws Exception {
        // The action is appended after "&a=", and the query must begin with "&" to join on; the
        // body is read as UTF-8 and must be a JSON object, or parsing throws.
        try (InputStream in = new URL(UrlHost.getHttpMainAddressTest() + "&a=" + action + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * True only while the latest dialog is a LoadingDialog that is showing; a loading dialog with
     * another dialog opened after it is not seen.
     */
    static boolean loadingShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof LoadingDialog && d.isShowing();
    }

    /** "1" when the collect icon shows the collected image, "0" the other, null before `show` set it. */
    static String collectIcon(Activity activity, ImageView icon) {
        // A missing or non-bitmap drawable means show has not set the icon yet.
        if (!(icon.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Bitmaps are compared by reference with the activity's selectedBitmap and
        // unselectedBitmap fields, so the icon must hold those exact objects; a bitmap that
        // matches neither also gives null.
        return shown == bitmap(activity, "selectedBitmap") ? "1" : shown == bitmap(activity, "unselectedBitmap") ? "0" : null;
    }

    /**
     * getDeclaredField searches only the activity's own class, not its superclasses; a missing
     * field fails the test with AssertionError.
     */
    private static Bitmap bitmap(Activity activity, String name) {
        try {
            Field f = activity.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (Bitmap) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the backend holds a collect of that user, type and content. */
    static boolean collected(Backend backend, String user, String type, String id) {
        // Matches the table's serialized text against an exact object with keys in the order
        // user_id, type, content_id; a row with other fields or another key order does not count.
        return backend.table("collects").toString().contains(
                "{\"user_id\":\"" + user + "\",\"type\":\"" + type + "\",\"content_id\":\"" + id + "\"}");
    }
}
