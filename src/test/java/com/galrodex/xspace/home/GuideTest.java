/*
 * Checks that the guide screen's four-page pager moves on by itself and that tapping the floating
 * image on the last page starts MainActivity and finishes the guide.
 */
package com.galrodex.xspace.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.home.activity.GuideActivity;
import com.galrodex.xspace.biz.home.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** S2: the guide's four pages turn by themselves; the image on the last page opens the main screen. */
public class GuideTest extends HomeTestBase {

    @Test
    public void pagesTurnAndLastPageOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_asvp);
        assertEquals(4, pager.getAdapter().getCount());
        // Each page is held for 3 seconds of main-looper time. After three waits the pager has
        // gone from page 0 to page 3, the last of the four.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(3, pager.getCurrentItem());

        // The tap must both start MainActivity and finish the guide.
        guide.findViewById(R.id.guide_xuanfu).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
