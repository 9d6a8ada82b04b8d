/*
 * Holds app-wide settings as public static fields that other classes read directly. None is final,
 * so any code can reassign one at run time, and later readers see the new value.
 */
package com.galrodex.xspace.configuration;

import com.galrodex.xspace.common.utils.SDCardHelper;

import java.io.File;

public class Config {
	/**
	 * 请求成功标示
	 */
	public static String RESPONSE_SUCCESS = "200";

	public static int colorRed=209;
	public static int colorGreen=48;
	public static int colorBlue=54;

	public static int SHARE_PLATE_SUCCESS = 1;
	public static int SHARE_PLATE_FAILED =2;
	public static int SHARE_PLATE_CANCEL =3;

	public static String appName = "信安空间";
	
	public static String IMAGE_DIC = "xspace_image";
	
	/**
	 * Built once, when the class is initialized, from SDCardHelper's path and IMAGE_DIC. Changing
	 * IMAGE_DIC afterwards leaves this path as it was.
	 */
	public static String TAKE_PHOTO_PATH = SDCardHelper.getSDCardPath() + File.separator + IMAGE_DIC;
	
	public static String LOGON = "http://203.0.113.12:83/run/styles/images/icon_dongle.png";
	
	public static int SPLASH_POST_TIME = 3000;
	
	public static String HTML_CACHE = "xspace_html_cache";
	
	//全文的笔刊类型
	public static String JINGHUA_CONTENT_TYPE = "7";

	public static String RECEIVE_LOGIN_XSPACE = "xspace_login";

	public static String PACEKAGE_NAME="com.galrodex.xspace";

	public static String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
}
