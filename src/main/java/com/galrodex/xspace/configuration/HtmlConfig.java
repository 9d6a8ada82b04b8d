/*
 * Names the calls exchanged with pages in a web view and builds the page addresses under
 * html_host. Each address is html_host plus index.html and a hash route, fixed when the class is
 * initialized. Callers append parameters after the trailing question mark, or after the slash for
 * the essence route.
 */
package com.galrodex.xspace.configuration;

/**
 * html_host must stay declared above the address fields, because Java rejects reading it by simple
 * name in an earlier static initializer.
 */
public class HtmlConfig {
	
	// H5调用://////////////////////////////////////////////////////////////////////////////////////
	public static String CANYU_FABU = "publishComment";
	public static String TOPIC_FABU = "publishTopic";
	public static String INJAVASCRIPT_BIEMING = "detail";
	public static String UPDATE_TOPIC = "updateTopic";
	/**
	 * Holds the same value as CANYU_FABU, so both constants name one call.
	 */
	public static String PUBLISH_COMMENT = "publishComment";
	public static String getImageComplete = "getImageComplete";
	public static String COLLECT_ARTICLE = "collectArticle";
	public static String UNCOLLECT_ARTICLE = "uncollectArticle";
	public static String EXIT_FULLSCREEN = "exitFullScreen";
	public static String GET_DETAILS = "getDetails";
	
	// Html文件夹位置
	private static String html_host = "file:///android_asset/www/";

	// 以下地址不可修改////////////////////////////////////////////////////////////////////////////////
	// 话题详情页
	public static String GET_TOPIC_DETAIL = html_host + "index.html#topicdetail?";
	// 沙龙详情页
	public static String GET_SALON_DETAIL = html_host + "index.html#salondetail?";
	// 微课详情页
	public static String GET_WEIKE_DETAIL = html_host + "index.html#weike?";
	// 图文详情页
	public static String WEIKE_IMAGE_TEXT = html_host + "index.html#weikedetail?";
	// 我参与的话题界面
	public static String GET_CANYU_TOPICES_DETAIL = html_host + "index.html#mytopics?";
	// 我参与的沙龙
	public static String GET_CANYU_SECUTITY_SAID_DETAIL = html_host + "index.html#mysalons?";
	// 我的访客
	public static String GUEST = html_host + "index.html#guest?";
	// 微课全文
	public static String WEIKE_QUANWEN = html_host + "index.html#weikeall?";
	// 精华内容
	public static String JINGHUA_CONTENT_HTML = html_host + "index.html#essence/";

}
