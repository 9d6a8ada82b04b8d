/*
 * Holds the signed-in user's profile and activity counters as strings. Every field has a getter
 * and none has a setter, so nothing in this class changes a field after an instance is read in.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 用户信息
 * Saved whole with Java serialization to files/user.txt (UserUtils), so it must stay
 * Serializable with a fixed serialVersionUID; a file that no longer reads back logs the user out.
 */
public class RoundTableUser implements Serializable {

	/**
	 * Java serialization checks this number against the one stored in the saved file. Adding a
	 * field keeps old files readable, with the new field null. Changing a field's type makes
	 * reading fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The same user_id field name appears in MyJoinArrayModel, SearchUserArrayModel and
	 * TopicHotMenFgJsonModel.
	 */
	private String user_id;
	private String nickname;
	private String avatar;
	/**
	 * 0 保密, 1 男, 2 女
	 */
	private String gender;
	/**
	 * 1 学生, 2 教师, 3 在职, 4 自由
	 */
	private String identity;
	private String introduction;
	private String mobile;
	/**
	 * Account source: "1" QQ, "2" WeChat; otherwise a phone account.
	 */
	private String from;
	// The counters below are text, shown as the server sends them.
	private String topic;
	private String collect;
	private String comment;
	private String up;
	private String uped;
	private String collected;
	private String follow;
	private String followed;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public String getIdentity() {
		return identity;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFrom() {
		return from;
	}

	public String getTopic() {
		return topic;
	}

	public String getCollect() {
		return collect;
	}

	public String getComment() {
		return comment;
	}

	public String getUp() {
		return up;
	}

	public String getUped() {
		return uped;
	}

	public String getCollected() {
		return collected;
	}

	public String getFollow() {
		return follow;
	}

	public String getFollowed() {
		return followed;
	}

}
