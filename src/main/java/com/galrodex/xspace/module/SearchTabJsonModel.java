package com.galrodex.xspace.module;

/**
 * 搜索分类标签，与话题分类同一结构
 */
public class SearchTabJsonModel extends TopicCategoryArrayModel {
}
