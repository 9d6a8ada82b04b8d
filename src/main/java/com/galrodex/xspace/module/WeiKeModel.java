/*
 * Holds one WeikeDataModel as data. toString nests that object's own toString, or prints null
 * while data is unset.
 */
package com.galrodex.xspace.module;

/**
 * 微课模块
 *
 */
public class WeiKeModel extends I_MutiTypesModel {
	private WeikeDataModel data;

	public WeikeDataModel getData() {
		return data;
	}

	public void setData(WeikeDataModel data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "WeiKeModel{" +
				"data=" + data +
				'}';
	}
}
