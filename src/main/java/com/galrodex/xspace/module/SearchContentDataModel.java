/*
 * Pairs one page of content search results with the total over all pages. list has no default
 * value, so it stays null until filled.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：总数和本页数据
 *
 */
public class SearchContentDataModel implements Serializable {

	/**
	 * Total rows as text; parse it before arithmetic.
	 */
	private String count;

	private List<SearchContentJsonModel> list;

	public String getCount() {
		return count;
	}

	public List<SearchContentJsonModel> getList() {
		return list;
	}

}
