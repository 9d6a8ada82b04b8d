/*
 * Holds one CommentEditJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

/**
 * 评论
 *
 */
public class CommentEditModel extends I_MutiTypesModel {
	private CommentEditJsonModel data;

	public CommentEditJsonModel getData() {
		return data;
	}

	public void setData(CommentEditJsonModel data) {
		this.data = data;
	}
}
