/*
 * Holds a detail page's collect flag and what is needed to share it: logo, share address,
 * description, title and page address. All are read-only strings.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 详情：收藏状态和分享信息
 *
 */
public class ListDetailJsonModel implements Serializable {

	/**
	 * "1" collected, "0" not collected.
	 */
	private String is_collect;

	private String logo;

	private String share_url;

	private String description;

	private String title;

	private String url;

	public String getIs_collect() {
		return is_collect;
	}

	public String getLogo() {
		return logo;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
