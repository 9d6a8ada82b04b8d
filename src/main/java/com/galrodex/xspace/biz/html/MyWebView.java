/*
 * Configures a WebView for the app's H5 pages. Every constructor stores the context and applies
 * the same settings, then installs the view's own view client and chrome client. Screens fetch the
 * chrome client through getChoromeClient to attach progress bars and file-chooser listeners. The
 * lifecycle calls onPause, onResume and onDestroy are passed on to an HtmlWebViewManager obtained
 * for this view.
 */
package com.galrodex.xspace.biz.html;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galrodex.xspace.common.utils.WebViewUtils;
import com.galrodex.xspace.configuration.Config;

/***
 * html webview
 */
public class MyWebView extends WebView{

	private MyWebViewClient webViewClient;
	private MyWebViewChoromeClient choromeClient;
	private Context context;
	private HtmlWebViewManager manager;

	public MyWebView(Context context) {
		super(context);
		this.context = context;
		setWebViewSetting();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWebViewSetting();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setWebViewSetting();
	}
	
	/***
	 * @Description:初始化webview
	 */
    private void setWebViewSetting() {
		// Obtained first, so that the lifecycle methods below have a manager to forward to.
		manager = HtmlWebViewManager.getInstance(this);// 得到一个实例对象
		WebSettings webSettings = getSettings();
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);// 缩放至合适屏幕
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);// 设置js可用
		WebViewUtils.enablecrossdomainWebView(this);
		webSettings.setDomStorageEnabled(true);// 设置可以使用localStorage
		webSettings.setPluginState(WebSettings.PluginState.ON);// 设置webview支持插件
		webSettings.setAllowFileAccess(true);// 允许访问本地文件

		webSettings.setSaveFormData(false);// 是否保存表单数据
		webSettings.setSavePassword(false);
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024);// 设置缓存大小,当前是5M
		// The cache directory is named by Config.HTML_CACHE and lives under the app's private data
		// directory, since mode 0 is Context.MODE_PRIVATE. The application context makes the path
		// independent of the hosting activity.
		String appCachePath = context.getApplicationContext().getDir(Config.HTML_CACHE,0).getPath();
		webSettings.setAppCachePath(appCachePath);// 设置存储路径
		webSettings.setAppCacheEnabled(true);// 开启缓存功能
		
		// The clients are created last and receive this view; the chrome client's one-argument
		// constructor only stores the view.
		webViewClient = new MyWebViewClient(this);
		choromeClient = new MyWebViewChoromeClient(this);
		// This resolves to the MyWebViewClient overload below, which keeps the field and the
		// installed client in step.
		setWebViewClient(webViewClient);
		setWebChromeClient(choromeClient);
		
	}
	
	/**
	 * @return the choromeClient
	 */
	public MyWebViewChoromeClient getChoromeClient() {
		return choromeClient;
	}

	/**
	 * @param choromeClient the choromeClient to set
	 */
	public void setChoromeClient(MyWebViewChoromeClient choromeClient) {
		// The field and the installed client change together, so getChoromeClient returns the
		// client actually in use.
		this.choromeClient = choromeClient;
		super.setWebChromeClient(choromeClient);
	}

	/**
	 * @return the webViewClient
	 */
	public MyWebViewClient getMyWebViewClient() {
		return webViewClient;
	}

	/**
	 * @param webViewClient the webViewClient to set
	 */
	public void setWebViewClient(MyWebViewClient webViewClient) {
		this.webViewClient = webViewClient;
		super.setWebViewClient(webViewClient);
	}
	
	/**
	 * Pause and resume go to the manager, and both are no-ops when no manager was obtained.
	 */
	@Override
	public void onPause() {
		if (manager != null) {
			manager.onPause();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebView#onResume()
	 */
	@Override
	public void onResume() {
		if (manager != null) {
			manager.onResume();
		}
	}

	/**
	 * A separate method from WebView.destroy(); it only notifies the manager.
	 */
	public void onDestroy() {
		if (manager != null) {
			manager.onDestroy();
		}
	}
	
	/***
	 * @Description:清除缓存
	 */
	public void clearCache() {
		// Passing true also removes cached files on disk, and clearing the history afterwards
		// stops back navigation into old pages.
		clearCache(true);
		clearHistory();
	}

}
