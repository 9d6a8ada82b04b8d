package com.galrodex.xspace.module;

/**
 * 搜索结果：沙龙，与沙龙列表项同一结构
 */
public class SearchSalonDataJsonModel extends SecutitySailArrayModel {
}
