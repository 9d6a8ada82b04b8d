package com.galrodex.xspace.module;

/**
 * 搜索结果：微课，与微课列表项同一结构
 */
public class SearchWeikeDataJsonModel extends WeiKeJsonModel {
}
