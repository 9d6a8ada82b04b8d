/*
 * Scales a bitmap to exact pixel dimensions with filtering; a height of 120.9 is truncated to 120.
 */
package com.galrodex.xspace.common.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * 把图片缩放到给定的宽高(像素), 用于放进 EditText 的图片
	 */
	public static Bitmap getBitmapCompressed(Bitmap src, int width, double height) {
		return Bitmap.createScaledBitmap(src, width, (int) height, true);
	}
}
