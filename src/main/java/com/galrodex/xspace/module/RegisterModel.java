/*
 * Holds a RoundTableUser as data, the same payload type that PersonMessageModel carries.
 */
package com.galrodex.xspace.module;

/**
 * 登录返回model
 *
 */
public class RegisterModel extends I_MutiTypesModel {

	private RoundTableUser data;

	public RoundTableUser getData() {
		return data;
	}

	public void setData(RoundTableUser data) {
		this.data = data;
	}
	
}
