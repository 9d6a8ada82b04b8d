/*
 * Runs the sign-up screen, where the user requests an SMS code, fills in nickname, phone, password
 * and code, and taps register. Taps come through onClick, which rejects empty fields; yanzheng
 * then sets the *Choose flags that decide whether any request is sent. The phone and code pair is
 * verified with the server first, and only a successful verification reply on handlerlogin
 * triggers data(), which sends the encrypted registration. Its reply saves the user and opens
 * AttentionActivity. A second handler drives the resend countdown, fed once per second by a
 * one-shot Timer that startTime re-arms on every tick.
 */
package com.galrodex.xspace.biz.login.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.biz.login.utils.CountDown;
import com.galrodex.xspace.biz.login.utils.PhoneUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.CryptAES;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.RegisterModel;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.module.VelifyCodeModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message what codes that let handlerlogin tell its three replies apart; they share the
	 * handler with HttpRequest.NET_FAILURE and DATA_FORMAT_ERROR, so they must not collide with
	 * those.
	 */
	private static final int SUCCESS = 8000;
	private static final int SUCCESS_CODE = 8001;
	private static final int SUCCESS_CODE_VELIFY = 8002;
	private ClearEditText nickName;
	private ClearEditText phone;
	private ClearEditText password;
	private EditText code;
	private TextView login;
	private TextView xieyi;
	private Button getCode;
	private Button registerbtn;
	private ImageView imageViewCheck;
	private ImageView back;
	CountDown countDown = null;
	private LinearLayout selecter;// 勾选同意协议的布局
	private CustomPopwindow popwindow;
	private int daojishi = 1;
	private String coderequest;
	private Button btnmessage;
	private CodeModel codeModel;
	private VelifyCodeModel velifyCodeModel;
	private String mobilerequest;
	private String passwordrequest;
	private String nicknamerequest;
	private Button showCode;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Receives every HTTP result for this screen, because each sendPostRequest call is handed this
	 * handler and a what code. A null model, or a reply whose code does not equal
	 * Config.RESPONSE_SUCCESS, is dropped without a message.
	 */
	private Handler handlerlogin = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				final RegisterModel registerModel = (RegisterModel) msg.obj;
				if (registerModel != null && Config.RESPONSE_SUCCESS.equals(registerModel.getCode())) {
					showShortToast(getResources().getString(R.string.register_success));
					RoundTableUser user = registerModel.getData();
					// Navigation happens only when the reply carries user data; a success code
					// with no data shows the toast but leaves the user on this screen.
					if (user != null) {
						UserUtils.saveUser(RegisterActivity.this, user);
						System.out.println("--->id" + UserUtils.getUserId(RegisterActivity.this));
						Intent toAttentionActivity = new Intent(RegisterActivity.this, AttentionActivity.class);
						startActivity(toAttentionActivity);
						finish();
						AnimationUtils.jumpActivity(RegisterActivity.this);
					}
				}
			} else if (msg.what == SUCCESS_CODE) {
				codeModel = (CodeModel) msg.obj;
				if (codeModel != null && Config.RESPONSE_SUCCESS.equals(codeModel.getCode())) {
					showShortToast(getResources().getString(R.string.register_tishi_yanzhengma_fasong));
					// The resend countdown starts only after the server accepted the send request,
					// so a failed request leaves the get-code button visible.
					startTime();
				}

			} else if (msg.what == SUCCESS_CODE_VELIFY) {
				velifyCodeModel = (VelifyCodeModel) msg.obj;
				if (velifyCodeModel != null && Config.RESPONSE_SUCCESS.equals(velifyCodeModel.getCode())) {
					// Registration is sent only after the server accepts the phone and code pair;
					// this is the second step of the chain started by velifycode.
					data();
				}

			} else if (msg.what == HttpRequest.NET_FAILURE) {
				// Separates a failed request while the device reports a connection
				// (loading_failed) from having no network at all (net_failed).
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			} else if (msg.what == HttpRequest.DATA_FORMAT_ERROR) {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showShortToast(message);
				}
			}
		}
	};
	// 协议状态
	int agreementState = 1;
	// 正则匹配
	private boolean phoneFlag = false;
	/**
	 * Raw PhoneUtils results recorded by yanzheng; the matching *Choose flags always end up with
	 * the same values and are the ones onClick reads.
	 */
	private boolean passwordFalg = false;
	private boolean nickNameFlag = false;
	private boolean codeFlag = false;
	// 正则结果
	private boolean phoneChoose = false;
	/**
	 * Gates read by the register branch of onClick. The field flags start false and are recomputed
	 * by yanzheng on every register tap, while agreementChoose starts true because the agreement
	 * starts checked.
	 */
	private boolean passwordChoose = false;
	private boolean codeChoose = false;
	private boolean nickNameChoose = false;
	private boolean agreementChoose = true;
	// 是否为空
	private boolean phoneNull = false;
	private boolean passwordNull = false;
	private boolean codeNull = false;
	private boolean nickNameNull = false;
	private boolean agreementNull = false;
	/**
	 * Seconds left before another code may be requested; decremented on the timer thread and reset
	 * to 180 by the handler when it reaches zero.
	 */
	private int codeTime = 180;// 秒
	/**
	 * Countdown handler: each message carries the new codeTime in arg1. While it is non-zero the
	 * next one-second tick is scheduled and the label updated; for example, after the first tick
	 * 180 becomes 179 and the label reads (179s). At zero the time is reset and the get-code
	 * button replaces the countdown label.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (codeTime == 0) {// 重发
				codeTime = 180;// 恢复时间
				endTime();// 停止计时
				showCode.setText("(180s)");// Button设置为180s
				getCode.setVisibility(View.VISIBLE);
				showCode.setVisibility(View.GONE);
			} else {
				startTime();// 继续下一秒计时
				showCode.setText("(" + msg.arg1 + "s)");
			}
		};
	};

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout title) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ac_login_register;
	}

	@Override
	protected void findViewById() {
		nickName = (ClearEditText) findViewById(R.id.editText_loginRegister_nickname);
		phone = (ClearEditText) findViewById(R.id.editText_loginRegister_phone);
		password = (ClearEditText) findViewById(R.id.editText_loginRegister_password);
		code = (EditText) findViewById(R.id.editText_loginRegister_Code);
		login = (TextView) findViewById(R.id.textView_loginRegister_login);
		xieyi = (TextView) findViewById(R.id.textView_loginRegister_xieyi);
		getCode = (Button) findViewById(R.id.btn_loginRegister_getCode);
		registerbtn = (Button) findViewById(R.id.btn_loginRegister_register);
		showCode = (Button) findViewById(R.id.btn_loginRegister_ShowCode);
		back = (ImageView) findViewById(R.id.imageView_login_register_back);
		imageViewCheck = (ImageView) findViewById(R.id.imageView_login_register_check);
		selecter = (LinearLayout) findViewById(R.id.linearlayout_login_register_selecter);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {
		login.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		getCode.setOnClickListener(this);
		registerbtn.setOnClickListener(this);
		// The check image and its surrounding row share one toggle case in onClick, so a tap on
		// either flips the agreement.
		imageViewCheck.setOnClickListener(this);
		selecter.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Sends the registration once the code has been verified. Phone and password are AES-encrypted
	 * with the session key from AppCtx, while the nickname goes as plain text; the reply comes
	 * back to handlerlogin as SUCCESS.
	 */
	private void data() {
		mobilerequest = phone.getText().toString().trim();
		passwordrequest = password.getText().toString().trim();
		nicknamerequest = nickName.getText().toString().trim();
		mobilerequest = CryptAES.AES_Encrypt(AppCtx.getInstance().getSectkey(), mobilerequest);
		passwordrequest = CryptAES.AES_Encrypt(AppCtx.getInstance().getSectkey(), passwordrequest);
		LogUtils.w("--->注册," + "手机号" + mobilerequest);
		String urls = UrlHost.getHttpMainAddressTest() + InterfaceRoute.REGISTER;
		RequestParams params = new RequestParams();
		params.put("mobile", mobilerequest);
		params.put("password", passwordrequest);
		params.put("nickname", nicknamerequest);
		params.put("registration_id", UserUtils.getchannelId(this));
		params.put("bind_type", 1);
		HttpRequest.sendPostRequest(params, urls, RegisterModel.class, handlerlogin, SUCCESS);

	}

	/**
	 * Asks the server to send a code to the trimmed phone number, sent unencrypted. onClick calls
	 * this only after the number has proved non-empty and passed PhoneUtils.isMobileNO.
	 */
	private void datacode() {
		mobilerequest = phone.getText().toString().trim();
		String urls = UrlHost.getHttpMainAddressTest() + InterfaceRoute.GET_CODE;
		RequestParams params = new RequestParams();
		params.put("mobile", mobilerequest);
		params.put("type", 1);
		HttpRequest.sendPostRequest(params, urls, CodeModel.class, handlerlogin, SUCCESS_CODE);
	}

	/**
	 * First network step of registration: posts the plain phone number and the entered code for
	 * server-side checking. Success continues in handlerlogin under SUCCESS_CODE_VELIFY.
	 */
	private void velifycode() {
		mobilerequest = phone.getText().toString().trim();
		coderequest = code.getText().toString().trim();
		String urls = UrlHost.getHttpMainAddressTest() + InterfaceRoute.VERIFY_CODE;
		RequestParams params = new RequestParams();
		params.put("mobile", mobilerequest);
		params.put("code", coderequest);
		HttpRequest.sendPostRequest(params, urls, VelifyCodeModel.class, handlerlogin, SUCCESS_CODE_VELIFY);
	}

	@Override
	public void onClick(View v) {
		String codePhone;
		switch (v.getId()) {
			case R.id.imageView_login_register_back:
				finish();
				AnimationUtils.endActivityAnim(this);
				break;
			case R.id.textView_loginRegister_login:// 去登陆
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				AnimationUtils.jumpActivity(RegisterActivity.this);
				break;
			case R.id.btn_loginRegister_getCode:// 获取验证码
				codePhone = phone.getText().toString().trim();
				// Empty and malformed numbers are rejected with a toast, and no request is made.
				if (TextUtils.isEmpty(codePhone)) {
					showShortToast(getResources().getString(R.string.register_phone_no_null));
					break;
				}
				if (!PhoneUtils.isMobileNO(codePhone)) {
					showShortToast("手机号码有误");
					break;
				}
				datacode();
				break;
			case R.id.imageView_login_register_check:
			case R.id.linearlayout_login_register_selecter:// 勾选\取消协议
				// agreementState 1 means agreed (check_copy drawable, agreementChoose true) and 2
				// means not agreed. Each tap flips between them, so a first tap on the initial
				// state sets 2 and blocks registration.
				if (agreementState == 1) {
					imageViewCheck.setImageResource(R.drawable.check);
					agreementChoose = false;
					agreementState = 2;
				} else if (agreementState == 2) {
					imageViewCheck.setImageResource(R.drawable.check_copy);
					agreementChoose = true;
					agreementState = 1;
				}

				break;

			case R.id.textView_loginRegister_xieyi:// 约定查看
				Intent intentToXieyi = new Intent(RegisterActivity.this, AgreeMentActivity.class);
				startActivity(intentToXieyi);
				break;
			case R.id.btn_loginRegister_register:// 注册

				boolean isNetWorkConnect = AppCtx.getInstance().getNetworkStatus();
				String registerPhone = phone.getText().toString().trim();
				// Without a connection no field is checked; only the net_failed toast is shown.
				if (isNetWorkConnect) {
					// Empty checks run in the order nickname, phone, code, password and stop at
					// the first failure, each break leaving the switch.
					if (TextUtils.isEmpty(nickName.getText().toString().trim())) {
						showShortToast(getResources().getString(R.string.register_nickname_no_null));
						break;
					}
					if (TextUtils.isEmpty(registerPhone)) {
						showShortToast(getResources().getString(R.string.register_phone_no_null));
						break;
					}
					if (!PhoneUtils.isMobileNO(registerPhone)) {
						showShortToast("手机号码有误");
						break;
					}

					if (TextUtils.isEmpty(code.getText().toString().trim())) {
						showShortToast(getResources().getString(R.string.register_validateCode_no_null));
						break;
					}
					if (TextUtils.isEmpty(password.getText().toString().trim())) {
						showShortToast(getResources().getString(R.string.register_pwd_no_null));
						break;
					}
					// Recomputes the format flags from the current text, so edits made since an
					// earlier tap are taken into account.
					yanzheng();
					if (phoneChoose && passwordChoose && codeChoose && nickNameChoose && agreementChoose) {
						velifycode();
					} else {
						// Only one message is shown, for the first failing rule in the order
						// nickname format, phone, code, password format, agreement. For example, a
						// valid form with the agreement unchecked reaches the last branch.
						if (!nickNameChoose) {
							showShortToast(getResources().getString(R.string.register_nickname_format_error));
						} else if (!phoneChoose) {
							showShortToast(getResources().getString(R.string.register_please_corrent_phone));
						} else if (!codeChoose) {
							showShortToast(getResources().getString(R.string.register_validtacode_error));
						} else if (!passwordChoose) {
							showShortToast(getResources().getString(R.string.register_pwd_request_toast));
						} else if (!agreementChoose) {
							showShortToast(getResources().getString(R.string.register_no_agree_user_xieyi));
						}
					}

				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}

				break;
		}

	}

	/**
	 * Refreshes every *Choose flag from the current field text using the PhoneUtils rules; only
	 * the presence of a code is checked locally.
	 */
	private void yanzheng() {
		nickNameFlag = PhoneUtils.isNickName(nickName.getText().toString().trim());
		if (nickNameFlag) {
			nickNameChoose = true;
		} else {
			nickNameChoose = false;
		}
		phoneFlag = PhoneUtils.isMobileNO(phone.getText().toString().trim());
		if (phoneFlag) {
			phoneChoose = true;
		} else {
			phoneChoose = false;
		}
		passwordFalg = PhoneUtils.isPassword(password.getText().toString().trim());
		if (passwordFalg) {
			passwordChoose = true;
		} else {
			passwordChoose = false;
		}
		// The code itself is checked by the server's verifyCode.
		codeChoose = !TextUtils.isEmpty(code.getText().toString().trim());
	}

	/**
	 * Hides the get-code button, cancels any pending timer and schedules a single task one second
	 * out. The task decrements codeTime off the main thread and posts it to handler, which calls
	 * back here, so the countdown advances one second per round trip. Calling this while a
	 * countdown runs restarts the one-second wait without resetting codeTime.
	 */
	private void startTime() {
		getCode.setVisibility(View.GONE);
		showCode.setVisibility(View.VISIBLE);
		endTime();
		// A new Timer is needed every time because a cancelled java.util.Timer cannot schedule
		// further tasks.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				codeTime--;// 减一秒
				Message me = handler.obtainMessage();
				me.arg1 = codeTime;
				handler.sendMessage(me);
			}
		};
		timer.schedule(timerTask, 1000);
	}

	/**
	 * Stops the pending tick; a null timer means no countdown was ever started.
	 */
	private void endTime() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void daojishi() {

		if (popwindow != null) {
			countDown = new CountDown(popwindow, daojishi);
		}
	}

	/**
	 * Shows a popup built from popupwindow_public_one, centred on the register button. The
	 * callback finds the popup's button on inflation and hands its clicks to the popup itself.
	 */
	private void getPopupWindow() {
		popwindow = new CustomPopwindow(RegisterActivity.this, R.layout.popupwindow_public_one);
		popwindow.setEnableBack(true, R.id.linearLayout_popupwindow_public_one);
		popwindow.showAtLocation((View) findViewById(R.id.btn_loginRegister_register), Gravity.CENTER_VERTICAL, 0, 0);
		popwindow.setpopupwindowListener(new PopupwindowCallBack() {
			@Override
			public void popupwindowFindById(View contentView) {
				btnmessage = (Button) contentView.findViewById(R.id.btn_popupwindow_public_one);
			}

			@Override
			public void onclick(View v) {
				switch (v.getId()) {

					default:
						break;
				}
			}

			@Override
			public void dialogsetListener(CustomPopwindow dialog) {
				btnmessage.setOnClickListener(dialog);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown and drops queued tick messages, so no tick touches the views after
		// destruction.
		super.onDestroy();
		hideLoadingDialog();
		endTime();
		handler.removeCallbacksAndMessages(null);
	}
}
