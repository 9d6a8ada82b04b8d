package com.galrodex.xspace.module;

/**
 * 搜索结果：与话题搜索结果同一结构
 */
public class SearchContentJsonModel extends SearchTopicDataJsonModel {
}
