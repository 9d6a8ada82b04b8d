/*
 * Pairs one page of hot topics with the total count over all pages. list has no default, so it is
 * null unless filled.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;
import java.util.List;

/**
 * 热门话题列表：总数和本页数据
 *
 */
public class TopicHotMenFgDataModel implements Serializable {

	/**
	 * Total rows as text; parse it before arithmetic.
	 */
	private String count;

	private List<TopicHotMenFgJsonModel> list;

	public String getCount() {
		return count;
	}

	public List<TopicHotMenFgJsonModel> getList() {
		return list;
	}

}
