/*
 * Holds one TopicEditJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

/**
 * 话题编辑
 *
 */
public class TopicEditModel extends I_MutiTypesModel {

	private TopicEditJsonModel data;

	public TopicEditJsonModel getData() {
		return data;
	}

	public void setData(TopicEditJsonModel data) {
		this.data = data;
	}

}
