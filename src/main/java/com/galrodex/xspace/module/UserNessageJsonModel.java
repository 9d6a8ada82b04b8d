/*
 * Bundles a user's profile, tag names and follow flag. Only is_follow can be changed after the
 * object is read.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 用户资料：用户、标签、是否关注
 *
 */
public class UserNessageJsonModel implements Serializable {

	private RoundTableUser user;

	/**
	 * The array has no default, so it is null when nothing set it. Check it before looping.
	 */
	private String[] tag;

	/**
	 * "1" followed, "0" not followed.
	 */
	private String is_follow;

	public RoundTableUser getUser() {
		return user;
	}

	public String[] getTag() {
		return tag;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

}
