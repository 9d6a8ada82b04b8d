/*
 * Holds one UserNessageJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

/**
 * 	用户的model
 *
 */
public class UserMessageModel extends I_MutiTypesModel {
	
	private UserNessageJsonModel data;

	public UserNessageJsonModel getData() {
		return data;
	}

	public void setData(UserNessageJsonModel data) {
		this.data = data;
	}


	
	
}
