/*
 * Web chrome client for MyWebView that reports page load progress to an optional ProgressBar. It
 * turns file-input requests from the page into calls on a registered HtmlFileInterface, which is
 * then responsible for answering the upload callback. JS prompts are logged and then handled by
 * the default behaviour. Screens attach the progress bar and the listener after the view is built.
 */
package com.galrodex.xspace.biz.html;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galrodex.xspace.R;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.LoadingDialog;

/***
 * html chromeClient
 */
public class MyWebViewChoromeClient extends WebChromeClient{

	private MyWebView webView;
	private Context context;
	private LoadingDialog loadingDialog;
	private ProgressBar progressBar;
	public ValueCallback<Uri> mUploadMessage;
	private HtmlFileInterface htmlFileistener;
	
	public MyWebViewChoromeClient(){
		
	}
	/**
	 * The constructors that take a context also build a loading dialog; the constructor MyWebView
	 * uses, which takes only the view, builds none.
	 */
	public MyWebViewChoromeClient(Context context) {
		this.context = context;
		loadingDialog=new LoadingDialog(context, R.style.loading_dialog);
	}

	public void addHtmlProgress(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public MyWebViewChoromeClient(MyWebView webView) {
		this.webView=webView;
	}
	public MyWebViewChoromeClient(MyWebView webView,Context context) {
		this.webView=webView;
		this.context=context;
		loadingDialog=new LoadingDialog(context, R.style.loading_dialog);
		loadingDialog.setTitle("正在加载");
	}

	// 扩展浏览器上传文件
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "*/*");
		LogUtils.w("------->点击了inputFile");
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		openFileChooser(uploadMsg, acceptType, null);
		LogUtils.w("------->点击了inputFile");
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		LogUtils.w("------->点击了inputFile");
		// With no listener registered, the request goes nowhere and the callback is left
		// unanswered.
		if (htmlFileistener != null) {
			htmlFileistener.fileWebViewChoromeClient(uploadMsg);
		}
	}

	// ProgressBar
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (progressBar != null) {
			// Example: progress 30 shows the bar if it is hidden and sets it to 30; progress 100
			// hides it until the next load reports a lower value.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		LogUtils.w("---->onJsPrompt" + url + ",message" + message + ","
				+ defaultValue + ",result" + result);

		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	/***
	 * @Description:注册监听
	 */
	public void addChoromeListener(HtmlFileInterface listener) {
		// Null is ignored, so once a listener is set it cannot be cleared through this method.
		if (listener != null) {
			htmlFileistener = listener;
		}
	}

	/**
	 * @return the mUploadMessage
	 */
	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	/**
	 * @param mUploadMessage the mUploadMessage to set
	 */
	public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}
}
