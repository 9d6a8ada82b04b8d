/*
 * Holds a RoundTableUser as data, plus is_follow. is_follow is a String rather than a boolean, so
 * callers compare its text, and both fields have plain accessors.
 */
package com.galrodex.xspace.module;

/**
 * 个人资料
 *
 */
public class PersonMessageModel extends I_MutiTypesModel {

	private RoundTableUser data;
	
	private String is_follow;

	public RoundTableUser getData() {
		return data;
	}

	public void setData(RoundTableUser data) {
		this.data = data;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
	

}
