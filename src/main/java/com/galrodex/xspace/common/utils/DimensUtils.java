/*
 * Rounds whole dp to pixels: 7dp at density 2.75 is 19.25, and adding 0.5 then truncating gives
 * 19.
 */
package com.galrodex.xspace.common.utils;

import android.content.Context;

public class DimensUtils {

	/** dp 转 px */
	public static int dp2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
