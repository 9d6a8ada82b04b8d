/*
 * Lets the signed-in user change their password. The save button reads both fields and checks each
 * with PhoneUtils.isPassword. Only when both pass does it send them AES-encrypted, with the key
 * from AppCtx, to the edit-password endpoint. Success shows a toast and closes the screen. A
 * server-side rejection shows the server's message, if it has one, and a transport failure shows a
 * message chosen by network status. The back icon and the system back key both leave through
 * ActivityUtils.backActivity.
 */
package com.galrodex.xspace.biz.person.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.biz.login.utils.PhoneUtils;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.CryptAES;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.ModifyPwModel;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

/**
 * 
 * <修改密码>
 * 
 */
public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {
	/** 原密码 */
	private ClearEditText old_password;
	/** 新密码 */
	private ClearEditText new_password;
	/** 返回按钮*/
	private ImageView modify_pwd_back;
	/** 保存按钮 */
	private Button save;

	/** 原密码是否合法 */
	private boolean oldFlag = false;
	/** 新密码是否合法 */
	private boolean newFlag = false;
	/**
	 * The trimmed text from the two fields, set by panduan; requestData then replaces each with
	 * its encrypted form before sending.
	 */
	String strOldPw;
	String strNewPw;


	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_modify_pwd;
	}

	@Override
	protected void findViewById() {
		old_password=(ClearEditText)findViewById(R.id.modify_pwd_original_password);
		new_password=(ClearEditText)findViewById(R.id.modify_pwd_new_password);

		modify_pwd_back = (ImageView)findViewById(R.id.modify_pwd_back);

		save = (Button)findViewById(R.id.btn_modify_pwd_save);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Reads and trims both inputs into strOldPw and strNewPw and records whether each passes
	 * PhoneUtils.isPassword; requestData reads those strings, so this must run first on each save.
	 */
	private void panduan() {
		strOldPw = old_password.getText().toString().trim();
		strNewPw = new_password.getText().toString().trim();

		oldFlag = PhoneUtils.isPassword(strOldPw);
		newFlag = PhoneUtils.isPassword(strNewPw);
	}

	private void requestData() {
		RoundTableUser userInfo = UserUtils.getUser(this);

		String url = UrlHost.getHttpMainAddressTest()
					+ InterfaceRoute.EDIT_PASSWORD;
		// Encrypting overwrites the fields, so afterwards they no longer hold the typed text; the
		// next save re-reads the inputs through panduan, so a retry does not encrypt an already
		// encrypted value.
		strNewPw = CryptAES.AES_Encrypt(AppCtx.getInstance().getSectkey(), strNewPw);
		strOldPw = CryptAES.AES_Encrypt(AppCtx.getInstance().getSectkey(), strOldPw);

		LogUtils.w("--->提交修改密码");
		RequestParams params = new RequestParams();
		// Without a stored user the request goes out with only password and old_password.
		if(userInfo!=null){
			params.put("mobile", userInfo.getMobile());
		}
		params.put("password",strNewPw);
		params.put("old_password", strOldPw);
		HttpRequest.sendPostRequest(params, url, ModifyPwModel.class,
				new HttpResponseCallBack<ModifyPwModel>() {
					@Override
					public void onSuccess(ModifyPwModel modifyPwModel) {
						showShortToast("修改成功");
						finish();
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel result) {
						hideLoadingDialog();
						// The message is shown only when non-empty, so a rejection without text
						// closes the dialog silently and leaves the screen open.
						String msg = result.getMsg();
						if(!TextUtils.isEmpty(msg)){
							showShortToast(msg);
						}
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						// With a connection the request itself failed, so loading_failed is shown;
						// without one, net_failed is shown instead.
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						}else{
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}
				});
	}

	

	@Override
	protected void setListeners() {
		save.setOnClickListener(this);
		modify_pwd_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.modify_pwd_back:
				ActivityUtils.backActivity(this);
				break;
			case R.id.btn_modify_pwd_save:
				// 获取新旧密码，并判断其合法性
				panduan();
	
				// Both passwords must pass; if either fails, no request is sent and the format
				// hint is shown, leaving the fields unchanged for correction.
				if (oldFlag == true &&newFlag==true) {						
					requestData();
				}else {
					showShortToast("密码需为8-14位的数字和字母组合！");
				}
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
