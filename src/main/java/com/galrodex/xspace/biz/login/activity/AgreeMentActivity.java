/*
 * Shows the login agreement page from the server in a WebView, with a progress bar that tracks
 * loading and hides when loading completes. findViewById builds the URL from UrlHost and
 * InterfaceRoute, applies the WebView settings in loadingUrlWeb, loads the page, and installs a
 * WebChromeClient that feeds the progress bar. The back icon finishes with an end animation, while
 * the back key goes through ActivityUtils.backActivity.
 */
package com.galrodex.xspace.biz.login.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private WebView webView;
	private static final int SUCCESS = 8000;
	private ProgressBar notificationProgress;
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ac_login_agreement;
	}

	@Override
	protected void findViewById() {
		notificationProgress = (ProgressBar) findViewById(R.id.notificationProgress_xieyi);
		back = (ImageView) findViewById(R.id.imageView_loginagreement_back);
		webView = (WebView) findViewById(R.id.textView_loginagreement_content);
		String url_longin_agreement = UrlHost.getHttpMainAddressTest()
				+ InterfaceRoute.LOGIN_AGREEMENT;
		loadingUrlWeb(webView, url_longin_agreement);
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100. The bar follows each step and becomes INVISIBLE
				// only at 100, keeping its space in the layout.
				notificationProgress.setProgress(newProgress);
				if (newProgress == 100) {
					notificationProgress.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {
		back.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_loginagreement_back:
			finish();
			AnimationUtils.endActivityAnim(this);
			break;

		default:
			break;
		}
	}
	/**
	 * Fixes the page to the WebView width with zoom disabled and JavaScript on, then starts
	 * loading. Settings are applied before loadUrl so they already hold for this load.
	 */
	private void loadingUrlWeb(WebView web, String url) {

		WebSettings webSettings = web.getSettings();
		// With the wide viewport off, overview mode fits the content to the view width rather than
		// to a desktop-sized viewport.
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setJavaScriptEnabled(true);
		web.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		ActivityUtils.backActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoadingDialog();
	}
}
