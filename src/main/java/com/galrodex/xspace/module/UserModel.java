/*
 * Holds one UserJsonModel as data, beside what I_MutiTypesModel provides. toString prints
 * data=null while it is unset.
 */
package com.galrodex.xspace.module;

/**
 * 	用户信息model
 *
 */
public class UserModel extends I_MutiTypesModel {

	private UserJsonModel data;

	public UserJsonModel getData() {
		return data;
	}

	public void setData(UserJsonModel data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserModel{" +
				"data=" + data +
				'}';
	}
}
