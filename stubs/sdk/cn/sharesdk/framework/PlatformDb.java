/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb, which cannot be had here: the signed-in
 * account of one platform. The stand-in's account is fixed per install (see Platform.getDb).
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String userId;
	private final String userName;
	private final String userIcon;

	PlatformDb(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
