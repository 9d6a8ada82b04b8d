/*
 * Pairs one page of participation entries with the total over all pages. list has no default, so
 * it stays null unless something fills it.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

/**
 * 我参与的列表：总数和本页数据
 *
 */
public class MyJoinJsonModel implements Serializable {

	/**
	 * Total rows as text; parse it before arithmetic.
	 */
	private String count;

	private List<MyJoinArrayModel> list;

	public String getCount() {
		return count;
	}

	public List<MyJoinArrayModel> getList() {
		return list;
	}

}
