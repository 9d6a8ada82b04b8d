/*
 * Pairs one page of users with the total count across all pages. list starts null, because a field
 * has no default list.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

/**
 * 用户列表：总数和本页数据
 *
 */
public class SearchUserJsonModel implements Serializable {

	/**
	 * Total rows as text; parse it before arithmetic.
	 */
	private String count;

	private List<SearchUserArrayModel> list;

	public String getCount() {
		return count;
	}

	public List<SearchUserArrayModel> getList() {
		return list;
	}

}
