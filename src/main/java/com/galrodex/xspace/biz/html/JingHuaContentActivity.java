/*
 * Shows one essence item as an H5 page. The item id arrives as the intent extra essence_id, and
 * findViewById wires up the views, the WebView's progress bar and its back-key handling. initData
 * then loads a fixed HTML prefix with that id appended, so it relies on findViewById having run
 * first. A second path, getWebViewUrl, posts the id to the list-detail endpoint and loads whatever
 * URL the response carries. The back key walks the page history before it leaves the activity.
 */
package com.galrodex.xspace.biz.html;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.configuration.HtmlConfig;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.ListDetailJsonModel;
import com.galrodex.xspace.module.ListDetailModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

/***
 * 精华详情
 */
public class JingHuaContentActivity extends BaseActivity implements View.OnClickListener {

	private ProgressBar jinghuacontent_progress;
	private MyWebView webView;
	private ImageView jinghuacontent_back;
	private RelativeLayout jinghuacontent_titlebar;
	private String essence_id;
	/**
	 * Intent extra key that is read once in findViewById; the caller must put the id under exactly
	 * this name.
	 */
	private String essence_id_key = "essence_id";
	private String urlHtml;

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout bar) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_jinghuacontent;
	}

	@Override
	protected void findViewById() {
		essence_id = getIntent().getStringExtra(essence_id_key);
		jinghuacontent_titlebar = (RelativeLayout) findViewById(R.id.RelativeLayout_jinghuacontent_titlebar);
		jinghuacontent_back = (ImageView) findViewById(R.id.ImageView_jinghuacontent_back);
		jinghuacontent_progress = (ProgressBar) findViewById(R.id.ProgressBar_jinghuacontent_progress);
		webView = (MyWebView) findViewById(R.id.MyWebView_jinghuacontent);

		configWenViewSetting();
	}

	private void configWenViewSetting() {
		MyWebViewChoromeClient choromeClient = webView.getChoromeClient();
		choromeClient.addHtmlProgress(jinghuacontent_progress);
		// The back key first walks the WebView history and leaves the activity only when no
		// history is left.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press acts once rather than once for down
				// and again for up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 表示按返回键 时的操作
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Example: after following two links, two presses go back two pages and a
						// third press leaves. Returning true consumes the key so nothing else
						// handles it.
						if (webView.canGoBack()) {
							webView.goBack();
							// 后退
							return true;
						}
						// With no history left the activity is closed here, and the event falls
						// through to return false unconsumed.
						ActivityUtils.backActivity(JingHuaContentActivity.this);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {

		// If the essence_id extra is absent, Java string concatenation appends the text null to
		// the prefix.
		urlHtml = HtmlConfig.JINGHUA_CONTENT_HTML + essence_id;
		LogUtils.w("------------>精华内容h5"+urlHtml);
		webView.loadUrl(urlHtml);
	}

	/**
	 * 调用接口
	 */
	private void getWebViewUrl() {
		String listDetailUrl = UrlHost.getHttpMainAddressTest()
				+ InterfaceRoute.LIST_DETAIL;
		RequestParams params = new RequestParams();
		params.put("type", Config.JINGHUA_CONTENT_TYPE);
		// The id parameter is sent only when it is non-empty; type is always sent.
		if (!TextUtils.isEmpty(essence_id)) {
			params.put("id", essence_id);
		}
		LogUtils.w("------>id"+essence_id);
		HttpRequest.sendPostRequest(params, listDetailUrl, ListDetailModel.class,
				new HttpResponseCallBack<ListDetailModel>() {
					@Override
					public void onSuccess(ListDetailModel listDetailModel) {
						// Every callback branch hides the loading dialog first, so it closes on
						// success and on failure alike.
						hideLoadingDialog();
						ListDetailJsonModel data = listDetailModel.getData();
						// A response with no data or an empty url leaves the current page
						// unchanged.
						if (data != null) {
							String urlHtml = data.getUrl();
							if (!TextUtils.isEmpty(urlHtml)) {
								webView.loadUrl(urlHtml);
							}
						}
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel mutiTypesModel) {
						hideLoadingDialog();
						if (!TextUtils.isEmpty(mutiTypesModel.getMsg())) {
							showShortToast(mutiTypesModel.getMsg());
						}
					}

					@Override
					public void onFailed(Throwable t) {
						hideLoadingDialog();
						// The toast tells a failed request on a live network apart from having no
						// network at all.
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	@Override
	protected void setListeners() {
		jinghuacontent_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		hideLoadingDialog();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageView_jinghuacontent_back:
			ActivityUtils.backActivity(this);
			break;
		default:
			break;
		}
	}

}
