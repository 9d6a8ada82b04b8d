/*
 * Stand-in for ShareSDK's WeChat moments platform, cn.sharesdk.wechat.moments.WechatMoments, which cannot be had here.
 * It behaves as the stand-in cn.sharesdk.framework.Platform says.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
