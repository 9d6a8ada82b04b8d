/*
 * Runs the login screen: phone-and-password login against the server, and QQ or WeChat login
 * through ShareSDK followed by a server call. For password login, onClick validates the input,
 * panduan sets the phone and captcha flags, and data() encrypts the password and posts it; the
 * reply comes back to handlerlogin. For third-party login, onClick starts a ShareSDK user request,
 * and its callbacks post messages to mHandler, which calls thirdLogin and then sendThirdLogin.
 * Both paths save the returned user, broadcast a login event and leave the screen according to
 * from_logout, is_weike_detail and fromHuati. The fields numberOfTimes, getCode and the captcha
 * area's visibility link the click handler, panduan and handlerlogin.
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.biz.login.utils.Code;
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
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.RegisterModel;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * Acts as both the click listener for every button and the ShareSDK action listener for
 * third-party login.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	/**
	 * The message code that HttpRequest.sendPostRequest is given in data(), so handlerlogin treats
	 * a message with this code as a parsed login reply.
	 */
	private final static int SUCCESS = 8000;

	/**
	 * The platform chosen by the last QQ or WeChat click; getThirdLoginData reads the user id from
	 * this field rather than from the callback argument.
	 */
	private Platform plat;
	//手机号
	private ClearEditText phone;
	//密码
	private ClearEditText password;
	//验证码
	private EditText validateCode;
	//登录
	private Button login;
	//返回
	private ImageView back;
	//验证码图片
	private ImageView codeImageview;
	//找回密码
	private TextView findpassword;
	//注册
	private TextView register;
	//提示popupwindow中的按钮
	private Button btnmessage;
	//自定义的提示框
	private CustomPopwindow popwindow;
	//获取到的验证码图片中的文字
	private String getCode = null;
	//判断电话号是否正确
	boolean phoneFlag = false;
	//判断密码是否正确
	boolean passwordFalg = false;
	//电话验证是否通过
	private boolean phoneChoose = false;
	private boolean passwordChoose = false;
	//验证码是否一致
	private boolean codeChoose = false;
	//获取电话输入区域
	private String mobilerequest;
	//获取密码输入区域
	private String passwordrequest;
	//定时器
	CountDown countDown = null;
	//到时器到时的时间
	private int daojishi = 1;
	/**
	 * Counts login requests sent since the last successful login. It is incremented before each
	 * request and reset to 0 on success; handlerlogin and panduan use it to decide when the
	 * captcha applies.
	 */
	private int numberOfTimes;
	/**
	 * The captcha input area. It starts hidden and handlerlogin only ever makes it visible; while
	 * it is visible, onClick rejects an empty captcha before calling panduan.
	 */
	private LinearLayout relativeLayoutCode;




	//qq的登陆
	private LinearLayout login_qq_ll;
	//我的微信登陆
	private LinearLayout login_wechat_ll;

	//标志哪个平台登陆的
	private String fromThrid = "0";
	//取消
	private boolean isCancelThrid = false;
	/**
	 * Filled by getThirdLoginData and sent as connect_id by thirdLogin, so it must be set before
	 * mHandler calls thirdLogin.
	 */
	private String thirdLoginUserId;
	//头像地址
	private String avatar;
	//别名
	private String nickname;
	//判读是否从下面分离性界面
	private  boolean is_up;
	//是否从微刻详情跳转过来
	private boolean is_weike_detail;
	/**
	 * 是否从退出
	 */
	private int from_logout;
	//微刻详情页的内容
	private String fromHuati;

	@Override
	protected int getContentViewId() {
		return R.layout.ac_login;
	}

	/**
	 * Handles results of the ShareSDK callbacks. This Handler is created with the activity on the
	 * UI thread, so the callbacks can post here and the dialog and toast calls run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Config.SHARE_PLATE_SUCCESS) {
				showDialog("正在登录...");//第三方登陆执行完毕，现在进行登陆
				LogUtils.w("---------> 三方登陆Handler");
				thirdLogin();

			} else if (msg.what == Config.SHARE_PLATE_FAILED) {
				hideLoadingDialog();
				// 66 is the marker onError sets only for WeChat errors, where msg.obj holds the
				// Throwable. Its simple class name picks the "client unavailable" text; every
				// other error, including all QQ errors, shows the generic failure text.
				if (msg.arg1 == 66) {
					if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
						showShortToast(getResources().getString(R.string.wechat_client_inavailable));
					} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
						showShortToast(getResources().getString(R.string.wechat_client_inavailable));
					}else {
						showShortToast(getResources().getString(R.string.login_failed));
					}
				} else {
					showShortToast(getResources().getString(R.string.login_failed));
				}
			} else if (msg.what == Config.SHARE_PLATE_CANCEL) {
				hideLoadingDialog();
				showShortToast(getResources().getString(R.string.login_cancel));
			}
		}
	};


	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
		return false;
	}

	@Override
	protected void findViewById() {
		// Reads the launch extras that later choose where a successful login goes, and initialises
		// ShareSDK before any platform is requested in onClick.
		fromHuati = getIntent().getStringExtra("woshihuati");
		ShareSDK.initSDK(this);
		from_logout = getIntent().getIntExtra("from_logout", 0);
		is_up = getIntent().getBooleanExtra("is_up",false);
		is_weike_detail = getIntent().getBooleanExtra("is_weike_detail",false);

		findpassword = (TextView) findViewById(R.id.textView_findpassword_login);
		register = (TextView) findViewById(R.id.textView_login_register);
		codeImageview = (ImageView) findViewById(R.id.imageView_login_codeimage);
		// Shows a captcha image and keeps its text. getCode is read after getBitmap here and in
		// every refresh below, and panduan reads it again from Code before comparing.
		codeImageview.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();
		back = (ImageView) findViewById(R.id.imageView_login_back);
		phone = (ClearEditText) findViewById(R.id.editText_login_phone);
		password = (ClearEditText) findViewById(R.id.editText_login_password);
		validateCode = (EditText) findViewById(R.id.editText_login_yanzhengma);
		login = (Button) findViewById(R.id.btn_login_login);
		relativeLayoutCode = (LinearLayout) findViewById(R.id.RelativeLayout_login_code);
		login_qq_ll = (LinearLayout) findViewById(R.id.login_qq_ll);
		login_wechat_ll = (LinearLayout) findViewById(R.id.login_wechat_ll);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {
		findpassword.setOnClickListener(this);
		register.setOnClickListener(this);
		codeImageview.setOnClickListener(this);
		login.setOnClickListener(this);
		relativeLayoutCode.setOnClickListener(this);
		login_qq_ll.setOnClickListener(this);
		login_wechat_ll.setOnClickListener(this);
		back.setOnClickListener(this);

	}

	/**
	 * Receives the result of the password login request from HttpRequest, dispatched by the
	 * message code: success, DATA_FORMAT_ERROR (error text in msg.obj) and NET_FAILURE.
	 */
	private Handler handlerlogin = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == SUCCESS) {//登陆成功

				hideLoadingDialog();
				// The login broadcast is sent as soon as a success-coded message arrives, before
				// the reply's own code is checked.
				sendLoginReceive();
				numberOfTimes = 0;
				RegisterModel registerModel = (RegisterModel) msg.obj;
				// Continues only when the server's code equals Config.RESPONSE_SUCCESS and user
				// data is present. Otherwise the dialog is hidden and nothing else happens.
				if (registerModel != null && Config.RESPONSE_SUCCESS.equals(registerModel.getCode())) {
					showShortToast(getResources().getString(R.string.login_success));
					RoundTableUser user = registerModel.getData();
					if (user != null) {
						UserUtils.removeUser(LoginActivity.this);
						UserUtils.saveUser(LoginActivity.this, user);
						// The exits are checked in order, and the first match wins. For example,
						// from_logout 1 with is_weike_detail true still opens MainActivity. A
						// detail-page caller receives RESULT_OK with is_success_fabu, a topic
						// caller receives RESULT_OK without extras, and any other caller just sees
						// the screen close.
						if (from_logout == 1) {
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
							AnimationUtils.jumpActivity(LoginActivity.this);
						} else if (is_weike_detail) {
							LogUtils.w("------------>is_weike_detail" + is_weike_detail);
							Intent intent = new Intent(LoginActivity.this,WeikeDetailActivity.class);
							intent.putExtra("is_success_fabu",true);
							setResult(RESULT_OK, intent);
							finish();
							AnimationUtils.endActivityAnim(LoginActivity.this);
						}else if("huati".equals(fromHuati)){
							LogUtils.w("----"+fromHuati);
							Intent intentForResult = new Intent(LoginActivity.this,WeikeDetailActivity.class);
							setResult(RESULT_OK, intentForResult);
							finish();
							AnimationUtils.endActivityAnim(LoginActivity.this);
						}
						else {
							finish();
							AnimationUtils.endActivityAnim(LoginActivity.this);
						}
					}
				}

			}else if(msg.what == HttpRequest.DATA_FORMAT_ERROR){//这个就是请求地址失败，就是给你的是超过三次密码输错的提示,显示验证码
				hideLoadingDialog();
				String responseString = (String) msg.obj;
				if (!TextUtils.isEmpty(responseString)) {
					showShortToast(responseString);
				}
				// The count already includes the request that just failed. The captcha area
				// therefore appears after the third through ninth failed attempts, and once shown
				// it stays visible.
				if (numberOfTimes >= 3 && numberOfTimes <= 9) {
					relativeLayoutCode.setVisibility(View.VISIBLE);
				}
			}else if (msg.what == HttpRequest.NET_FAILURE){//请求超时
				hideLoadingDialog();
				// Uses the current network status to tell a server failure apart from a lost
				// connection.
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}
		}
	};
	//数据请求
	private void data() {
		mobilerequest = phone.getText().toString().trim();
		passwordrequest = password.getText().toString().trim();
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.LOGIN;
		// Only the trimmed, AES-encrypted password is sent, using the key held by AppCtx;
		// mobilerequest is sent as typed, after trimming.
		passwordrequest = CryptAES.AES_Encrypt(AppCtx.getInstance().getSectkey(), passwordrequest);
		LogUtils.w("---->加密的密码");
		RequestParams params = new RequestParams();
		params.put("mobile", mobilerequest);
		params.put("password", passwordrequest);
		params.put("registration_id", UserUtils.getchannelId(this));
		params.put("bind_type", 1);
		// Asynchronous; the reply arrives in handlerlogin with SUCCESS as its code.
		HttpRequest.sendPostRequest(params, url, RegisterModel.class, handlerlogin, SUCCESS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_login_back://返回
				finish();
				AnimationUtils.endActivityAnim(this);
				break;
			case R.id.textView_login_register ://注册
				Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(registerIntent);
				finish();
				AnimationUtils.jumpActivity(this);
				break;
			case R.id.textView_findpassword_login ://找回密码
				Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
				startActivity(intent);
				finish();
				AnimationUtils.jumpActivity(this);
				break;
			case R.id.imageView_login_codeimage ://图片
				codeImageview.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
				break;

			case R.id.btn_login_login ://登录
				// Checks run in order: network, empty phone, phone format, empty password, empty
				// captcha when the captcha area is visible, then panduan. Only the first failure
				// is shown as a toast.
				boolean net = AppCtx.getInstance().getNetworkStatus();
				String strphone = phone.getText().toString().trim();
				String strpw = password.getText().toString().trim();
				String strvode = validateCode.getText().toString().trim();

				if (net) {
					if (TextUtils.isEmpty(strphone)) {//判断电话号码为空
						showShortToast(getResources().getString(R.string.login_phone_no_null));
					} else {
						// A local variable that hides the field of the same name; the field is set
						// by panduan.
						boolean phoneFlag =PhoneUtils.isMobileNO(phone.getText().toString().trim());//手机号是否合法
						if(phoneFlag==false){//手机号是否合法
							showShortToast("手机号输入有误");
						}else{
							if (TextUtils.isEmpty(strpw)) {
								showShortToast(getResources().getString(R.string.login_pwd_no_null));
							} else {
								LogUtils.w("----" + relativeLayoutCode.getVisibility() + "   0");
								if (relativeLayoutCode.getVisibility() == View.VISIBLE) {
									LogUtils.w("----::" + relativeLayoutCode.getVisibility());
									if (TextUtils.isEmpty(strvode)) {
										showShortToast(getResources().getString(R.string.login_validateCode_no_null));
										return;
									}
								}

								// Must run before the check below, because it recomputes
								// phoneChoose and codeChoose from the current input and
								// numberOfTimes.
								panduan();

								// Before each request, the captcha is replaced, so the next
								// attempt needs the new image's text. numberOfTimes is raised
								// first, so panduan asks for a captcha from the fourth click on.
								if (phoneChoose && codeChoose ) {
									numberOfTimes++;
									codeImageview.setImageBitmap(Code.getInstance().getBitmap());
									getCode =Code.getInstance().getCode();
									showDialog(getResources().getString(R.string.loading_login));
									data();
								} else {
									if (!phoneChoose) {
										showShortToast(getResources().getString(R.string.login_phone_edit_error));
									} else if (!codeChoose) {
										showShortToast(getResources().getString(R.string.login_validateCode_edit_error));
										// A wrong captcha also replaces the image, so the same
										// text cannot be tried twice.
										codeImageview.setImageBitmap(Code.getInstance().getBitmap());
										getCode =Code.getInstance().getCode();
									}
								}
							}
						}
					}
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}

				break;
			//QQ
			case R.id.login_qq_ll:
				// The from value sent by thirdLogin: "1" for QQ, "2" for WeChat, and the field
				// starts at "0".
				this.fromThrid = "1";
				plat = ShareSDK.getPlatform(this,QQ.NAME);
				// Removes the stored authorisation before asking for the user, so each click goes
				// through the platform's sign-in again. SSO is turned off before showUser.
				plat.removeAccount(true);
				plat.setPlatformActionListener(this);
				if (plat != null) {
					plat.SSOSetting(false);
					plat.showUser(null);
				}
				break;
			//微信
			case R.id.login_wechat_ll:
				this.fromThrid = "2";
				plat = ShareSDK.getPlatform(this,Wechat.NAME);
				plat.removeAccount(true);
				plat.setPlatformActionListener(this);
				if (plat != null) {
					plat.SSOSetting(false);
					plat.showUser(null);
				}


				break;
			default:
				break;
		}
	}


	/**
	 * 判断是否符合条件
	 */
	private void panduan() {
		// Sets phoneChoose from the phone format alone. The captcha is required only when
		// numberOfTimes is above 2. For example, with a count of 3 and input "ab12" against the
		// stored code "AB12", the match ignores case, so codeChoose is true; an empty input gives
		// false.
		phoneFlag =PhoneUtils.isMobileNO(phone.getText().toString().trim());//手机号是否合法
		if (phoneFlag) {
			phoneChoose = true;
		} else {
			phoneChoose = false;
		}
		if(numberOfTimes > 2){
			getCode = Code.getInstance().getCode();
			String v_code = validateCode.getText().toString().trim();
			if ( v_code == null || v_code.equals("")) {
				codeChoose = false;
			} else {
				if (!v_code.equalsIgnoreCase(getCode)) {
					codeChoose = false;
				} else {
					codeChoose = true;
				}
			}
		}else {
			codeChoose = true;
		}

	}


	/**
	 * Builds a one-button popup and shows it centred over the bottom login layout; the button is
	 * found when the layout is inflated and is wired to the popup in dialogsetListener.
	 */
	private void getPopupWindow() {
		popwindow = new CustomPopwindow(this,
				R.layout.popupwindow_public_one);
		popwindow.setEnableBack(true,
				R.id.linearLayout_popupwindow_public_one);
		popwindow.showAtLocation((View) findViewById(R.id.linearLayout_login_bottom),
				Gravity.CENTER_VERTICAL, 0, 0);
		popwindow.setpopupwindowListener(new PopupwindowCallBack() {
			@Override
			public void popupwindowFindById(View layout) {
				btnmessage = (Button) layout
						.findViewById(R.id.btn_popupwindow_public_one);
			}

			@Override
			public void onclick(View v) {
				switch (v.getId()) {
					case R.id.linearLayout_popupwindow_public_one:
						break;
					default:
						break;
				}
			}

			@Override
			public void dialogsetListener(CustomPopwindow popwindow) {
				btnmessage.setOnClickListener(popwindow);
			}

		});
	}

	private void daojishi() {
		// Starts a CountDown on the popup, with daojishi as its time, only when a popup has been
		// created.
		if (popwindow != null) {
			countDown = new CountDown(popwindow, daojishi);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The popup is dismissed after the default back handling, only if one was created.
		if (popwindow != null) {
			popwindow.setpopupwindowDismiss(R.id.linearLayout_popupwindow_public_one);
			popwindow.dismiss();
		}
	}

	/**
	 * 第三方登陆回调的方法
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		LogUtils.w("--------->onComplete 三方登陆回掉");
		// Copies the user id, avatar and nickname into fields before posting, so mHandler's
		// thirdLogin sends them.
		getThirdLoginData(platform, hashMap);
		Message msg = Message.obtain();
		msg.what = Config.SHARE_PLATE_SUCCESS;
		mHandler.sendMessage(msg);
	}

	private void getThirdLoginData(Platform platform, HashMap<String, Object> hashMap) {

		// When the callback map is null, only the user id is refreshed, and avatar and nickname
		// keep their earlier values.
		thirdLoginUserId = plat.getDb().getUserId();
		LogUtils.w("--第三方登录" + thirdLoginUserId + "," + platform.getName() + "--->" + hashMap);
		if (hashMap != null) {

			// The avatar key depends on the platform name, while the nickname key is shared by
			// both platforms.
			if("QQ".equals(platform.getName())) {
				avatar = (String) hashMap.get("figureurl_qq_2");
			}else if ("Wechat".equals(platform.getName())) {
				avatar = (String) hashMap.get("headimgurl");
			}

		  	nickname = (String) hashMap.get("nickname");
			LogUtils.w("---->三方登录的昵称"+nickname);
		}


	}

	/**
	 * 失败的回调
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		LogUtils.e("---error" + throwable.getMessage());
		// Only WeChat and QQ post a failure. Any other platform name sends no message, so no toast
		// is shown.
		if ("Wechat".equals(platform.getName())) {
			Message msg = Message.obtain();
			msg.what = Config.SHARE_PLATE_FAILED;
			msg.obj = throwable;
			msg.arg1 = 66;
			mHandler.sendMessage(msg);
		} else if ("QQ".equals(platform.getName())) {
			Message msg = Message.obtain();
			msg.what = Config.SHARE_PLATE_FAILED;
			mHandler.sendMessage(msg);
		}


	}
	//取消
	@Override
	public void onCancel(Platform platform, int i) {
		// Any cancel, whatever the platform, hides the dialog and shows the cancel toast through
		// mHandler.
		Message msg = Message.obtain();
		msg.what = Config.SHARE_PLATE_CANCEL;
		mHandler.sendMessage(msg);


	}

	//三方登陆
	public void thirdLogin() {
		// Sends the platform user id, the platform marker and the profile fields gathered in
		// getThirdLoginData. The registration id and bind_type match the password login.
		String urlThird = UrlHost.getHttpMainAddressTest()+InterfaceRoute.THREE_LOGIN;
		RequestParams params = new RequestParams();
		params.put("connect_id", thirdLoginUserId);
		params.put("from", fromThrid);
		params.put("avatar", avatar);
		params.put("nickname", nickname);
		params.put("registration_id", UserUtils.getchannelId(this));
		params.put("bind_type", 1);
		LogUtils.w("---->nickname" + nickname);
		sendThirdLogin(urlThird, params);
	}

	private void sendThirdLogin(String urlThird, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(urlThird, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoadingDialog();
				// Only status 200 is handled. The login broadcast is sent before the body is
				// parsed, so it is sent even when the server code is not a success.
				if (statusCode == 200) {
					sendLoginReceive();
					String response = new String(responseBody);
					response = response.trim();
					Gson gson = new Gson();
					// The body is parsed twice: first to read the code, then, only on success,
					// again as a RegisterModel to get the user.
					I_MutiTypesModel multiModel = gson.fromJson(response, I_MutiTypesModel.class);
					String code = multiModel.getCode();
					if (Config.RESPONSE_SUCCESS.equals(code)) {
						RegisterModel registerModel = gson.fromJson(response, RegisterModel.class);
						if (registerModel != null) {
							RoundTableUser data = registerModel.getData();
							if (data != null) {
								data.getFrom();
								UserUtils.removeUser(LoginActivity.this);
								UserUtils.saveUser(LoginActivity.this, data);
								// Uses the same ordered exit rules as handlerlogin. The success
								// toast is shown after finish has been called.
								if (from_logout == 1) {
									Intent intent = new Intent(LoginActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
									AnimationUtils.jumpActivity(LoginActivity.this);

								}  else if (is_weike_detail) {
									LogUtils.w("------------>is_weike_detail" + is_weike_detail);
									Intent intent = new Intent(LoginActivity.this,WeikeDetailActivity.class);
									intent.putExtra("is_success_fabu",true);
									setResult(RESULT_OK, intent);
									finish();
									AnimationUtils.endActivityAnim(LoginActivity.this);
								} else if("huati".equals(fromHuati)){
									LogUtils.w("----"+fromHuati);
									Intent intentForResult = new Intent(LoginActivity.this,WeikeDetailActivity.class);
									setResult(RESULT_OK, intentForResult);
									finish();
									AnimationUtils.endActivityAnim(LoginActivity.this);
								}
								else {
									finish();
									AnimationUtils.endActivityAnim(LoginActivity.this);
								}
								showShortToast(getResources().getString(R.string.login_three_success));
							}
						}
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoadingDialog();
				// Any HTTP failure hides the dialog, and the network status picks between the
				// login failure text and the network failure text.
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.login_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog before the activity is torn down, since a reply may still be
		// pending when the screen closes.
		hideLoadingDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.w("------------->");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void sendLoginReceive() {
		Intent intentReceive = new Intent();
		// Broadcasts Config.RECEIVE_LOGIN_XSPACE with no extras, so receivers learn only that a
		// login happened.
		intentReceive.setAction(Config.RECEIVE_LOGIN_XSPACE);
		sendBroadcast(intentReceive);
	}

}
