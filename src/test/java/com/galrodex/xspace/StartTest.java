/*
 * Checks the application's start-up state through its singleton and library globals. It then
 * launches the guide screen from the real launch intent and checks its pager.
 */
package com.galrodex.xspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.biz.home.activity.GuideActivity;
import com.galrodex.xspace.common.utils.log.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * S1: the application starts and sets up push, the image loader, network state and the crash handler;
 * the launcher opens the guide.
 */
public class StartTest extends AppTestBase {

    @Test
    public void applicationSetsUpItsServices() {
        AppCtx app = (AppCtx) RuntimeEnvironment.getApplication();
        // The Robolectric application must be the same object the app's static getter returns, or
        // code using AppCtx.getInstance would see another context.
        assertSame(app, AppCtx.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(app.getNetworkStatus());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // A tap on the launcher icon: the package manager's launch intent opens the guide.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the pager is laid out and its adapter set before
        // the checks.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pages = guide.findViewById(R.id.guide_asvp);
        // The guide has four pages. Changing the number of guide pages means updating this count.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(pages.isShown());
    }
}
