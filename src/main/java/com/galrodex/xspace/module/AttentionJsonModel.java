/*
 * Holds one follow tag: a name that can be read and written, and a status that can only be written
 * here and is read back only through toString.
 */
package com.galrodex.xspace.module;

import java.io.Serializable;

/**
 * 关注标签
 *
 */
public class AttentionJsonModel implements Serializable {

	private String tag_name;

	/**
	 * "1" when the tag is chosen.
	 */
	private String status;

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "AttentionJsonModel{" +
				"tag_name='" + tag_name + '\'' +
				", status='" + status + '\'' +
				'}';
	}

}
