/*
 * Stand-in for ShareSDK's QQ platform, cn.sharesdk.tencent.qq.QQ, which cannot be had here.
 * It behaves as the stand-in cn.sharesdk.framework.Platform says.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}

	@Override
	protected String getUserIconKey() {
		return "figureurl_qq_2";
	}
}
