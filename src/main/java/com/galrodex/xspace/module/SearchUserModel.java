/*
 * Holds one SearchUserJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

/**
 * 搜索用户数据model
 *
 */
public class SearchUserModel extends I_MutiTypesModel {
	
	private SearchUserJsonModel data;

	public SearchUserJsonModel getData() {
		return data;
	}

	public void setData(SearchUserJsonModel data) {
		this.data = data;
	}

	

}
