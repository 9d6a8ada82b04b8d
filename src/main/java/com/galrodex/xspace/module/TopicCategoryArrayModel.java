/*
 * Pairs a category id with its display name. SearchTabJsonModel reuses this shape for search tabs.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 话题分类
 *
 */
public class TopicCategoryArrayModel implements Serializable {

	private String category_id;

	private String category_name;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

}
