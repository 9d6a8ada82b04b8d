package com.galrodex.xspace;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.common.utils.log.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S1: the application starts and sets up push, the image loader, network state and the crash handler. */
public class StartTest extends AppTestBase {

    @Test
    public void applicationSetsUpItsServices() {
        AppCtx app = (AppCtx) RuntimeEnvironment.getApplication();
        assertSame(app, AppCtx.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(app.getNetworkStatus());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
