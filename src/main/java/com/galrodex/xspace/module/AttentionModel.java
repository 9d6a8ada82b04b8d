/*
 * Holds a list of AttentionJsonModel entries as data, beside what I_MutiTypesModel provides.
 * toString shows data=null when the list is unset.
 */
package com.galrodex.xspace.module;

import java.util.List;

/**
 * 关注用户
 *
 */
public class AttentionModel extends I_MutiTypesModel {

	private List<AttentionJsonModel> data;

	public List<AttentionJsonModel> getData() {
		return data;
	}

	public void setData(List<AttentionJsonModel> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "AttentionModel{" +
				"data=" + data +
				'}';
	}
}
