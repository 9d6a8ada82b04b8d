/*
 * Opens the agreement screen and reads which address its web view last loaded. It fetches that
 * address from the running Backend and checks the page, then presses back.
 */
package com.galrodex.xspace.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.login.activity.AgreeMentActivity;
import com.galrodex.xspace.net.httpconfig.UrlHost;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A4: the agreement screen loads the backend's agreement page; back closes it. */
public class AgreementTest extends AppTestBase {

    @Test
    public void showsTheBackendsAgreementAndBackCloses() throws Exception {
        AgreeMentActivity activity = Robolectric.buildActivity(AgreeMentActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.textView_loginagreement_content);
        // Robolectric's WebView renders nothing, so the shadow's recorded address shows what the
        // screen asked for.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(UrlHost.getHttpMainAddressTest() + "&a=agreement", url);
        // This is a real connection: the test fails with an IOException if the Backend is not
        // serving that path.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<html>") && page.contains("用户协议"));
        }
        // isFinishing is true once finish has been called, even before onDestroy runs.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
