/*
 * Holds one TopicHotMenFgDataModel as data. toString nests that object's own toString, or prints
 * null when data is unset.
 */
package com.galrodex.xspace.module;

/**
 * 热门话题
 *
 */
public class TopicHotMenFgModel extends I_MutiTypesModel {
	private TopicHotMenFgDataModel data;

	public TopicHotMenFgDataModel getData() {
		return data;
	}

	public void setData(TopicHotMenFgDataModel data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "TopicHotMenFgModel{" +
				"data=" + data +
				'}';
	}
}
