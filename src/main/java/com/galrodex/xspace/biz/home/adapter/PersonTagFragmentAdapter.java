package com.galrodex.xspace.biz.home.adapter;

/**
 * 他人资料页标签的适配器（OtherUserMessageActivity 中只声明了字段，未使用）。
 */
public class PersonTagFragmentAdapter {
}
