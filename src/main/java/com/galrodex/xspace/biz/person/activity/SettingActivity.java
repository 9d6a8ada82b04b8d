/*
 * Settings screen that shows the installed version and the image-cache size, checks a server
 * endpoint for a newer build, and opens the agreement, communication, feedback and password
 * screens. initData sends a silent version request, and the handler stores the reply as a download
 * URL and an alert flag. A later tap on the update row reads those fields to decide whether to
 * open the update dialog, which starts UpdateService. Cache clearing and logout each go through a
 * confirmation dialog built on first use. Logout posts the push registration id, then removes the
 * local user and returns to MainActivity.
 */
package com.galrodex.xspace.biz.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.activity.CommunicationActivity;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.login.activity.AgreeMentActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.biz.person.utils.UpdateService;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.SystemUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.module.DownloadJsonModel;
import com.galrodex.xspace.module.DownloadModel;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

//设置
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set by the handler only when the server version differs from versionName, the URL is
	 * non-empty and no download is running; while it stays null the update dialog never opens.
	 */
	private String downloadurl;
	/**
	 * clearCacheDialog and loginOutDialog are built once and reused, while dialog is rebuilt on
	 * every update prompt; onDestroy dismisses whichever exist.
	 */
	private UpdateDialog dialog, clearCacheDialog, loginOutDialog;
	
	private RelativeLayout setting_check_update,setting_change_password,setting_feedback,
		setting_user_protocol,setting_communication,setting_clear_cache,login_out_rl;
	
	private ImageView setting_back;
	private TextView setting_banben, clear_cache_count_tv;
	private TextView setting_checkupdate_cancel, setting_checkupdate_submit;
	private String versionName;
	/**
	 * Passed as the what code of the version request and matched against msg.what in
	 * handleMessage.
	 */
	private int DOWNLOAD_SUCCESS_WHAT = 0xbc;
	
	/**
	 * Set on the first tap of the update row and never reset, so from then on replies may show the
	 * "latest version" and network-failure toasts; before that, the request from initData shows
	 * neither.
	 */
	private boolean isClickCheck = false;
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout mTitle) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void findViewById(){
		// Compared with the server's version string by exact equality in the handler.
		versionName = SystemUtils.getVersion(this);
		setting_check_update = (RelativeLayout) findViewById(R.id.setting_check_update);
		setting_change_password = (RelativeLayout) findViewById(R.id.setting_change_password);
		setting_feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		setting_user_protocol = (RelativeLayout) findViewById(R.id.setting_user_protocol);
		setting_communication = (RelativeLayout) findViewById(R.id.setting_communication);
		setting_clear_cache = (RelativeLayout) findViewById(R.id.setting_clear_cache);
		setting_check_update = (RelativeLayout) findViewById(R.id.setting_check_update);
		login_out_rl = (RelativeLayout) findViewById(R.id.login_out_rl);
		setting_back = (ImageView) findViewById(R.id.setting_back);
		setting_banben = (TextView) findViewById(R.id.setting_banben);
		clear_cache_count_tv = (TextView) findViewById(R.id.clear_cache_count_tv);
		
		RoundTableUser user = UserUtils.getUser(this);
		String from = user.getFrom();
		// A user whose from value is "1" or "2" gets no change-password row, so the listener
		// attached to it in setListeners cannot fire.
		if("1".equals(from) || "2".equals(from)){
			setting_change_password.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		setting_banben.setText(versionName);
		//请求接口检查新版本
		HttpRequest.sendGetRequest(null,
				new StringBuilder().append(UrlHost.getHttpMainAddressTest()).append(InterfaceRoute.DOWNLOAD_APK)
				.toString(), DownloadModel.class, handler, DOWNLOAD_SUCCESS_WHAT);
		// Sizes at or below 31.0 are shown as "0B"; clearCacheDialogMethod uses the same threshold
		// to decide there is nothing to clear.
		if(ImageLoadUtils.getInstance().getImageCacheSize() <= 31.0){
			clear_cache_count_tv.setText("0B");
		}else{
			clear_cache_count_tv
			.setText(Formatter.formatFileSize(this, ImageLoadUtils.getInstance().getImageCacheSize()));
		}
	}

	@Override
	protected void setListeners() {
		setting_check_update.setOnClickListener(this);
		setting_back.setOnClickListener(this);
		setting_user_protocol.setOnClickListener(this);
		setting_communication.setOnClickListener(this);
		setting_feedback.setOnClickListener(this);
		setting_change_password.setOnClickListener(this);
		setting_clear_cache.setOnClickListener(this);
		login_out_rl.setOnClickListener(this);
		
	}
	
	/**
	 * Starts as "1", so the dialog is allowed until a reply overwrites it; if the reply carries
	 * neither "1" nor "0", onClick neither opens the dialog nor shows a toast.
	 */
	private String is_alert = "1";

	/**
	 * A Handler built with no argument binds to the looper of the thread creating the activity, so
	 * the replies below run on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DOWNLOAD_SUCCESS_WHAT) {
				DownloadModel model = (DownloadModel) msg.obj;
				if(model != null){
					DownloadJsonModel downloadJsonModel = model.getData();
					if(downloadJsonModel != null){
						String appBanBen = downloadJsonModel.getVersion();
						is_alert = downloadJsonModel.getIs_alert();
						LogUtils.w("---->is_alert" + is_alert);
						// Any difference counts as an update, not only a higher number: "1.2"
						// against "1.10" triggers it, and so does a missing server version, since
						// equals(null) is false.
						if (!versionName.equals(appBanBen)) {//如果这个版本号和当前版本号不一样的话就是要更新的版本号
							String url = downloadJsonModel.getUrl();
							if (!TextUtils.isEmpty(url)) {
								// While a download runs, the stored URL is left unchanged.
								if(!UpdateService.isDownloading){
									downloadurl = url;
								}
							}
						}else{
							if(isClickCheck){
								showShortToast("已经是最新版本");
							}
						}
					}
				}
			}else if(msg.what == HttpRequest.NET_FAILURE){
				if(isClickCheck){
					showShortToast("检测版本失败");
				}
			}else if(msg.what == HttpRequest.DATA_FORMAT_ERROR){
				// Format errors show a toast even when the user never tapped, unlike network
				// failures.
				showShortToast("检测版本失败");
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.setting_check_update) {
			isClickCheck = true;
			//检查新版本
			if(!UpdateService.isDownloading){
				HttpRequest.sendGetRequest(null,
						new StringBuilder().append(UrlHost.getHttpMainAddressTest()).append(InterfaceRoute.DOWNLOAD_APK)
						.toString(), DownloadModel.class, handler, DOWNLOAD_SUCCESS_WHAT);
			}
			if(UpdateService.isDownloading){
				showShortToast("正在下载，请稍后。。。");
			}else{
				boolean isNetworkStatus = AppCtx.getInstance().getNetworkStatus();
				LogUtils.w("------网络状态" + isNetworkStatus);
				// With no stored URL or no network, the tap shows nothing beyond the reply's own
				// toasts.
				if(!TextUtils.isEmpty(downloadurl) && isNetworkStatus){
					if("1".equals(is_alert)){
						initDialog(downloadurl);
					}else if("0".equals(is_alert)){
						showShortToast("已经是最新版本");
					}
				}
			}
		} else if (id == R.id.setting_back) {//返回
			finish();
			AnimationUtils.endActivityAnim(SettingActivity.this);
		} else if (id == R.id.setting_user_protocol) {//用户协议
			Intent intent = new Intent(SettingActivity.this,AgreeMentActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(SettingActivity.this);
		} else if (id == R.id.setting_communication) {//通信
			Intent intent = new Intent(SettingActivity.this,CommunicationActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(SettingActivity.this);
		} else if (id == R.id.setting_feedback) {//反馈
			Intent intent = new Intent(SettingActivity.this,FeedbackActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(SettingActivity.this);
		} else if (id == R.id.setting_change_password) {//修改密码
			Intent intent = new Intent(SettingActivity.this,ModifyPwdActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(SettingActivity.this);
		} else if (id == R.id.setting_clear_cache) {//清除缓存
			clearCacheDialogMethod();
		} else if (id == R.id.login_out_rl) {//退出登录
			loginOutDialog();
		}
	}
	
	/**
	 * 
	 *退出登录的提示框
	 */
	private void loginOutDialog(){
			// Built once, but the title is set on every call.
			if(loginOutDialog == null){
				loginOutDialog = new UpdateDialog(SettingActivity.this, R.style.MyDialog, new CallBackDialog() {
					@Override
					public void onClick(View view) {
						final int id = view.getId();
						if (id == R.id.setting_checkupdate_cancel) {//取消
							loginOutDialog.dismiss();
						}else if (id == R.id.setting_checkupdate_submit) {//确定退出
							loginOutDialog.dismiss();
							LogUtils.w("---->退出登录的channelId" + UserUtils.getchannelId(SettingActivity.this));
							// The loading dialog shown here is hidden by either callback of
							// sendRegisterIdMethod.
							showDialog("正在退出...");
							sendRegisterIdMethod(SettingActivity.this, UserUtils.getchannelId(SettingActivity.this));
						}
					}
				});
			}
			loginOutDialog.setTitle("您确定要退出登录吗？");
			loginOutDialog.show();
	}

	
	/**
	 * 
	 * 设置清除缓存提示对话框的信息
	 */
	private void clearCacheDialogMethod() {
		//判断当前缓存文件
		if(ImageLoadUtils.getInstance().getImageCacheSize() <= 31.0){
			// At or below the threshold nothing is cleared and no dialog appears.
			showShortToast(getResources().getString(R.string.no_clear_cache));
			return;
		}else{
			if(clearCacheDialog == null){
				clearCacheDialog = new UpdateDialog(SettingActivity.this, R.style.MyDialog, new CallBackDialog() {
					@Override
					public void onClick(View view) {
						final int id = view.getId();
						if (id == R.id.setting_checkupdate_cancel) {//取消
							clearCacheDialog.dismiss();
						}else if (id == R.id.setting_checkupdate_submit) {//确定清除
							clearCacheDialog.dismiss();
							ImageLoadUtils.getInstance().clearCache();
							showShortToast(getResources().getString(R.string.clear_cache_success));
							// The label is reset to "0B" directly instead of re-reading the cache
							// size.
							clear_cache_count_tv.setText("0B");
						}
					}
				});
				// The title is set only when the dialog is first built.
				clearCacheDialog.setTitle(getResources().getString(R.string.is_clear_cache));
			}
			clearCacheDialog.show();
		}
	}

	/**
	 * 初始化更新提示对话框
	 */
	private void initDialog(final String url) {
			// A new dialog is created on each call, capturing url; any earlier instance in the
			// field is replaced.
			dialog = new UpdateDialog(SettingActivity.this, R.style.MyDialog, new CallBackDialog() {
						@Override
						public void onClick(View view) {
							final int id = view.getId();
							if (id == R.id.setting_checkupdate_cancel) {//不更新
								dialog.dismiss();
							}else if (id == R.id.setting_checkupdate_submit) {//更新
								dialog.dismiss();
								if(!TextUtils.isEmpty(url)){
									// Checked again because a download may have started after the
									// dialog opened.
									if(!UpdateService.isDownloading){
										Intent intent = new Intent(SettingActivity.this,UpdateService.class);
										// The app name and download URL travel to UpdateService
										// under these two extra keys.
										intent.putExtra("Key_App_Name", Config.appName);
										intent.putExtra("Key_Down_Url", url);
										startService(intent);//升级
									}else{
										showShortToast("正在更新，请稍后。。。");
									}
								}
							}
						}
					});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Same exit as the back arrow, so the closing animation also plays for the system back
		// key.
		finish();
		AnimationUtils.endActivityAnim(SettingActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Showing dialogs are dismissed so none keeps a window attached to a destroyed activity.
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
		}
		if (clearCacheDialog != null) {
			clearCacheDialog.dismiss();
		}
		if(loginOutDialog != null){
			loginOutDialog.dismiss();
		}
	}
	
	/**
	 * 发送 registerId
	 * @param context
	 */
	private void sendRegisterIdMethod(final Context context, String registration_id) {
		// A new client is created for each logout request.
		AsyncHttpClient client = new AsyncHttpClient();
		String urlBind = (new StringBuilder()).append(UrlHost.getHttpMainAddressTest()).append(InterfaceRoute.BIND_PUSH_ID).toString();
		LogUtils.w("---->绑定url" + urlBind);
		RequestParams params = new RequestParams();
		// The server receives the current user id, the registration id passed in, and a bind_type
		// of 0.
		params.put("user_id", UserUtils.getUserId(context));
		params.put("registration_id", registration_id);
		params.put("bind_type", 0);//绑定为 0
		// Both callbacks do the same work, so the local user is removed and MainActivity opens
		// with from_logout set to 1 whether or not the server accepted the request.
		client.post(urlBind, params, new AsyncHttpResponseHandler() {
			//请求成功
			@Override
			public void onSuccess(int i, Header[] headers, byte[] responseBytes) {
				LogUtils.w("---->发送Jpush id---> onSuccess");
				hideLoadingDialog();
				UserUtils.removeUser(SettingActivity.this);
				showShortToast("退出登录成功");
				Intent intent = new Intent(SettingActivity.this, MainActivity.class);
				intent.putExtra("from_logout", 1);
				startActivity(intent);
			}
			//请求失败
			@Override
			public void onFailure(int i, Header[] headers, byte[] responseBytes,
					Throwable throwable) {
				// A failed post still ends in the same logged-out state and the same success
				// toast.
				LogUtils.w("---->发送Jpush id---> onFailure");
				hideLoadingDialog();
				UserUtils.removeUser(SettingActivity.this);
				showShortToast("退出登录成功");
				Intent intent = new Intent(SettingActivity.this, MainActivity.class);
				intent.putExtra("from_logout", 1);
				startActivity(intent);
			}
		});
	}
}
