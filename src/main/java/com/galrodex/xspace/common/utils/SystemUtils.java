/*
 * Small window and package helpers: one reads the app's version name from the package manager, the
 * other toggles the fullscreen flag that hides the status bar.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

public class SystemUtils {

	/** 当前应用的版本名(versionName) */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 自己的包总能找到
			throw new IllegalStateException(e);
		}
	}

	/** 全屏(横屏看视频)或退出全屏 */
	public static void full(Activity activity, boolean enable) {
		if (enable) {
			// The flag can be added or cleared at any time, so the same activity can switch back
			// and forth as its orientation changes.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
