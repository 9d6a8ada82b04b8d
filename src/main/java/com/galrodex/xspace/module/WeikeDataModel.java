/*
 * Pairs one page of micro-courses with the total across all pages. list stays null unless
 * something fills it.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

/**
 * 微课列表：总数和本页数据
 *
 */
public class WeikeDataModel implements Serializable {

	/**
	 * Total rows as text; parse it before arithmetic.
	 */
	private String count;

	private List<WeiKeJsonModel> list;

	public String getCount() {
		return count;
	}

	public List<WeiKeJsonModel> getList() {
		return list;
	}

}
