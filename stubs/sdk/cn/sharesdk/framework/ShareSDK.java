/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sign-in and share), which cannot be had
 * here. Only the members the app calls. getPlatform hands out one Platform per name, so the
 * platform the app used can be looked at again by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** Platforms belong to the application they were made for: another one starts afresh. */
	public static synchronized void initSDK(Context ctx) {
		// This stub reads no app key or platform settings, as ShareSDK's initSDK does; it only
		// tracks the application context and forgets its platforms when that context changes.
		Context app = ctx.getApplicationContext();
		if (app != context) {
			context = app;
			platforms.clear();
		}
	}

	public static Platform getPlatform(Context ctx, String name) {
		initSDK(ctx);
		return getPlatform(name);
	}

	/** The platform of that name (null for a name the stand-in does not know); initSDK first. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (QQ.NAME.equals(name)) {
				platform = new QQ(context);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(context);
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments(context);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(context);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(context);
			} else if (Email.NAME.equals(name)) {
				platform = new Email(context);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
