/*
 * Shows one item's detail page, chosen by the Intent extra "weike_id", in a MyWebView behind a
 * loading dialog that stays up until the page itself reports it is done. findViewById shows the
 * dialog, registers InJavaScript, builds the URL and loads it. The page's call to completeLoading
 * hides the dialog by posting to the shared handler. The back icon and the back key both leave
 * through ActivityUtils.backActivity.
 */
package com.galrodex.xspace.biz.html;

import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.HtmlConfig;

public class WeikeImageActivity extends BaseActivity implements View.OnClickListener{
	
	private String weike_id;
	private MyWebView weike_image_webview;
	// 微课的详情页面（图文微课）
	private String urlHtml;
	private ImageView weike_image_back_iv;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it run
	 * on the UI thread. JavaScript bridge calls arrive on a WebView background thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_weike_image;
	}

	@Override
	protected void findViewById() {
		showDialog(getResources().getString(R.string.loading));
		weike_id = getIntent().getStringExtra("weike_id");
		weike_image_webview = (MyWebView) findViewById(R.id.weike_image_webview);
		weike_image_back_iv = (ImageView) findViewById(R.id.weike_image_back_iv);

		// Registered before loadUrl so the interface already exists when the page runs its script.
		weike_image_webview.addJavascriptInterface(new InJavaScript(),
				HtmlConfig.INJAVASCRIPT_BIEMING);
		// 图文微课的接口地址
		urlHtml = HtmlConfig.WEIKE_QUANWEN + "id=" + weike_id;
		LogUtils.w("---->" + urlHtml);
		weike_image_webview.loadUrl(urlHtml);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {
		weike_image_back_iv.setOnClickListener(this);
	}

	final class InJavaScript {

		@JavascriptInterface
		public void completeLoading() {

			handler.post(new Runnable() {

				@Override
				public void run() {
					hideLoadingDialog();
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weike_image_back_iv:
			ActivityUtils.backActivity(this);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		ActivityUtils.backActivity(this);
	}
	
}
