/*
 * Finishes the given activity and plays the shared closing slide transition from AnimationUtils.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;

public class ActivityUtils {

    public static void backActivity(Activity context) {
        context.finish();
        AnimationUtils.endActivityAnim(context);
    }
}
