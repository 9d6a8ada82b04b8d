/*
 * Returns the root of primary external storage as an absolute path, whether or not that storage is
 * currently mounted.
 */
package com.galrodex.xspace.common.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardHelper {

	/**
	 * SD卡根目录的绝对路径。Needs no Context: Config calls it in its static initialiser, while the
	 * Application is still being built.
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
