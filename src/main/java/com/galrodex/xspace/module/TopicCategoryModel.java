/*
 * Holds a list of TopicCategoryArrayModel entries as data. The setter stores the caller's list
 * reference, so later changes to that list show here.
 */
package com.galrodex.xspace.module;

import java.util.List;

/**
 * 话题分类
 *
 */
public class TopicCategoryModel extends I_MutiTypesModel {

	private List<TopicCategoryArrayModel> data;

	public List<TopicCategoryArrayModel> getData() {
		return data;
	}

	public void setData(List<TopicCategoryArrayModel> data) {
		this.data = data;
	}


}
