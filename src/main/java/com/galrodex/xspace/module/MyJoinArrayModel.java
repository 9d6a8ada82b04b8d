/*
 * Describes one entry in the user's participation list: who acted, which content and comment it
 * concerns, and the text and values needed for display. All are read-only strings.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 我参与的
 *
 */
public class MyJoinArrayModel implements Serializable {

	private String user_id;

	private String content_id;

	private String comment_id;

	/**
	 * "1" topic, "2" salon.
	 */
	private String type;

	private String avatar;

	private String nickname;

	private String comment;

	private String title;

	private String content;

	/**
	 * Kept as the server's text; nothing here parses it into a date.
	 */
	private String update_time;

	/**
	 * up and active are kept as raw text, and nothing in this class parses or compares them.
	 */
	private String up;

	private String active;

	public String getUser_id() {
		return user_id;
	}

	public String getContent_id() {
		return content_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public String getType() {
		return type;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getComment() {
		return comment;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUp() {
		return up;
	}

	public String getActive() {
		return active;
	}

}
