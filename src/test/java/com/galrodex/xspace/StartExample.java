/*
 * Finds the launcher activity through the package manager and builds it through its full
 * lifecycle. It then lets the main looper run for about a second. Finally it walks the window's
 * view tree and prints visible text and described images.
 */
package com.galrodex.xspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README "Start"): starts the backend stand-in, launches the manifest's
 * LAUNCHER activity as a user's tap would, and prints the text of the screen. Its name is not
 * one that surefire runs by default; run it with -Dtest=StartExample.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty passes of idle plus a 50 ms sleep give background work about one second to post
        // its results to the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Started " + name + "; the screen shows:");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view skips its whole subtree, because children of an invisible group
        // are not drawn either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // An image is printed only when it has a description and some part of it lies on screen,
        // so off-screen icons stay out of the output.
        if (view instanceof ImageView && view.getContentDescription() != null
                && view.getContentDescription().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
