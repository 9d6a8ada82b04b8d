/*
 * Hosts a web-based topic creation page: on start it posts the user id, a content id and an
 * optional type to the server, then loads the returned URL into the embedded web view. The page
 * and the activity talk both ways. The activity calls page functions through javascript: URLs. The
 * page calls the InJavaScript bridge, whose methods post to the main thread to supply the user id,
 * hide the title bar, pick images or finish publishing. Image picking shares one pending callback:
 * the chrome client hands it over, a popup starts the camera or gallery, and onActivityResult
 * compresses the image and then answers or clears that callback.
 */
package com.galrodex.xspace.biz.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.home.activity.ReleaseTopicActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 创建话题页面
 * **/
public class CreateTopicActivity extends BaseActivity implements OnClickListener,HtmlFileInterface {

	private ImageView create_topic_back;
	private LinearLayout create_topic_welcome_me;
	private LinearLayout create_topic_chat_together;
	private RelativeLayout create_topic_title;
	private TextView create_topic_fabu;

	private ProgressBar create_topic_progress;
	private MyWebView detail_wv;
	/**
	 * Sent as the id request parameter; nothing in this class changes it from 0.
	 */
	private int content_id = 0;
	private String urlHtml;
	/**
	 * Holds the launching intent's type extra, which may be null; it is sent only when non-empty.
	 */
	private String type = "";
	
	/**
	 * File-chooser callback handed over by the web view's chrome client; it is held until an image
	 * URI or null is delivered, then cleared so each request is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private Bitmap bitmap;
	private CustomPopwindow popwindow;
	public final static int REQUEST_CODE_SELECT_PICTURE = 200;
	public final static int REQUEST_CODE_TAKE_PHOTO = 201;
	/**
	 * Camera output target, created just before the capture intent so that onActivityResult can
	 * read the photo back from the same path.
	 */
	private File cacheFile;
	/**
	 * Created with the activity, so its posts run on the main thread; the JavaScript bridge relies
	 * on this because bridge calls arrive off the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_create_topic;
	}

	@Override
	protected void findViewById() {
		type = getIntent().getStringExtra("type");
		create_topic_back = (ImageView) findViewById(R.id.create_topic_back);
		
		create_topic_welcome_me = (LinearLayout) findViewById(R.id.create_topic_welcome_me);
		create_topic_chat_together = (LinearLayout) findViewById(R.id.create_topic_chat_together);
		create_topic_title = (RelativeLayout) findViewById(R.id.create_topic_title);
		create_topic_fabu = (TextView) findViewById(R.id.create_topic_fabu);

		create_topic_progress = (ProgressBar) findViewById(R.id.create_topic_progress);
		detail_wv = (MyWebView) findViewById(R.id.detail_wv);
		//webview设置
		settingWebView();
	}

	@Override
	protected void initData() {
		getWebViewUrl();
	}

	// 获取webview的加载链接
	private void getWebViewUrl() {
		// On success the response's data field is the page URL to load into the web view.
		String listDetailUrl = UrlHost.getHttpMainAddressTest()+ InterfaceRoute.CREATE_TOPIC;
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		params.put("id", content_id);
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		
		HttpRequest.sendPostRequest(params, listDetailUrl,
				CodeModel.class,
				new HttpResponseCallBack<CodeModel>() {

					@Override
					public void onSuccess(CodeModel codeModel) {
						hideLoadingDialog();
						urlHtml = codeModel.getData();
						if(!TextUtils.isEmpty(urlHtml)){
							detail_wv.loadUrl(urlHtml);
						}
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
						hideLoadingDialog();
						if (!TextUtils.isEmpty(i_mutiTypesModel.getMsg())){
							showShortToast(i_mutiTypesModel.getMsg());
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						// Picks a generic load-failure message or a network-down message from the
						// current connectivity status.
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout title) {
		return false;
	}

	@Override
	protected void setListeners() {
		create_topic_back.setOnClickListener(this);
		create_topic_chat_together.setOnClickListener(this);
		create_topic_welcome_me.setOnClickListener(this);
		create_topic_fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_topic_back:
			// The on-screen back button first steps back through page history and leaves only when
			// there is none; the hardware back key always leaves directly.
			if (detail_wv.canGoBack()){
				detail_wv.goBack();
			}else{
				ActivityUtils.backActivity(this);
			}
			break;
		// Both shortcut entries open the same release screen with the same transition.
		case R.id.create_topic_welcome_me:
			Intent intent  = new Intent(this,ReleaseTopicActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(this);
			break;
			
		case R.id.create_topic_chat_together:
			intent  = new Intent(this,ReleaseTopicActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(this);
			break;
		case R.id.create_topic_fabu:
			// Calls the page's publish function with the user id as its only argument, for example
			// TOPIC_FABU(123); the outcome comes back through exitNewTopic.
			detail_wv.loadUrl("javascript:"+HtmlConfig.TOPIC_FABU+"("+ UserUtils.getUserId(this) + ")");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		ActivityUtils.backActivity(this);
	}

	/**
	 * 配置webview
	 * **/
	private void settingWebView() {
		// Registers the bridge under the alias the page uses, and makes this activity the chrome
		// client's listener so that upload requests reach fileWebViewChoromeClient.
		detail_wv.addJavascriptInterface(new InJavaScript(),HtmlConfig.INJAVASCRIPT_BIEMING);
		MyWebViewChoromeClient choromeClient = detail_wv.getChoromeClient();
		choromeClient.addChoromeListener(this);
		choromeClient.addHtmlProgress(create_topic_progress);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open picker popup and the loading dialog before the activity goes away.
		if (popwindow != null) {
			popwindow.dismiss();
		}
		hideLoadingDialog();
		WebViewUtils.releaseAllWebViewCallback();
	}
	
	@Override
	public void fileWebViewChoromeClient(ValueCallback<Uri> uploadMsg) {
		// Stores the page's callback before showing the picker; every path through
		// onActivityResult and the cancel button either delivers a value to it or clears it.
		this.mUploadMessage = uploadMsg;
		LogUtils.w("----->回掉了"+uploadMsg);
		 showpopwindow();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results skip both cases and fall through to the null reply at the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_PICTURE:
					if (data != null) {
						// Resolves the gallery result to a file path, then compresses and re-saves
						// the image, so the page receives a file URI of the smaller copy.
						String avatar_path = FileUtils.getPickPhotoPath(this, data);
						LogUtils.w("------>获取文件图片的路径"+avatar_path);
						if (!TextUtils.isEmpty(avatar_path)) {
							Bitmap bt = FileUtils.compressImageFromFiles(avatar_path);
							bitmap = bt;
							File files = FileUtils.saveBitmap(bt);
							Uri uri = Uri.fromFile(files);
							LogUtils.w("----->uri"+uri);
							if (mUploadMessage != null) {
								mUploadMessage.onReceiveValue(uri);
							}
				            // Cleared here so that the trailing fallback does not answer the same
				            // callback a second time.
				            mUploadMessage = null;
						}
					}
					break;
				case REQUEST_CODE_TAKE_PHOTO:
					// A missing cacheFile means no photo was written; the user sees a toast and
					// the fallback below replies null.
					if (cacheFile == null || !cacheFile.exists()) {
						showShortToast(getResources().getString(R.string.take_photo_no_img));
					} else {
						Uri uri = Uri.fromFile(cacheFile);
						String path = uri.getPath();
						if (!TextUtils.isEmpty(path)) {
							Bitmap bt = FileUtils.compressImageFromFiles(path);
							bitmap = bt;
							File files = FileUtils.saveBitmap(bt);
							uri = Uri.fromFile(files);
							LogUtils.w("----->uri"+uri);
							LogUtils.w("---->拍照"+files.getAbsolutePath());
							if (mUploadMessage != null) {
								mUploadMessage.onReceiveValue(uri);
							}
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
	 * 选择图片
	 */
	private void showpopwindow() {
		// The popup and its listeners are built once and reused for later requests.
		if (popwindow == null) {
			popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
			popwindow.setpopupwindowListener(new PopupwindowCallBack() {

				@Override
				public void popupwindowFindById(View popContentView) {
					popContentView.findViewById(R.id.item_popupwindows_Photo)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String status = Environment.getExternalStorageState();
									// Without mounted external storage the camera path only shows
									// a toast; the popup stays open and the callback stays
									// pending.
									if (!status.equals(Environment.MEDIA_MOUNTED)) {
										showShortToast(getResources().getString(R.string.take_photo_no_sdcare));
									} else {
										cacheFile = FileUtils.getFilePath(CreateTopicActivity.this);
										Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// EXTRA_OUTPUT makes the camera save the image to
										// cacheFile, which is why the take-photo result reads that
										// file rather than the returned intent.
										in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
										startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
										popwindow.dismiss();
									}
								}
							});
					popContentView.findViewById(R.id.item_popupwindows_xiangce)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
									popwindow.dismiss();
								}
							});
					popContentView.findViewById(R.id.item_popupwindows_cancel)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancelling replies null at once, which releases the page's
									// file chooser.
									if (mUploadMessage != null) {
										mUploadMessage.onReceiveValue(null);
							            mUploadMessage = null;
									}
									popwindow.dismiss();
								}
							});
				}

				@Override
				public void dialogsetListener(CustomPopwindow dialog) {

				}

				@Override
				public void onclick(View view) {

				}
			});
		}
		// Anchored to the title bar view with bottom gravity, so the popup appears at the bottom
		// of the window.
		popwindow.showAtLocation((View) findViewById(R.id.create_topic_title),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 按屏幕密度缩小图片并另存为upload.png
	 * **/
	private File handleFile(File file) {
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode pass reads only the image dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		System.out.println("  imageWidth = " + imageWidth + " imageHeight = " + imageHeight);
		// Each sample counts how many times a side exceeds 90 density-scaled pixels; for example,
		// with density 2.0 an 1800x1200 image gives 1800/180 = 10 and 1200/180 = 6.
		int widthSample = (int) (imageWidth / (dMetrics.density * 90.0F));
		int heightSample = (int) (imageHeight / (dMetrics.density * 90.0F));
		System.out.println("widthSample = " + widthSample + " heightSample = " + heightSample);
		// The larger sample becomes inSampleSize, so 10 in the example; an image smaller than the
		// threshold yields 0, which the decoder treats as 1, meaning no scaling.
		if (widthSample >= heightSample) {
			heightSample = widthSample;
		}
		options.inSampleSize = heightSample;
		options.inJustDecodeBounds = false;
		Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		System.out.println("newBitmap.size = " + newBitmap.getRowBytes() * newBitmap.getHeight());
		// Always writes to upload.png beside the source file, replacing any earlier copy, and
		// returns that file even when compression fails or the stream cannot be opened.
		File handleFile = new File(file.getParentFile(), "upload.png");
		try {
			if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(handleFile))) {
				System.out.println("保存图片成功");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return handleFile;
	}
	
	
	/**
	 * Bridge methods are called on a web view background thread, so each one posts its work to the
	 * handler before touching views.
	 */
	final class InJavaScript {
		
		/** 获取用户数据 **/
		@JavascriptInterface
		public void getUserData(final String methodName) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("---html方法名"+methodName);
					if(detail_wv != null){
						// Calls back the page function whose name the page supplied, passing the
						// user id as its only argument; the null check covers a post that runs
						// after the view is gone.
						detail_wv.loadUrl("javascript:"+methodName+"("+ UserUtils.getUserId(CreateTopicActivity.this) + ")");
					}
				}
			});
		}
		
		/** 标题栏隐藏 **/
		@JavascriptInterface
		public void enterNewTopic() {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("----enterNewTopic");
					// Hides the native title bar, which also hides the back and publish buttons;
					// nothing in this class shows it again.
					create_topic_title.setVisibility(View.GONE);
				}
			});
		}

		/** 发布结束，成功则返回首页 **/
		@JavascriptInterface
		public void exitNewTopic(final String code,final String msg) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("----exitNewTopic"+code+",msg"+msg);
					// Only a code equal to RESPONSE_SUCCESS opens the main screen; in both
					// branches a non-empty msg is shown as a toast.
					if(Config.RESPONSE_SUCCESS.equals(code)){
						if(!TextUtils.isEmpty(msg)){
							showShortToast(msg);
						}
						//返回首页
						Intent intent = new Intent(CreateTopicActivity.this,MainActivity.class);
						intent.putExtra("from_logout", 1);
						startActivity(intent);
					}else{
						if(!TextUtils.isEmpty(msg)){
							showShortToast(msg);
						}
					}
				}
			});
		}
		
		/** 选择图片 **/
		@JavascriptInterface
		public void getImage(String methodName) {
			handler.post(new Runnable() {
				public void run() {
					// Shows the same shared picker that a file-chooser request uses, posted to the
					// main thread because it creates and shows views.
					showpopwindow();
				}
			});
		}
	}
}
