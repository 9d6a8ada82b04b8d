package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 搜索结果：沙龙
 *
 */
public class SearchSalonDataJsonModel implements Serializable {

	private String salon_id;

	private String title;

	private String thumb;

	private String type;

	/**
	 * "1" 进行中, "2" 未开始, "3" 已结束.
	 */
	private String status;

	private String time_status;

	/**
	 * "0" means no essence.
	 */
	private String essence_id;

	private String collect;

	private String comment;

	/**
	 * Live stream address.
	 */
	private String video;

	public String getSalon_id() {
		return salon_id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getTime_status() {
		return time_status;
	}

	public String getEssence_id() {
		return essence_id;
	}

	public String getCollect() {
		return collect;
	}

	public String getComment() {
		return comment;
	}

	public String getVideo() {
		return video;
	}

}
