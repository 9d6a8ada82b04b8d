package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 搜索结果：微课
 *
 */
public class SearchWeikeDataJsonModel implements Serializable {

	private String weike_id;

	private String thumb;

	private String title;

	private String description;

	private String view;

	private String collect;

	private String category_name;

	private String type;

	public String getWeike_id() {
		return weike_id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getView() {
		return view;
	}

	public String getCollect() {
		return collect;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getType() {
		return type;
	}

}
