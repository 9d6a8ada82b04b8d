/*
 * Holds a topic's title, body, kind and category, with the category given both as an id and as a
 * name, through getters only.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 话题内容
 *
 */
public class TopicEditJsonModel implements Serializable {

	private String title;

	/**
	 * Text with <img src=URL> tags for the pictures.
	 */
	private String content;

	/**
	 * "1" 一起聊聊, "2" 欢迎问我.
	 */
	private String type;

	/**
	 * The id and name travel together, matching the pair kept in TopicCategoryArrayModel.
	 */
	private String category_id;

	private String category_name;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

}
