/*
 * Describes one user in a search result or user list: id, display name, avatar and introduction,
 * using the same field names RoundTableUser uses.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 用户
 *
 */
public class SearchUserArrayModel implements Serializable {

	private String user_id;

	private String nickname;

	private String avatar;

	private String introduction;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIntroduction() {
		return introduction;
	}

}
