/*
 * Holds a list of SearchTabJsonModel entries as data. toString shows data=null when the list is
 * unset.
 */
package com.galrodex.xspace.module;

import java.util.List;

/**
 * 搜索类型model
 *
 */
public class SearchTabModel extends I_MutiTypesModel {
	private List<SearchTabJsonModel> data;

	public List<SearchTabJsonModel> getData() {
		return data;
	}

	public void setData(List<SearchTabJsonModel> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchTabModel{" +
				"data=" + data +
				'}';
	}
}
