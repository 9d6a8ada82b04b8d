/*
 * Applies the app's slide transitions to an activity: one pair of animations for opening a screen
 * and a reversed pair for closing it.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;

import com.galrodex.xspace.R;

public class AnimationUtils {

    /**
     * 左右跳转动画
     */
    public static void jumpActivity(Activity context) {
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 左右结束动画
     */
    public static void endActivityAnim(Activity context) {
        context.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

}
