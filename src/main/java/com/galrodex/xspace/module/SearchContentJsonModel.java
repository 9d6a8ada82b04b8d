package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 搜索结果
 *
 */
public class SearchContentJsonModel implements Serializable {

	private String id;

	private String user_id;

	private String avatar;

	private String nickname;

	private String category_name;

	private String type;

	private String title;

	private String update_time;

	private String collect;

	private String comment;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getCollect() {
		return collect;
	}

	public String getComment() {
		return comment;
	}

}
