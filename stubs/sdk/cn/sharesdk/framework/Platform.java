/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (sign-in and share), which cannot be had
 * here. Only the members the app calls. No client app, no network: showUser answers onComplete
 * with the platform's account (fixed per install) and share answers onComplete and keeps the
 * ShareParams it was given (getShareParams). Both answer on the main thread, through the listener
 * the app set.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	// the action codes onComplete reports
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private static final String PREFS = "sharesdk_standin";
	private static final String KEY_INSTALL_ID = "install_id";

	private final Context context;
	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;
	private ShareParams shareParams;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The account: userId is the lower-case platform name, "-" and an id made once per install. */
	public synchronized PlatformDb getDb() {
		if (db == null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String installId = prefs.getString(KEY_INSTALL_ID, null);
			if (installId == null) {
				installId = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(KEY_INSTALL_ID, installId).commit();
			}
			// This stub makes an account with no sign-in: the userId comes from the name and an id
			// kept for the install, and the icon is empty, whereas ShareSDK fills PlatformDb from
			// the platform's authorization.
			db = new PlatformDb(name.toLowerCase(Locale.US) + "-" + installId, name + "用户", "");
		}
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Nothing to choose: the stand-in has no client app. */
	public void SSOSetting(boolean disable) {
	}

	/** Nothing to remove: the stand-in keeps no token, and the account stays the one of this install. */
	public void removeAccount(boolean removeCookie) {
	}

	/** Answers onComplete with the account's "nickname" and avatar (under the platform's key). */
	public void showUser(String account) {
		// Unlike ShareSDK, which asks the platform for the full user info and can call onError or
		// onCancel, this stub only answers onComplete with the nickname and an empty avatar.
		PlatformDb user = getDb();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", user.getUserName());
		if (getUserIconKey() != null) {
			res.put(getUserIconKey(), user.getUserIcon());
		}
		answer(ACTION_USER_INFOR, res);
	}

	/** Keeps the params (getShareParams) and answers onComplete. */
	public void share(ShareParams params) {
		// ShareSDK's share sends the content through the platform's client or API; this stub sends
		// nothing and always answers onComplete.
		shareParams = params;
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	/** Stand-in only: the params of the last share on this platform, null if none. */
	public ShareParams getShareParams() {
		return shareParams;
	}

	/** The key of the avatar URL in the user info of this platform, null if it has none. */
	protected String getUserIconKey() {
		return null;
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	public static class ShareParams {

		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
