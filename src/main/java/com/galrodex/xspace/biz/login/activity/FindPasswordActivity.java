/*
 * Drives the first step of password recovery: the user enters a phone number, asks for an SMS
 * code, and submits it for server verification before moving on to the reset screen. Click
 * handling checks the input and sends asynchronous POST requests through HttpRequest. Their
 * results come back as Messages to handlerlogin, told apart by SUCCESS_CODE, SUCCESS_CODE_VELIFY
 * or HttpRequest's failure codes. A successful code request hides the request button and starts a
 * one-second Timer chain that reposts itself through a second Handler, counting codeTime down from
 * 180 and restoring the button at zero. Both back paths return to LoginActivity, and onDestroy
 * stops the timer and drops pending tick messages.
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

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.utils.ClearEditText;
import com.galrodex.xspace.biz.login.utils.CountDown;
import com.galrodex.xspace.biz.login.utils.PhoneUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.VelifyCodeModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第一步
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{
	private Button next,getCode,showCode;		//下一步 、获取验证码、倒计时按钮
	private ClearEditText phone;				//手机
	private EditText code;						//验证码
	private CustomPopwindow popwindow;		//弹出框
	private ImageView back;		//返回
	private String phoneString;	//电话
	private String codeString;		//验证码
	CountDown countDown = null;
	private Button btnmessage; 				//提示信息按钮
	private int daojishi = 2;
	/**
	 * Seconds left on the resend countdown; it drops by one per tick and is reset to 180 when it
	 * reaches zero.
	 */
	private int codeTime = 180;
	/**
	 * Holds the data string returned with a successful code request; stays empty until then.
	 */
	private String codejson = "";
	
	/**
	 * These values are passed to HttpRequest as the message what, so handlerlogin can tell which
	 * request answered.
	 */
	private static final int SUCCESS_CODE = 8001;// 成功获取验证码
	private static final int SUCCESS_CODE_VELIFY = 8002;// 效验验证码
	private CodeModel codeModel;
	private String mobilerequest;
	private String coderequest;
	private VelifyCodeModel velifyCodeModel;
	//请求返回的结果
	private Handler handlerlogin = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a response whose code equals Config.RESPONSE_SUCCESS shows the toast and starts
			// the countdown; other codes and a null model are ignored without feedback.
			if(msg.what == SUCCESS_CODE){
				codeModel = (CodeModel) msg.obj;
				if(codeModel != null){
					if (Config.RESPONSE_SUCCESS.equals(codeModel.getCode())) {
						codejson = codeModel.getData();
						showShortToast(getResources().getString(R.string.register_tishi_yanzhengma_fasong));
						startTime();
					}
				}
			}else if(msg.what == SUCCESS_CODE_VELIFY){
				hideLoadingDialog();
				velifyCodeModel = (VelifyCodeModel) msg.obj;
				if(velifyCodeModel != null){
					if (Config.RESPONSE_SUCCESS.equals(velifyCodeModel.getCode())) {
						// The phone is passed on so ResetPasswordActivity gets the number that was
						// verified; finish() before startActivity takes this screen off the back
						// stack.
						Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
						intent.putExtra("phone", phoneString);
						finish();
						startActivity(intent);
						
					}
				}
			}else if (msg.what == HttpRequest.NET_FAILURE) {

				hideLoadingDialog();

				// The toast depends on network status: if the app reports a connection, the
				// request itself failed; otherwise the device is offline.
				if (AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			} else if (msg.what == HttpRequest.DATA_FORMAT_ERROR) {

				hideLoadingDialog();
				// For DATA_FORMAT_ERROR the message text arrives in obj; an empty or null text
				// shows nothing.
				String errMsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errMsg)) {
					showShortToast(errMsg);
				}
			}
		}
	};
	
	private boolean flagPhone = false;//判断号码是否正确
	private boolean flagcode = false;//判断验证码是否正确

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ac_login_findpassword;
	}

	@Override
	protected void findViewById() {
		
		next = (Button) findViewById(R.id.btn_login_pw_next);
		phone = (ClearEditText) findViewById(R.id.editText_login_findpassword_phone);
		code = (EditText) findViewById(R.id.editText_login_findpassword_code);
		getCode = (Button) findViewById(R.id.btn_login_findpassword_huoqucode);
		showCode= (Button) findViewById(R.id.btn_login_findpassword_showcode);
		back = (ImageView) findViewById(R.id.imageView_login_findpassword_back);
	}

	@Override
	protected void initData() {
	}
	/**
	 * Sends the trimmed phone text with type 2 to request an SMS code; the parsed CodeModel comes
	 * back to handlerlogin as SUCCESS_CODE.
	 */
	private void datacode() {
		mobilerequest = phone.getText().toString().trim();
		
		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.GET_CODE;

		RequestParams params = new RequestParams();
		params.put("mobile", mobilerequest);
		params.put("type", 2);
		
		HttpRequest.sendPostRequest(params, url, CodeModel.class, handlerlogin,
				SUCCESS_CODE);// 请求
	}
	
	/**
	 * Sends the phone and the entered code so the server can check them; a successful
	 * VelifyCodeModel reply, delivered as SUCCESS_CODE_VELIFY, opens the reset screen.
	 */
	private void velifycode() {
		mobilerequest = phone.getText().toString().trim();
		coderequest = code.getText().toString().trim();

		String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.VERIFY_CODE;

		RequestParams params = new RequestParams();
		params.put("mobile", mobilerequest);
		params.put("code", coderequest);
		
		HttpRequest.sendPostRequest(params, url, VelifyCodeModel.class, handlerlogin,
				SUCCESS_CODE_VELIFY);// 请求
	}

	@Override
	protected void setListeners() {
		next.setOnClickListener(this);
		// Clicks on the code field reach onClick but have no case there, so they fall to the
		// default branch.
		code.setOnClickListener(this);
		getCode.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_login_findpassword_back:
			Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			AnimationUtils.endActivityAnim(this);
			break;
		case R.id.btn_login_findpassword_huoqucode:
			// The number is checked locally with PhoneUtils.isMobileNO before any request, so
			// empty or malformed input only shows a toast.
			phoneString = phone.getText().toString().trim();
			if(!TextUtils.isEmpty(phoneString)){
				flagPhone = PhoneUtils.isMobileNO(phoneString);
				if(flagPhone){
					datacode();
				}else{
					showShortToast(getResources().getString(R.string.register_please_corrent_phone));
				}
			}else{
				showShortToast(getResources().getString(R.string.login_phone_no_null));
			}
			
			
			break;
		// Each failed check shows its own toast and stops; velifycode runs only when the phone is
		// non-empty and passes isMobileNO and the code is non-empty.
		case R.id.btn_login_pw_next:
			codeString = code.getText().toString().trim();
			String phoneStr = next.getText().toString().trim();
			if(TextUtils.isEmpty(phoneStr)){
				showShortToast("手机号码不能为空！");
			}else{
				phoneString = phone.getText().toString().trim();
				if(TextUtils.isEmpty(phoneString)){
					showShortToast("手机号码不能为空");
				}else{
					flagPhone = PhoneUtils.isMobileNO(phoneString);
					if(!flagPhone){
						showShortToast("请输入正确的手机号码");
					}else{
						if(TextUtils.isEmpty(codeString)){
							showShortToast("验证码不能为空");
						}else{
								if(!TextUtils.isEmpty(codeString)){
									velifycode();
								}else{
									showShortToast(getResources().getString(R.string.findpassword_code));
								}
						}
					}
				}
			}
			break;
		default:
			break;
		}
		
	}

	private void panduan() {
		codeString = code.getText().toString().trim();
		if(!TextUtils.isEmpty(codeString) && !TextUtils.isEmpty(codejson)){
			if(codeString.equals(codejson)){
				flagcode = true;
			}else{
				flagcode = false;
			}
		}else{
			flagcode = false;
		}
	}

	 //弹出提示窗口
		private void getPopupWindow() {
			popwindow = new CustomPopwindow(this, R.layout.popupwindow_public_one);
			popwindow.setEnableBack(true, R.id.linearLayout_popupwindow_public_one);
			popwindow.showAtLocation(next, Gravity.CENTER_VERTICAL, 0, 0);
			popwindow.setpopupwindowListener(new PopupwindowCallBack() {
				
				@Override
				public void popupwindowFindById(View windowView) {
					
					btnmessage = (Button) windowView.findViewById(R.id.btn_popupwindow_public_one);
				}
				
				@Override
				public void onclick(View view) {
					switch (view.getId()) {
					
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
			if(popwindow != null){
				//倒计时
				countDown = new CountDown(popwindow,daojishi);
			}
		}
		private Timer timer;
		private TimerTask timerTask;
		/**
		 * Swaps the request button for the countdown label and cancels any earlier timer so only
		 * one chain runs. It then schedules one task a second later that decrements codeTime and
		 * posts the new value to handler.
		 */
		private void startTime() {
			getCode.setVisibility(View.GONE);
			showCode.setVisibility(View.VISIBLE);
			endTime();
			 timer = new Timer();
			    timerTask  = new TimerTask() {    
		            @Override    
		            public void run() {    
		                //发送消息    
		            	codeTime = codeTime - 1;
		                Message me = handler.obtainMessage();  
		                me.arg1 = codeTime;  
		                handler.sendMessage(me); 
		            }    
		   
		    }; 
		    // This schedule fires once; the countdown repeats because handler calls startTime
		    // again for every nonzero value. For example, 180 becomes 179, the label shows (179s),
		    // and a new Timer is created.
		    timer.schedule(timerTask, 1000);    
		}
		private void endTime() {
			// Guarded because timer stays null until the first successful code request.
			if (timer != null) {
				timer.cancel();
			}
		}

		private Handler handler = new Handler(){    
	        @Override    
	        public void handleMessage(Message msg) {    
	       	 
	        	// At zero the counter goes back to 180, the timer stops, and the request button
	        	// returns so a new code can be requested.
	        	if(codeTime == 0){
	        		codeTime = 180;
	        		endTime();
	        		showCode.setText("("+180+"s)" );
	        		getCode.setVisibility(View.VISIBLE);
	        		showCode.setVisibility(View.GONE);
	        	}else {
	        		startTime();
	        		showCode.setText("("+msg.arg1+"s)" );
	        }    
	        }
	    };   
	    /**
	     * Returns to LoginActivity with the same exit animation as the back icon in onClick.
	     */
	    public void onBackPressed() {
	    	super.onBackPressed();
	    	Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
            startActivity(intent);
	    	finish();
	    	AnimationUtils.endActivityAnim(this);
	    }
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	hideLoadingDialog();
	    	endTime();
	    	// Removing queued messages stops a tick that was posted just before endTime from
	    	// updating views or restarting the timer after destruction.
	    	handler.removeCallbacksAndMessages(null);
	    }
		
}
