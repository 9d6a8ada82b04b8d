/*
 * Three entry points share one status-bar height lookup. setStatusColor paints the bar, setBg
 * makes it transparent and lets the layout run underneath it, and customStatusLinearLayout sizes a
 * placeholder view in the layout to cover the bar. A screen that calls setBg also needs
 * customStatusLinearLayout so its content does not sit under the bar. The version checks in both
 * methods must agree for that pairing to work.
 */
package com.galrodex.xspace.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 状态栏颜色工具
 * Colours the status bar (API 21+ directly; API 19-20 with a translucent bar and a coloured view
 * under it; older versions keep the system bar).
 */
public class TitleBarColorUtils {

	/**
	 * 设置状态栏颜色
	 */
	public static void setStatusColor(Activity activity, int color) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// A translucent status bar would override the solid colour, so that flag is cleared
			// first. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
			// effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			View statusView = new View(activity);
			// The strip's height comes from the system dimen, so it matches the bar on each
			// device; if that lookup gives 0, the strip is invisible.
			statusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getStatusBarHeight(activity)));
			statusView.setBackgroundColor(color);
			decorView.addView(statusView);
			// The screen itself starts below the coloured view.
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			if (content.getChildCount() > 0) {
				// fitsSystemWindows pads the screen's root view by the bar's height, which is how
				// the screen clears the added strip.
				content.getChildAt(0).setFitsSystemWindows(true);
			}
		}
	}

	/**
	 * 透明状态栏：布局延伸到状态栏下面
	 * The screen then puts its own strip under the bar with customStatusLinearLayout.
	 */
	public static void setBg(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// LAYOUT_FULLSCREEN lets content draw under the status bar while the bar stays
			// visible; LAYOUT_STABLE keeps the insets constant when bars hide or show.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 自定义状态栏：把占位的View设成状态栏的高度
	 * Below API 19 the layout does not reach under the status bar, so the view is hidden.
	 */
	public static void customStatusLinearLayout(Activity activity, ImageView statusView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup.LayoutParams params = statusView.getLayoutParams();
			// The view must already have layout params, as it does when it comes from an inflated
			// layout; otherwise getLayoutParams returns null here.
			params.height = getStatusBarHeight(activity);
			statusView.setLayoutParams(params);
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * 状态栏高度（像素）
	 */
	private static int getStatusBarHeight(Activity activity) {
		// getIdentifier looks up the platform's status_bar_height dimen by name at run time. A
		// device without it yields 0, which gives a strip of zero height.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
