/*
 * Adds an id field next to the inherited topic_id, which is left as it is.
 */
package com.galrodex.xspace.module;

/**
 * 搜索结果：话题，与热门话题同一结构，只是话题的 id 字段名为 id
 *
 */
public class SearchTopicDataJsonModel extends TopicHotMenFgJsonModel {

	private String id;

	public String getId() {
		return id;
	}
}
