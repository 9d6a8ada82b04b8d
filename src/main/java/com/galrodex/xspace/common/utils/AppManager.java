/*
 * Keeps one process-wide list of weakly held activities so that finishAllActivity can close every
 * screen still alive when the app exits. getAppManager builds the single instance on first use
 * under the class lock. addActivity appends without checking for duplicates, and finishAllActivity
 * finishes the live entries and then empties the list.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理：每个界面创建时加入，退出程序时全部关闭
 * Nothing removes an activity when it ends, so the list holds weak references and skips
 * activities that are already gone or finishing.
 */
public class AppManager {

	private static AppManager instance;

	private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity
	 */
	public void addActivity(Activity activity) {
		activityStack.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (WeakReference<Activity> reference : activityStack) {
			Activity activity = reference.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop also drops the references to the activities just finished, so a
		// second call finds nothing to do.
		activityStack.clear();
	}
}
