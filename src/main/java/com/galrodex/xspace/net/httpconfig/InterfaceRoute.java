/*
 * Holds the action fragments of the server's request URLs, one per operation, each in the form
 * "&a=<action>" so it can follow a base address whose query string is already open. The fields are
 * public, static and not final, so any code can reassign a route and every later reader sees the
 * change.
 */
package com.galrodex.xspace.net.httpconfig;

public class InterfaceRoute {
	public static String DOWNLOAD_APK = "&a=version"; // 检查更新

	public static String LOGIN_AGREEMENT = "&a=agreement"; // 注册协议

	public static String LOGIN = "&a=login"; // 登录

	public static String REGISTER = "&a=register"; // 注册

	public static String THREE_LOGIN = "&a=connect"; // 第三方登录

	public static String RESE_TPASSWORD = "&a=resetPassword"; // 重置密码

	/**
	 * Sends the plain action "tag"; USER_TAG, ADD_USER_TAG and SET_USER_TAG each use a different
	 * action.
	 */
	public static String COMPUTER_ATTENTION = "&a=tag"; // 获取推荐关注的电脑id

	public static String ADD_USER_TAG = "&a=addUserTag"; // 添加关注电脑

	public static String SET_USER_TAG = "&a=setUserTag"; // 设置关注电脑

	public static String GET_CODE = "&a=code"; // 短信获取验证码

	public static String VERIFY_CODE = "&a=verifyCode"; // 验证验证码

	public static String USER_MESSAGE = "&a=user"; // 用户信息详情

	public static String SHOW_USER = "&a=showUser"; // 用户信息显示

	public static String SER_USER = "&a=setUser"; // 保存用户信息

	public static String USER_TAG = "&a=userTag"; // 获取用户关注电脑

	public static String ADD_FOLLOW = "&a=addFollow"; // 添加关注

	public static String DELETE_FOLLOW = "&a=deleteFollow"; // 取消关注

	public static String FOLLOW = "&a=follow"; // 我的关注

	public static String FANS = "&a=fans"; // 我的粉丝

	public static String SEARCH_USER = "&a=searchUser"; // 搜索用户

	public static String UPLOAD_FILE = "&a=uploadAvatar"; // 上传头像

	public static String HOT_TOPIC = "&a=hotTopic"; // 获取热门话题

	public static String NEW_TOPIC = "&a=newTopic"; // 获取最新话题

	public static String CATE_GORY = "&a=category"; // 获取分类详情

	public static String SEARCH_TOPIC = "&a=searchTopic"; // 搜索话题

	public static String SEARCH_SALON = "&a=searchSalon"; // 搜索主编

	public static String SEARCH_WEIKE = "&a=searchWeike"; // 搜索微课

	/**
	 * Unlike the other actions, this one and CATEGORY_WEIKE start with an uppercase letter, and
	 * the string is sent exactly as written.
	 */
	public static String CATEGORY_TOPIC = "&a=CategoryTopic"; // 分类話題列表

	public static String CATEGORY_WEIKE = "&a=CategoryWeike"; // 分类微课列表

	public static String EDIT_PASSWORD = "&a=editPassword"; // 修改密码

	/**
	 * Distinct from COMMUNICATION_JIAOLIU, which sends "cooperationDoc" rather than "cooperation".
	 */
	public static String COOPERATION = "&a=cooperation"; // 协作文档列表

	public static String MY_TOPIC = "&a=myTopic"; // 我的话题列表

	public static String MY_TOPIC_COLLECT = "&a=myCollectTopic"; // 我的收藏

	public static String ADD_COLLECT = "&a=addCollect"; // 添加收藏

	/**
	 * Pairs with ADD_COLLECT, but the removal action is named "cancelCollect", not a delete form.
	 */
	public static String DELETE_COLLECT = "&a=cancelCollect"; // 取消收藏

	public static String SECUTITY_SAID_LIST_ITEM_MAIN = "&a=salon"; // 精彩主编列表

	public static String MY_COLLECT_SECUTITY_SAID = "&a=myCollectSalon"; // 收藏的精彩主编列表

	/**
	 * The bare action "show" differs from SHOW_USER's "showUser"; the two are separate routes.
	 */
	public static String LIST_DETAIL = "&a=show"; // 请求详情数据

	public static String LIST_WEIKE = "&a=weike"; // 微课

	public static String MY_COLLECT_WEIKE = "&a=myCollectWeike"; // 收藏的微课列表

	public static String MY_COMMENT = "&a=myComment"; // 我的评论

	public static String FEED_BACK = "&a=feedback"; // 反馈

	/**
	 * The constant name and the action differ: the value sent is "getUrl".
	 */
	public static String CREATE_TOPIC = "&a=getUrl"; // 分享链接

	public static String ADD_TOPIC = "&a=addTopic"; // 通过链接分享添加话题

	public static String ADD_COMMENT = "&a=addComment"; // 添加评论

	public static String GET_COMMENT = "&a=getComment"; // 获取评论

	public static String GET_TOPIC = "&a=getTopic"; // 获取话题

	public static String EDIT_COMMENT = "&a=editComment"; // 编辑评论

	public static String EDIT_TOPIC = "&a=editTopic"; // 编辑话题

	public static String COMMUNICATION_JIAOLIU = "&a=cooperationDoc"; // 协作文档静态页面

	/**
	 * The action is "bindChannelId" even though the constant says push ID.
	 */
	public static String BIND_PUSH_ID = "&a=bindChannelId"; // 绑定推送ID

}
