/*
 * Reflection helpers that reach into WebView's non-public fields and methods. One clears a static
 * callback field so it stops holding on to an activity; the other lets pages loaded from file URLs
 * call http and https services. Each picks its path by API level and swallows any reflection
 * failure, so on a platform whose internals differ the call quietly does nothing.
 */
package com.galrodex.xspace.common.utils;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewUtils {

	/**
	 * 释放 WebView 的静态回调(sConfigCallback 持有 Activity, 会造成内存泄漏), 在 webView.destroy() 之前调用
	 */
	public static void releaseAllWebViewCallback() {
		if (Build.VERSION.SDK_INT < 16) {
			try {
				Field field = WebView.class.getDeclaredField("mWebViewCore");
				// Before API 16 the field is reached by walking declared field types: from WebView
				// to its core, then to the browser frame, then to the static callback. set(null,
				// null) works because that last field is static.
				field = field.getType().getDeclaredField("mBrowserFrame");
				field = field.getType().getDeclaredField("sConfigCallback");
				field.setAccessible(true);
				field.set(null, null);
			} catch (Exception e) {
			}
		} else {
			try {
				Class<?> browserFrame = Class.forName("android.webkit.BrowserFrame");
				Field field = browserFrame.getDeclaredField("sConfigCallback");
				field.setAccessible(true);
				field.set(null, null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 允许 file:// 页面(assets/www)跨域访问 http 接口
	 */
	public static void enablecrossdomainWebView(WebView webView) {
		if (Build.VERSION.SDK_INT >= 16) {
			WebSettings settings = webView.getSettings();
			settings.setAllowFileAccessFromFileURLs(true);
			// Universal access lets file-URL pages read any origin, not only other file URLs.
			settings.setAllowUniversalAccessFromFileURLs(true);
		} else {
			// 4.1 以前没有上面的设置: 把 http/https 注册成本地 scheme
			try {
				Field field = WebView.class.getDeclaredField("mWebViewCore");
				field.setAccessible(true);
				Object webViewCore = field.get(webView);
				Method method = webViewCore.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", String.class);
				method.setAccessible(true);
				method.invoke(webViewCore, "http");
				method.invoke(webViewCore, "https");
			} catch (Exception e) {
			}
		}
	}
}
