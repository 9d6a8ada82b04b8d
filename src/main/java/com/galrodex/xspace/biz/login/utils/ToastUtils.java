/*
 * Shows msg as a short toast on the given activity.
 */
package com.galrodex.xspace.biz.login.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toast提示的工具类
 */
public class ToastUtils {

    public static void showMessage(Activity activity,String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
