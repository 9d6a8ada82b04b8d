/*
 * Hosts an H5 page for joining an activity or course. findViewById reads the intent extras type,
 * id, msg and pid, uses msg as the title, and gives the WebView a JavaScript bridge and this
 * activity as its file-chooser listener. initData posts those ids with the user id to the
 * create-topic endpoint and loads the URL returned in the response data. When the page's file
 * input is tapped, a camera/gallery popup opens, and the chosen picture is compressed, saved and
 * handed back through a pending ValueCallback. Every exit sets RESULT_OK with an is_success_fabu
 * flag that tells the caller whether publishing succeeded.
 */
package com.galrodex.xspace.biz.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.WebViewUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.configuration.HtmlConfig;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * html加入活动、课程界面
 */
public class JoinActivity extends BaseActivity implements View.OnClickListener, HtmlFileInterface {

	private ImageView join_back;
	private MyWebView webView;
	private TextView join_fabu;// 发布
	/**
	 * Created while the activity is constructed, so it posts to the main thread. The bridge
	 * methods use it because WebView calls them on a background thread, and the WebView may only
	 * be touched from the main thread.
	 */
	private Handler handler = new Handler();
	private String type;// 列表类型
	private String id;// 详情id
	private String msg;// 标题
	private String pid;// 父id
	private TextView title_center;
	private ProgressBar join_progress;
	private RelativeLayout join_titlebar;
	/**
	 * Pending file-chooser callback from the page. It must be answered exactly once, and each
	 * answer is followed by setting it to null so the catch-all at the end of onActivityResult
	 * does not answer a second time.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private CustomPopwindow popwindow;
	/** 拍照图片文件 */
	private File cacheFile;
	/** 拍照返回的code */
	public static final int REQUEST_CODE_TAKE_PHOTO = 201;
	/** 获取图库选择的图片code */
	public static final int REQUEST_CODE_SELECT_PICTURE = 200;
	private Bitmap bitmap;
	private String urlHtml;

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout bar) {
		return false;
	}

	/**
	 * The chrome client calls this when the page's file input is tapped; the callback is kept
	 * until a picture or a cancel comes back.
	 */
	@Override
	public void fileWebViewChoromeClient(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
		showpopwindow();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_join;
	}

	@Override
	protected void findViewById() {
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		msg = getIntent().getStringExtra("msg");
		pid = getIntent().getStringExtra("pid");
		LogUtils.w("---->id" + id + ",type" + type + ",msg" + msg + ",pid" + pid);

		join_titlebar = (RelativeLayout) findViewById(R.id.RelativeLayout_join_titlebar);
		join_back = (ImageView) findViewById(R.id.ImageView_join_back);
		join_fabu = (TextView) findViewById(R.id.TextView_join_fabu);
		title_center = (TextView) findViewById(R.id.TextView_title_center);
		join_progress = (ProgressBar) findViewById(R.id.ProgressBar_join_progress);
		if (!TextUtils.isEmpty(msg)) {
			title_center.setText(msg);
		}
		webView = (MyWebView) findViewById(R.id.join_wv);

		settingWebView();
	}

	private void settingWebView() {
		webView.addJavascriptInterface(new InJavaScript(), HtmlConfig.INJAVASCRIPT_BIEMING);
		// 调用android方法原型
		// javascript:methodName(parameterValues)
		MyWebViewChoromeClient choromeClient = webView.getChoromeClient();
		choromeClient.addChoromeListener(this);
		choromeClient.addHtmlProgress(join_progress);
	}

	@Override
	protected void initData() {
		// Every branch of getWebViewUrl's callback hides this dialog again.
		showDialog(getResources().getString(R.string.loading));
		getWebViewUrl();
	}

	/**
	 * 调用接口
	 */
	private void getWebViewUrl() {
		String listDetailUrl = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CREATE_TOPIC;
		RequestParams params = new RequestParams();
		// id and pid are always put, even when their extras are missing, while type is put only
		// when non-empty; user_id ties the request to the signed-in user.
		params.put("id", id);
		params.put("pid", pid);
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		params.put("user_id", UserUtils.getUserId(this));
		HttpRequest.sendPostRequest(params, listDetailUrl, CodeModel.class,
				new HttpResponseCallBack<CodeModel>() {
					@Override
					public void onSuccess(CodeModel codeModel) {
						hideLoadingDialog();
						// The response data is the page URL itself; an empty value leaves the
						// WebView without a page.
						urlHtml = codeModel.getData();
						if (!TextUtils.isEmpty(urlHtml)) {
							webView.loadUrl(urlHtml);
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
		join_back.setOnClickListener(this);
		join_fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ImageView_join_back:
			// Leaving without publishing still returns RESULT_OK, so the caller tells the outcomes
			// apart by is_success_fabu, which is false here.
			Intent intent = new Intent(this, WeikeDetailActivity.class);
			intent.putExtra("is_success_fabu", false);
			this.setResult(RESULT_OK, intent);
			finish();
			AnimationUtils.endActivityAnim(JoinActivity.this);
			break;
		case R.id.TextView_join_fabu:
			// Asks the page to publish by calling its function named HtmlConfig.CANYU_FABU with
			// the user id as a bare argument; for user id 42 the URL ends in (42).
			webView.loadUrl("javascript:" + HtmlConfig.CANYU_FABU + "(" + UserUtils.getUserId(this) + ")");
			// 调用android方法原型
			// javascript:methodName(parameterValues)
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, WeikeDetailActivity.class);
		intent.putExtra("is_success_fabu", false);
		this.setResult(RESULT_OK, intent);
		finish();
		AnimationUtils.endActivityAnim(JoinActivity.this);
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed so that its window does not outlive the activity.
		if (popwindow != null) {
			popwindow.dismiss();
		}
		hideLoadingDialog();
		WebViewUtils.releaseAllWebViewCallback();
		// The WebView is hidden and destroyed before super.onDestroy; nothing may use it after
		// this point.
		webView.setVisibility(View.GONE);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK skips the switch and falls through to the null reply
		// below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_PICTURE:
				if (data != null) {
					// Gallery path: the picked image's file path is resolved, the image is
					// compressed and saved as a new file, and that file's Uri goes to the page.
					String avatar_path = FileUtils.getPickPhotoPath(this, data);
					LogUtils.w("------>获取文件图片的路径" + avatar_path);
					if (!TextUtils.isEmpty(avatar_path)) {
						bitmap = FileUtils.compressImageFromFiles(avatar_path);
						File files = FileUtils.saveBitmap(bitmap);
						Uri uri = Uri.fromFile(files);
						LogUtils.w("----->uri" + uri);
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}
				}
				break;
			case REQUEST_CODE_TAKE_PHOTO:
				// The camera was told to write into cacheFile, so a missing file means no photo
				// was taken.
				if (cacheFile == null || !cacheFile.exists()) {
					showShortToast(getResources().getString(R.string.take_photo_no_img));
				} else {
					// Example: a photo written to cacheFile is read back by its path and
					// compressed into a new file, and the page gets the Uri of that new file
					// rather than of cacheFile.
					String takePhotoStr = Uri.fromFile(cacheFile).getPath();
					if (!TextUtils.isEmpty(takePhotoStr)) {
						bitmap = FileUtils.compressImageFromFiles(takePhotoStr);
						File files = FileUtils.saveBitmap(bitmap);
						Uri uri = Uri.fromFile(files);
						LogUtils.w("----->uri" + uri);
						LogUtils.w("---->拍照" + files.getAbsolutePath());
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}
				}
				break;
			default:
				break;
			}
		}
		// 取消或没有得到图片时也要回复页面，否则页面的文件选择一直等待
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	/***
	 * @Description:展示popwindow
	 */
	private void showpopwindow() {
		// The popup and its button listeners are built once and reused for later file requests.
		if (popwindow == null) {
			popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
			popwindow.setpopupwindowListener(new PopupwindowCallBack() {

				@Override
				public void onclick(View v) {

				}

				@Override
				public void dialogsetListener(CustomPopwindow popwindow) {

				}

				@Override
				public void popupwindowFindById(View view) {
					view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without mounted external storage, no target file is made and the
							// camera is not opened.
							if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								showShortToast(getResources().getString(R.string.take_photo_no_sdcare));
								return;
							}
							// 拍照上传
							cacheFile = FileUtils.getFilePath(JoinActivity.this);
							Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
							startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
							popwindow.dismiss();
						}
					});
					view.findViewById(R.id.item_popupwindows_xiangce).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
							popwindow.dismiss();
						}
					});
					view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel answers the page with null so that its file chooser stops
							// waiting.
							if (mUploadMessage != null) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							}
							popwindow.dismiss();
						}
					});

				}
			});
		}
		// Shown in the title bar's window with bottom gravity, so it appears at the bottom of the
		// screen.
		popwindow.showAtLocation((View) findViewById(R.id.RelativeLayout_join_titlebar), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Methods exposed to page script under the name HtmlConfig.INJAVASCRIPT_BIEMING; both hand
	 * their work to the main-thread handler.
	 */
	final class InJavaScript {

		@JavascriptInterface
		public void getUserData(final String methodName) {
			handler.post(new Runnable() {
				public void run() {
					// 调用android方法原型
					// javascript:methodName(parameterValues)
					LogUtils.w("---html方法名" + methodName);
					if (webView != null) {
						webView.loadUrl("javascript:" + methodName + "(" + UserUtils.getUserId(JoinActivity.this)
								+ ")");
					}
				}
			});
		}

		@JavascriptInterface
		public void backToDetail(final String code, final String msg) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("----backToDetail" + code + ",msg" + msg);
					if (Config.RESPONSE_SUCCESS.equals(code)) {
						if (!TextUtils.isEmpty(msg)) {
							showShortToast(msg);
						}
						Intent intent = new Intent(JoinActivity.this, WeikeDetailActivity.class);
						intent.putExtra("is_success_fabu", true);
						setResult(RESULT_OK, intent);
						finish();
						AnimationUtils.endActivityAnim(JoinActivity.this);
					} else {
						if (!TextUtils.isEmpty(msg)) {
							showShortToast(msg);
						}
					}
				}
			});
		}
	}
}
