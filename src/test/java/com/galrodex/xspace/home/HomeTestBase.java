/*
 * Shared helpers for the main-screen tests, built on AppTestBase's backend and waitFor. They start
 * MainActivity, store a user the way the app does, and advance the main looper so lists finish
 * refreshing. They also reach into XListView rows and footers and into the fragments of the tabs'
 * pagers. failOnce stops the backend around one load-more tap and then restarts it, so callers can
 * check that a failed page does not block the next one.
 */
package com.galrodex.xspace.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.galrodex.xspace.AppTestBase;
import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.widget.XListView;
import com.galrodex.xspace.module.RoundTableUser;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen as a user reaches it, and what its lists show. */
abstract class HomeTestBase extends AppTestBase {

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logged in as the app keeps it: the user stored by UserUtils. */
    protected static void logIn(String userId) {
        // Only user_id is set; every other field of the stored user keeps Gson's default. For
        // userId "1" the JSON is {"user_id":"1"}.
        RoundTableUser user = new Gson().fromJson("{\"user_id\":\"" + userId + "\"}", RoundTableUser.class);
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
    }

    /** Lets the screen draw its frames and the list's delayed end of refresh run. */
    protected static void settle() {
        // row calls this first, so the children it reads have been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** How many rows the list holds (its header and footer left out). */
    protected static int rows(XListView list) {
        // The list's adapter is a HeaderViewListAdapter, so counting the wrapped adapter gives
        // data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row on screen for item i. */
    protected static View row(XListView list, int i) {
        settle();
        // Child views exist only for visible positions, so the index adds the header count and
        // subtracts the first visible position. With one header and first visible 0, item 2 is
        // child 3.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's "load more" footer, as the user taps it. */
    protected static View footer(XListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer sits at the last position of the header adapter; its first child is the view
        // the user taps to load more.
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    /** The list on page i of a tab's pager (the pager's adapter tags its pages by pager id and position). */
    protected static XListView pageList(MainActivity main, int pagerId, int i, int listId) {
        // The tag must match the pager adapter's format; for page 1 of a pager it reads
        // "xspace:pager:<pager id>:1".
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("xspace:pager:" + pagerId + ":" + i);
        return page.getView().findViewById(listId);
    }

    /** A load-more tapped while the backend is down fails; then the backend is back. */
    protected void failOnce(XListView list) throws Exception {
        // Stopping the backend first makes the tap's request fail. The toast reset means only a
        // failure toast from this tap can end the wait.
        backend.stop();
        ShadowToast.reset();
        footer(list).performClick();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.loading_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The backend is started again only after the failure toast, so the caller's next
        // load-more is served.
        backend.begin();
    }

    protected static Intent next(MainActivity main) {
        // Consumes the next started intent, so successive calls each see a new start.
        return shadowOf(main).getNextStartedActivity();
    }
}
