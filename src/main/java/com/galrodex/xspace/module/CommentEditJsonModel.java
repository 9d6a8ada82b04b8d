/*
 * Holds a comment's body as one string, which this class only exposes through a getter.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 评论内容
 *
 */
public class CommentEditJsonModel implements Serializable {

	/**
	 * Text with <img src=URL> tags for the pictures.
	 */
	private String content;

	public String getContent() {
		return content;
	}

}
