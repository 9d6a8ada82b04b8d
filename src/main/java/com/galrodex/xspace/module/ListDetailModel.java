/*
 * Holds one ListDetailJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

/**
 * 列表详情model
 *
 */
public class ListDetailModel extends I_MutiTypesModel {
	private ListDetailJsonModel data;

	public ListDetailJsonModel getData() {
		return data;
	}

	public void setData(ListDetailJsonModel data) {
		this.data = data;
	}


}
