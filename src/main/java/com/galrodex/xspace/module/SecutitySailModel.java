/*
 * Holds one SecutitySailJsonModel as data, with plain accessors, beside what I_MutiTypesModel
 * provides.
 */
package com.galrodex.xspace.module;

/**
 * 安全沙龙
 *
 */
public class SecutitySailModel extends I_MutiTypesModel {

	private SecutitySailJsonModel data;

	public SecutitySailJsonModel getData() {
		return data;
	}

	public void setData(SecutitySailJsonModel data) {
		this.data = data;
	}

	
}
