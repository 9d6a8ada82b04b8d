/*
 * Lets a user set a new password for the phone number passed in the launching Intent's phone
 * extra. Tapping complete checks the password format in panduan, shows a loading dialog and calls
 * data(), which posts the AES-encrypted password with the plain number. mhandler hides the dialog
 * on every reply and, on success, opens LoginActivity. Both the back icon and the system back key
 * return to FindPasswordActivity.
 */
package com.galrodex.xspace.biz.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.biz.login.utils.CountDown;
import com.galrodex.xspace.biz.login.utils.PhoneUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.CryptAES;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.module.ResetPawwordModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

/**重置密码的Activity*/
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ClearEditText newPw;
	private Button complete;
	private Button btn;
	private ImageView back;

	private CustomPopwindow popwindow;
	
	/**
	 * what code for the reset reply; HttpRequest's failure codes arrive on the same handler, so
	 * this value must stay distinct from them.
	 */
	private static final int SUCCESS = 8000;
	private boolean passwordFalg = false;
	private boolean passwordChoose = false;
	/**
	 * Set from the Intent in findViewById and never recomputed afterwards.
	 */
	private boolean phoneChoose = false;

	CountDown countDown = null;
	private int daojishi = 2;
	private String mobileRequest = "";

	private String passwordRequest = "";

	/**
	 * Every branch first hides the loading dialog shown by onClick. A reply whose code is not
	 * Config.RESPONSE_SUCCESS only closes the dialog, with no toast.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				hideLoadingDialog();
				final ResetPawwordModel model = (ResetPawwordModel) msg.obj;
				if (model != null && Config.RESPONSE_SUCCESS.equals(model.getCode())) {
					Intent intent = new Intent(ResetPasswordActivity.this,
							LoginActivity.class);
					startActivity(intent);
					ResetPasswordActivity.this.finish();
					AnimationUtils.jumpActivity(ResetPasswordActivity.this);
				}
			} else if (msg.what == HttpRequest.NET_FAILURE) {
				hideLoadingDialog();
				// With a connection present the failure is reported as login_failed, otherwise as
				// net_failed.
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(
							R.string.login_failed));
				} else {
					showShortToast(getResources().getString(
							R.string.net_failed));
				}
			} else if (msg.what == HttpRequest.DATA_FORMAT_ERROR) {
				hideLoadingDialog();
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showShortToast(message);
				}
			}

		}
	};
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout title) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ac_login_resetpassword;
	}
	
	@Override
	protected void findViewById() {
		// Reads the phone number before the views are bound; phoneChoose becomes true whenever an
		// Intent exists, whatever the extra holds.
		Intent intent = getIntent();
		if (intent != null) {
			mobileRequest = intent.getStringExtra("phone");
			phoneChoose = true;
		} else {
			phoneChoose = false;
		}

		complete = (Button) findViewById(R.id.btn_login_resetpassword_complete); //提交按钮
		newPw = (ClearEditText) findViewById(R.id.editText_login_resetpassword_newPW); //新密码
		back = (ImageView) findViewById(R.id.imageView_login_resetpassword_back);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Encrypts the trimmed new password with the AppCtx session key and posts it with the number
	 * taken from the Intent; the reply reaches mhandler as SUCCESS.
	 */
	private void data() {
		passwordRequest = newPw.getText().toString().trim();
		passwordRequest = CryptAES.AES_Encrypt(AppCtx.getInstance()
				.getSectkey(), passwordRequest);
		LogUtils.w("---->重置密码");
		String urls = UrlHost.getHttpMainAddressTest()
				+ InterfaceRoute.RESE_TPASSWORD;
		RequestParams params = new RequestParams();
		params.put("mobile", mobileRequest);
		params.put("password", passwordRequest);
		HttpRequest.sendPostRequest(params, urls, ResetPawwordModel.class,
				mhandler, SUCCESS);

	}

	@Override
	protected void setListeners() {
		complete.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_login_resetpassword_back:
			 Intent intent =new Intent(ResetPasswordActivity.this,FindPasswordActivity.class);
			 startActivity(intent);
			 finish();
			 AnimationUtils.endActivityAnim(ResetPasswordActivity.this);
				
			break;
		case R.id.btn_login_resetpassword_complete:
			panduan();
			// A request goes out only when both flags hold; a missing Intent reports
			// resetpwd_pwd_error before any password format message.
			if (passwordChoose && phoneChoose) {
				showDialog(getResources().getString(R.string.loading));
				data();// 进行网络申请
			} else {
				if (!phoneChoose) {
					 showShortToast(getResources().getString(R.string.resetpwd_pwd_error));
				} else if (!passwordChoose) {
					 showShortToast(getResources().getString(R.string.resetpwd_pwd_format_error));
				}
			}

			break;
		}
		
	}
	
	/**
	 * Shows popupwindow_public_one centred on the complete button; the callback only keeps a
	 * reference to the popup's button.
	 */
	private void popupWindowShow() {
		popwindow = new CustomPopwindow(this, R.layout.popupwindow_public_one);
		popwindow.setEnableBack(true, R.id.linearLayout_popupwindow_public_one);
		popwindow.showAtLocation((View) findViewById(R.id.btn_login_resetpassword_complete),
				Gravity.CENTER_VERTICAL, 0, 0);
		popwindow.setpopupwindowListener(new PopupwindowCallBack() {
			@Override
			public void popupwindowFindById(View contentView) {
				btn = (Button) contentView
						.findViewById(R.id.btn_popupwindow_public_one);
			}

			@Override
			public void onclick(View v) {
			}
			
			@Override
			public void dialogsetListener(CustomPopwindow dialog) {
			}
		});
	}
	

	/**
	 * Recomputes passwordChoose from the current text on each complete tap, so a corrected
	 * password clears an earlier failure.
	 */
	private void panduan() {
		passwordFalg = PhoneUtils.isPassword(newPw.getText().toString().trim());
		if (passwordFalg) {
			passwordChoose = true;
		} else {
			passwordChoose = false;
		}

	}
	
	private void daojishi(){
		
		if(popwindow!=null){
			countDown = new CountDown(popwindow, daojishi);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(ResetPasswordActivity.this,FindPasswordActivity.class);
		startActivity(intent);
		ResetPasswordActivity.this.finish();
		AnimationUtils.endActivityAnim(ResetPasswordActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		// Hides the loading dialog in case the activity is destroyed while a reset request is
		// still outstanding.
		super.onDestroy();
		hideLoadingDialog();
	}
}
