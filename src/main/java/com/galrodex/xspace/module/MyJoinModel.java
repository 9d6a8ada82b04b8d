/*
 * Holds one MyJoinJsonModel as data, beside what I_MutiTypesModel provides.
 */
package com.galrodex.xspace.module;

/**
 * 我参与的
 *
 */
public class MyJoinModel extends I_MutiTypesModel {

	private MyJoinJsonModel data;
	
	public MyJoinJsonModel getData() {
		return data;
	}

	public void setData(MyJoinJsonModel data) {
		this.data = data;
	}

	
	
}
