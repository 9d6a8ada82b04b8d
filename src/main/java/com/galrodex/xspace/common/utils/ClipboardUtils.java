/*
 * Puts plain text on the system clipboard as the primary clip with no label, replacing whatever
 * was there before.
 */
package com.galrodex.xspace.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

	/** 复制文本到剪贴板 */
	public static void copy(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
