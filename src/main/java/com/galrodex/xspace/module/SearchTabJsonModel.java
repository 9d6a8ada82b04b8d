package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 搜索分类标签
 *
 */
public class SearchTabJsonModel implements Serializable {

	private String category_id;

	private String category_name;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

}
