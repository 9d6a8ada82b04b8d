/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the served jars, analytics
 * 8.0.0 with common 2.0.0, fail to load under Robolectric). Only the members the app calls. It
 * sends nothing: it keeps the calls, i.e. the page being shown and the context last resumed.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static String currentPage;
	private static Context resumedContext;

	/** Starts a session for this screen. */
	public static void onResume(Context context) {
		// This stub only records the context, whereas Umeng's onResume starts a session it reports
		// to its servers.
		resumedContext = context;
	}

	/** Ends the session of this screen. */
	public static void onPause(Context context) {
		if (resumedContext == context) {
			resumedContext = null;
		}
	}

	/** Starts counting the page with this name. */
	public static void onPageStart(String pageName) {
		currentPage = pageName;
	}

	/** Stops counting the page with this name. */
	public static void onPageEnd(String pageName) {
		if (pageName != null && pageName.equals(currentPage)) {
			currentPage = null;
		}
	}
}
