/*
 * Clicks through the main screen's bottom tabs and checks, for each, that only that tab's pager is
 * visible and only that tab has the red background. Tapping the person tab while logged out starts
 * LoginActivity and leaves the first tab selected. Back shows a confirm dialog: cancel keeps the
 * screen, and submit finishes it and clears MainActivity.isActive.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** S3: the four tabs switch content and colour; the person tab asks to log in; Back asks, then exits. */
public class MainTabsTest extends HomeTestBase {

    /**
     * The order gives the index used by assertShows and assertSelected: 0 topic, 1 security said,
     * 2 weike, 3 person.
     */
    private static final int[] TABS = {R.id.tab_topic_ll, R.id.tab_security_said, R.id.tab_weike, R.id.tab_person};

    @Test
    public void tabsSwitchAndBackExits() throws Exception {
        MainActivity main = startMain();
        // The tabs are visited out of order, so each switch hides a different pager.
        assertShows(main, 1, R.id.tab_security_said);
        assertShows(main, 2, R.id.tab_weike);
        assertShows(main, 0, R.id.tab_topic_ll);

        main.findViewById(R.id.tab_person).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertSelected(main, 0);

        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出程序吗？", text(ask.getWindow().getDecorView(), R.id.dialog_content));
        ask.findViewById(R.id.setting_checkupdate_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        // The second Back reuses the dialog from the first one; submit is clicked on that same
        // instance.
        main.onBackPressed();
        ask.findViewById(R.id.setting_checkupdate_submit).performClick();
        assertTrue(main.isFinishing());
        assertFalse(MainActivity.isActive);
    }

    /** The tab turns red and its content, known by its pager, is the one shown. */
    private static void assertShows(MainActivity main, int index, int tab) {
        main.findViewById(tab).performClick();
        settle();
        int[] pagers = {R.id.topic_viewpager, R.id.secutity_viewpager, R.id.weike_viewpager};
        for (int i = 0; i < pagers.length; i++) {
            View pager = main.findViewById(pagers[i]);
            // A pager not yet in the view tree counts as not shown, so a tab whose content has
            // never been opened passes as hidden.
            assertEquals(i == index, pager != null && pager.isShown());
        }
        assertSelected(main, index);
    }

    private static void assertSelected(MainActivity main, int index) {
        for (int i = 0; i < TABS.length; i++) {
            // Each tab background must be a ColorDrawable; any other drawable fails the cast.
            int colour = ((ColorDrawable) main.findViewById(TABS[i]).getBackground()).getColor();
            assertEquals(main.getResources().getColor(i == index ? R.color.status_red : R.color.tab_black), colour);
        }
    }
}
