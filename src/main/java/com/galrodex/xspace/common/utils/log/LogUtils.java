/*
 * Wraps android.util.Log with one fixed tag and a static switch. Once close() has run, messages
 * are dropped at the call rather than filtered later.
 */
package com.galrodex.xspace.common.utils.log;

import android.util.Log;

/**
 * 日志工具
 * Every call takes one message and writes it under the app tag. close() switches all output off
 * for the rest of the process; AppCtx calls it at start-up.
 */
public class LogUtils {

	private static final String TAG = "xspace";

	/**
	 * 是否输出日志
	 */
	private static boolean isDebug = true;

	/**
	 * 关闭日志
	 */
	public static void close() {
		// No method turns logging back on.
		isDebug = false;
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}
}
