/*
 * Pairs one page of salon entries with the total over every page. list is null until something
 * assigns it.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

/**
 * 安全沙龙列表：总数和本页数据
 *
 */
public class SecutitySailJsonModel implements Serializable {

	/**
	 * Total rows as text; parse it before arithmetic.
	 */
	private String count;

	private List<SecutitySailArrayModel> list;

	public String getCount() {
		return count;
	}

	public List<SecutitySailArrayModel> getList() {
		return list;
	}

}
