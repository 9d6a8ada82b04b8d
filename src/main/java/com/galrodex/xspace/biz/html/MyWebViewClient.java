/*
 * Keeps a MyWebView reference in a WebViewClient subclass that overrides none of its callbacks.
 */
package com.galrodex.xspace.biz.html;

import android.webkit.WebViewClient;

/***
 * html webViewClient: 设置了 WebViewClient 后, 页面里的链接都在这个 WebView 里打开
 */
public class MyWebViewClient extends WebViewClient {

	private MyWebView webView;

	public MyWebViewClient(MyWebView webView) {
		this.webView = webView;
	}
}
