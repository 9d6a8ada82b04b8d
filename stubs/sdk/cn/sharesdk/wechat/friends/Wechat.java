/*
 * Stand-in for ShareSDK's WeChat friends platform, cn.sharesdk.wechat.friends.Wechat, which cannot be had here.
 * It behaves as the stand-in cn.sharesdk.framework.Platform says.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	@Override
	protected String getUserIconKey() {
		return "headimgurl";
	}
}
