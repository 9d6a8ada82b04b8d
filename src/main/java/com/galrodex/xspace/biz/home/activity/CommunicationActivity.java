/*
 * Shows the cooperation form. initData fetches a description by GET and puts it in
 * communication_text_tv. The submit button checks that the content, nickname and contact fields
 * are non-empty, panduan copies their trimmed text, and requestData posts it with the user id and
 * a gender code. The gender code comes from the radio group listener, which maps the checked
 * button's label to intSex. Both requests show the loading dialog first and every callback hides
 * it, and a successful submit closes the screen.
 */
package com.galrodex.xspace.biz.home.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.CommunicationModel;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

/**
 * 交流合作
 *
 */
public class CommunicationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView communication_back;
	private Button communication_submit;
	/**
	 * Input fields for message content, nickname and contact; their text is read twice, once for
	 * validation in onClick and again in panduan.
	 */
	ClearEditText content, nickname, lianxi;
	/**
	 * Trimmed snapshots filled by panduan; requestData reads them, so panduan must run first or
	 * they are still null.
	 */
	private String nicknameString, contactString, contentString;
	RadioGroup rg;
	RadioButton rbSir, rbWomen;
	private String strSex = "1";
	/**
	 * Gender code posted as gender; it starts at 1 and changes only when the radio selection
	 * changes, so an untouched group sends 1 whichever button the layout checks.
	 */
	private int intSex = 1;
	private boolean contactFlag = false;
	private TextView communication_text_tv;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_communication;
	}

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout customTitleBar) {
		return false;
	}

	@Override
	protected void findViewById() {
		communication_back = (ImageView) findViewById(R.id.communication_back);
		communication_submit = (Button) findViewById(R.id.communication_submit);
		content = (ClearEditText) findViewById(R.id.editText_content_communication);
		nickname = (ClearEditText) findViewById(R.id.editText_nickname_communication);
		lianxi = (ClearEditText) findViewById(R.id.editText_phone_communication);

		rg = (RadioGroup) findViewById(R.id.Radiogroup_communication_rg);
		rbSir = (RadioButton) findViewById(R.id.communication_rb_sir);
		rbWomen = (RadioButton) findViewById(R.id.communication_rb_lady);
		communication_text_tv = (TextView) findViewById(R.id.communication_text_tv);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// 根据选中项的文本设置性别
				strSex = rb.getText().toString();
				// Matches the label text: 男 gives 1, 女 gives 2, 保密 gives 0; any other label leaves
				// intSex at its previous value.
				if ("男".equals(strSex))
					intSex = 1;
				if ("女".equals(strSex))
					intSex = 2;
				if ("保密".equals(strSex))
					intSex = 0;
			}
		});
	}

	@Override
	protected void initData() {
		showDialog(getResources().getString(R.string.loading));
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.COMMUNICATION_JIAOLIU;
		HttpRequest.sendGetRequest(url, CodeModel.class, new HttpResponseCallBack<CodeModel>() {
			@Override
			public void onSuccess(CodeModel codeModel) {
				hideLoadingDialog();
				// The data string is the description; when it is null or empty the text view keeps
				// the text the layout set.
				String description = codeModel.getData();
				if (!TextUtils.isEmpty(description)) {
					communication_text_tv.setText(description);
				}
			}

			@Override
			public void onFailed(Throwable error) {
				hideLoadingDialog();
				// Network status picks the toast: when connected, the load-failed message is
				// shown, otherwise the network-failure message.
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel model) {
				hideLoadingDialog();
				// A reply in an unexpected format shows its msg only when it is non-empty;
				// otherwise the dialog just closes.
				String msg = model.getMsg();
				if (!TextUtils.isEmpty(msg)) {
					showShortToast(msg);
				}
			}
		});

	}

	/**
	 * 提交交流合作信息
	 */
	private void requestData() {
		showDialog(getResources().getString(R.string.loading));
		// Unlike the load in initData, the submit dialog is made non-cancelable while the post is
		// pending.
		dialogSetCancelable(false);
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.COOPERATION;
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(this));
		params.put("nickname", nicknameString);
		// Posts the integer code set by the radio listener, not the label held in strSex.
		params.put("gender", intSex);
		params.put("contact", contactString);
		params.put("content", contentString);

		HttpRequest.sendPostRequest(params, url, CommunicationModel.class,
				new HttpResponseCallBack<CommunicationModel>() {
					@Override
					public void onSuccess(CommunicationModel communicationModel) {
						// On success the confirmation toast is shown and the screen closes.
						showShortToast(getResources().getString(R.string.communication_tijiao));
						CommunicationActivity.this.finish();
						hideLoadingDialog();
					}

					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						if (AppCtx.getInstance().getNetworkStatus()) {
							showShortToast(getResources().getString(R.string.loading_failed));
						} else {
							showShortToast(getResources().getString(R.string.net_failed));
						}
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel model) {
						hideLoadingDialog();
						String msg = model.getMsg();
						if (!TextUtils.isEmpty(msg)) {
							showShortToast(msg);
						}
					}
				});

	}

	private void panduan() {
		nicknameString = nickname.getText().toString().trim();
		contactString = lianxi.getText().toString().trim();
		contentString = content.getText().toString().trim();
	}

	@Override
	protected void setListeners() {
		communication_back.setOnClickListener(this);
		communication_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communication_back:
			// The back icon and the system back key both finish the activity and then play the
			// exit animation.
			this.finish();
			AnimationUtils.endActivityAnim(CommunicationActivity.this);
			break;
		case R.id.communication_submit:
			// Checks run in the order content, nickname, contact; the first empty one shows its
			// own toast and nothing is sent. Trimming makes a whitespace-only field count as
			// empty.
			if (TextUtils.isEmpty(content.getText().toString().trim())) {
				showShortToast(getResources().getString(R.string.communication_content));
			} else if (TextUtils.isEmpty(nickname.getText().toString().trim())) {
				showShortToast(getResources().getString(R.string.communication_nickname));
			} else if (TextUtils.isEmpty(lianxi.getText().toString().trim())) {
				showShortToast(getResources().getString(R.string.communication_contact_kong));
			} else {

				// Copies the validated text into the string fields that requestData posts.
				panduan();

				requestData();
			}

			break;
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		AnimationUtils.endActivityAnim(CommunicationActivity.this);
	}
}
