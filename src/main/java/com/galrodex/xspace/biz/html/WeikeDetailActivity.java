/*
 * Shows a topic, salon or weike detail page as an H5 page in a WebView, with native controls
 * overlaid for sharing, reporting, collecting, editing a topic and a live video player. Setup
 * reads the intent extras and wires the views. initData then posts a detail request for share and
 * collect data, and loads the page URL built from type, user id and content_id. The page calls
 * back through InJavaScript, whose methods post onto the main-thread handler to start activities,
 * change orientation or start and stop the player, and native code answers by loading javascript:
 * URLs. The visibility of zhibo_controll_size_rl works as the shared "stream active" flag that
 * pause, resume, rotation, liveVideo and teardown all read.
 */
package com.galrodex.xspace.biz.html;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bf.cloud.android.playutils.LivePlayer;
import bf.cloud.hybrid.BFMediaPlayerControllerLive;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.detail.CommentEditActivity;
import com.galrodex.xspace.biz.detail.TopicEditActivity;
import com.galrodex.xspace.biz.detail.TopicJoinActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.person.activity.OtherUserMessageActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ClipboardUtils;
import com.galrodex.xspace.common.utils.DimensUtils;
import com.galrodex.xspace.common.utils.SystemUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.WebViewUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
import com.galrodex.xspace.common.widget.ReportPopwindow;
import com.galrodex.xspace.common.widget.SharePopwindow;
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

import java.lang.reflect.Field;
import java.util.HashMap;

public class WeikeDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, BFMediaPlayerControllerLive.InterNotificationDelete {
	/**
	 * The single page view; detailDestroy detaches it from mContentView and destroys it, so it
	 * must not be used after onDestroy.
	 */
	private WebView detail_wv;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; InJavaScript uses
	 * it to move calls that arrive from page script onto the UI thread.
	 */
	private Handler handler = new Handler();
	private int isWeike;//0是微课，1是收藏
	private String  type;
	private boolean is_video=false;
	/**
	 * True only when the intent type is "3"; editComment passes it unchanged to
	 * CommentEditActivity.
	 */
	private boolean type_is_edit_comment=false;
	private String content_id;
	private ImageView weike_detail_share,weike_detail_report,detail_title_bar_back
	,detail_collect_iv,detail_edit_topic;
	private RelativeLayout weike_detail_titlebar;
	
	private UpdateDialog noLoginCollectDialog;
	private SharePopwindow sharePopwindow;
	private ReportPopwindow reportPopwindow;
	private ProgressBar weike_detail_progress;
	/**
	 * Written from the detail response and flipped by addCollected after a successful request;
	 * values other than "0" and "1" leave the icon unchanged.
	 */
	private String is_collect;//收藏的状态 1是已经收藏 ，0是没有收藏
	/**
	 * Both bitmaps are decoded once in findViewById and reused each time the collect icon is
	 * switched.
	 */
	private Bitmap selectedBitmap;
	private Bitmap unselectedBitmap;
	/**
	 * logo, shareDescription, shareTitle and shareUrl are filled only by getWebView's response and
	 * read by showShare and the copy-link action; they stay null until that response arrives.
	 */
	private String logo;
	private String shareDescription;
	private String shareTitle;
	private String shareUrl;
	/**
	 * The page address last built; isDetailHost compares link hosts against it, and
	 * onActivityResult only refreshes the page when it is set.
	 */
	private String urlHtml;
	private TextView detail_content_bottom;
	
	/**
	 * Request code shared by topic edit, topic join, comment edit and the login started from
	 * invTopic; onActivityResult handles an OK result for all of them in the same branch.
	 */
	private static int REQUEST_JOIN_AC=888;
	private LoginReceiver loginReceiver;
	/**
	 * Author id from the intent; when it equals the logged-in user id, the edit button replaces
	 * the collect button.
	 */
	private String other_userId;
	
	private WebChromeClient.CustomViewCallback mCustomViewCallback;   
    
    private FrameLayout main_content,target_view,mContentView;  
    private FrameLayout mTargetView;  
    private MyChromeClient mClient;
    private View mCustomView;
    private GestureDetector mGestureDetector;
    //直播视频
    private String url="";
    private BFMediaPlayerControllerLive zhibo_videoview;
    private LivePlayer mLivePlayer;
    private RelativeLayout zhibo_controll_rl,zhibo_controll_size_rl,zhibo_video_delete_bg_rl;
  
    
    private ImageView quanping_iv,xiaoping_iv,zhibo_video_delete_iv;//全屏
    /**
     * Captured once in findViewById; landscape layout params use them swapped.
     */
    private int screenHeight,screenWidth;
	
	public static int UP_NO_LOGIN=999;
	private String mToken="";
	private boolean isDown=false;
	
	/**
	 * 获取屏幕的大小
	 */
	private void getScreenSize() {
		// Sizes are in pixels for the orientation current at setup; when that is portrait,
		// screenWidth is the short side, which the swapped landscape layout params rely on.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight=display.getHeight();
		screenWidth=display.getWidth();
 	}
	
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout bar) {
		return false;
	}
	
	@Override
	protected int getContentViewId() {
		changeStatusColor = false;
		return R.layout.activity_weike_detail;
	}
	
	@Override
	protected void findViewById() {
		weike_detail_titlebar=(RelativeLayout) findViewById(R.id.weike_detail_titlebar);
		
		zhibo_videoview=(BFMediaPlayerControllerLive) findViewById(R.id.zhibo_videoview);
		// The controller owns the player; low latency and manual screen switching are set here,
		// before setDataSource and any start call.
		mLivePlayer=(LivePlayer) zhibo_videoview.getPlayer();
		mLivePlayer.setLowLatency(true); //流畅地直播播放
		zhibo_videoview.setAutoChangeScreen(false); //窗口手动放大、全屏，默认关闭（false)
		// Registers this activity for the controller's delete callback, which arrives in
		// deleteLive.
		zhibo_videoview.addListener(this); //设置监听器
		
		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.activity_detail_collected_selected);
		unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.activity_detail_collected);
		
		// isWeike 1 only changes the bottom text below; other values keep the layout default.
		isWeike = getIntent().getIntExtra("isWeike", 0);
		type = getIntent().getStringExtra("type");
		is_video = getIntent().getBooleanExtra("is_video", false);
		other_userId = getIntent().getStringExtra("other_userId");
		url = getIntent().getStringExtra("video");
		LogUtils.w("--->直播的url"+url+",other_userId"+other_userId);
		if(!TextUtils.isEmpty(url)) {
			// Only sets the source; playback starts later, from liveVideo or from onResume when
			// the player container is visible.
			mLivePlayer.setDataSource(url); //重新修改视频数据源
		}
	
		if("3".equals(type)) {
			type_is_edit_comment=true;
		}
		// content_id is sent to the detail and collect requests and appended to the page URL; a
		// null id is skipped in the requests but still concatenated into the URL.
		content_id = getIntent().getStringExtra("content_id");
		
		weike_detail_share=(ImageView) findViewById(R.id.weike_detail_share);
		weike_detail_report=(ImageView) findViewById(R.id.weike_detail_report);
		detail_title_bar_back=(ImageView) findViewById(R.id.detail_title_bar_back);
		detail_collect_iv=(ImageView) findViewById(R.id.detail_collect_iv);
		detail_edit_topic=(ImageView) findViewById(R.id.detail_edit_topic);
		detail_content_bottom = (TextView) findViewById(R.id.detail_content_bottom);
		weike_detail_progress=(ProgressBar) findViewById(R.id.weike_detail_progress);
		detail_wv = (WebView) findViewById(R.id.detail_wv);
		mContentView = (FrameLayout) findViewById(R.id.main_content);
		mTargetView = (FrameLayout) findViewById(R.id.target_view);
		
		zhibo_controll_rl=(RelativeLayout) findViewById(R.id.zhibo_controll_rl);
		zhibo_controll_size_rl=(RelativeLayout) findViewById(R.id.zhibo_controll_size_rl);
		zhibo_video_delete_bg_rl=(RelativeLayout) findViewById(R.id.zhibo_video_delete_bg_rl);
		
		quanping_iv=(ImageView) findViewById(R.id.quanping_iv);
		xiaoping_iv=(ImageView) findViewById(R.id.xiaoping_iv);
		zhibo_video_delete_iv = (ImageView) findViewById(R.id.zhibo_video_delete_iv);
		// Must run after detail_wv is looked up, because it installs the bridge and clients on
		// that view.
		settingWebView();
		
		//收藏
		if(isWeike==1) {
			detail_content_bottom.setText(getResources().getString(R.string.detail_add_collect));
		}
		//发表话题的编辑
		if("1".equals(type)&&!TextUtils.isEmpty(other_userId)&&!TextUtils.isEmpty(UserUtils.getUserId(this))) {
			LogUtils.w("----->发表话题的用户id"+other_userId+",自己id"+UserUtils.getUserId(this));
			if(UserUtils.getUserId(this).equals(other_userId)) {
				detail_edit_topic.setVisibility(View.VISIBLE);
				detail_collect_iv.setVisibility(View.INVISIBLE);
			}
		}
		getScreenSize();
    
		LogUtils.w("-------->type"+type+",content_id"+content_id);
    }
	
	/**
	 * 初始化视频
	 */
	private void initVideo() {
		//直播视频
        if(!TextUtils.isEmpty(url)) {
        	mLivePlayer.setDataSource(url); //重新修改视频数据源
        }
        
	}
	private void settingWebView() {
		// JavaScript and DOM storage are turned on and zoom is off; the bridge is registered under
		// HtmlConfig.INJAVASCRIPT_BIEMING, which is the name page script uses to reach
		// InJavaScript.
		WebSettings webSettings = detail_wv.getSettings();
		webSettings.setUseWideViewPort(false); 
		detail_wv.addJavascriptInterface(
				new InJavaScript(),
				 HtmlConfig.INJAVASCRIPT_BIEMING); 
		webSettings.setLoadWithOverviewMode(true);//让webview读取页面，然后缩放至全屏显示.
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);  
		webSettings.setJavaScriptEnabled(true);// 让JavaScript可用
		WebViewUtils.enablecrossdomainWebView(detail_wv);
		
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		detail_wv.setWebChromeClient(new MyChromeClient()); 
		    

		// Link routing: a link on the page's own host with http or https stays in this WebView,
		// and anything else is handed to ACTION_VIEW.
		detail_wv.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                if (isDetailHost(url)) {
                    view.loadUrl(url);  
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WeikeDetailActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.w("---->no activity for url" + url);
                    }
                }
                // Returning true means the client has handled every link itself, whichever branch
                // ran.
                return true;  
            }  
            @Override  
            public void onPageFinished(WebView view, String url) {  
                super.onPageFinished(view, url);
            }
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);  
            }  
          
              
        });
		
	}
	
	private boolean isDetailHost(String target) {
		if (TextUtils.isEmpty(target) || TextUtils.isEmpty(urlHtml)) {
			return false;
		}
		String host = Uri.parse(urlHtml).getHost();
		Uri uri = Uri.parse(target);
		String scheme = uri.getScheme();
		return host != null && host.equalsIgnoreCase(uri.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}
	
	@Override
	protected void initData() {
		// The dialog shown here is hidden by the page's completeLoading call or by a failed detail
		// request; a successful detail response does not hide it.
		showDialog(getResources().getString(R.string.loading));
		
		// The detail request runs alongside the page load, and its results only fill the share
		// fields and the collect icon.
		getWebView();
		// The URL depends on type; e.g. type "2", user id "7" and content_id "15" give
		// GET_SALON_DETAIL + "user=7&id=15". Type "3" picks the image-text or video page by
		// is_video, and any other type leaves urlHtml unchanged.
		if ("1".equals(type)) {
			urlHtml=HtmlConfig.GET_TOPIC_DETAIL + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
		} else if ("2".equals(type)) {
			urlHtml=HtmlConfig.GET_SALON_DETAIL + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
		} else if ("3".equals(type)) {
			if(!is_video)//微课图文
	    	{
				urlHtml=HtmlConfig.WEIKE_IMAGE_TEXT + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
				
	    	} else//微课视频
	    	{
	    		urlHtml=HtmlConfig.GET_WEIKE_DETAIL + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
	    	}
		}
		detail_wv.loadUrl(urlHtml);
		LogUtils.w("------h5"+urlHtml);
	}
	
	/**
	 * 请求详情  取出收藏状态和分享信息
	 */
	private void getWebView() {
		
		// Posts user_id, plus type and id when present, to LIST_DETAIL; the response carries the
		// collect state and share data, not the page itself.
		String url=UrlHost.getHttpMainAddressTest() + InterfaceRoute.LIST_DETAIL;
		
		RequestParams rp=new RequestParams();
		rp.put("user_id", UserUtils.getUserId(this));
		if(!TextUtils.isEmpty(type)) {
			rp.put("type", type);
		}
		if(!TextUtils.isEmpty(content_id)) {
			rp.put("id", content_id);
		}
		HttpRequest.sendPostRequest(rp, url, ListDetailModel.class, new HttpResponseCallBack<ListDetailModel>() {

			@Override
			public void onSuccess(ListDetailModel t) {
				ListDetailJsonModel data = t.getData();
				// A null data block keeps the earlier share and collect values; an empty
				// is_collect also keeps the earlier state and icon.
				if (data != null) {
					String is_collected=data.getIs_collect();
					logo = data.getLogo();
					shareUrl = data.getShare_url();
					shareDescription = data.getDescription();
					shareTitle = data.getTitle();
					if(!TextUtils.isEmpty(is_collected)) {
						is_collect=is_collected;
						LogUtils.w("---->是否收藏"+is_collect);
						if("1".equals(is_collect)) {
							detail_collect_iv.setImageBitmap(selectedBitmap);
						} else if("0".equals(is_collect)) {
							detail_collect_iv.setImageBitmap(unselectedBitmap);
						}
					}
				}
			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel t) {
				// Both failure paths hide the loading dialog. This one toasts the server message
				// when there is one; onFailed picks the loading or network message from the
				// current network status.
				hideLoadingDialog();
				if(!TextUtils.isEmpty(t.getMsg())) {
					showShortToast(t.getMsg());
				}
			}

			@Override
			public void onFailed(Throwable error) {
				hideLoadingDialog();
				if(AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}
		});
	}
	
	@Override
	protected void setListeners() {
		weike_detail_share.setOnClickListener(this);
		weike_detail_report.setOnClickListener(this);
		detail_title_bar_back.setOnClickListener(this);
		detail_collect_iv.setOnClickListener(this);
		detail_edit_topic.setOnClickListener(this);
    	quanping_iv.setOnClickListener(this);
    	xiaoping_iv.setOnClickListener(this);
    	zhibo_video_delete_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weike_detail_share://分享
			initSharePopwindow();
			break;
			
		case R.id.weike_detail_report://举报的
			initReportPopwindow();
			break;
			
		case R.id.detail_title_bar_back://返回
			ActivityUtils.backActivity(this);
			break;
			
		case R.id.detail_collect_iv://点击收藏
			// Needs a login; collectHandler either shows the login prompt or sends the toggle
			// request.
			collectHandler();
			break;
			
		case R.id.detail_edit_topic://编辑话题
			Intent intent=new Intent(WeikeDetailActivity.this, TopicEditActivity.class);
			LogUtils.w("--->话题id"+content_id);
			intent.putExtra("topic_id", content_id);
			// Uses REQUEST_JOIN_AC, so an OK result reporting is_success_fabu refreshes the page
			// through GET_DETAILS.
			startActivityForResult(intent, REQUEST_JOIN_AC);
			AnimationUtils.jumpActivity(WeikeDetailActivity.this);
			break;
		case R.id.quanping_iv://全屏
			// Forces landscape and sizes the player box screenHeight wide by screenWidth tall;
			// e.g. with 1080x1920 taken in portrait, the box becomes 1920 by 1080. The
			// delete-button background is hidden in this mode.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏  
			FrameLayout.LayoutParams layoutParamfullscreen = new FrameLayout.LayoutParams(
					screenHeight,screenWidth);
			zhibo_controll_size_rl.setLayoutParams(layoutParamfullscreen);
			xiaoping_iv.setVisibility(View.VISIBLE);
			quanping_iv.setVisibility(View.GONE);
			zhibo_video_delete_bg_rl.setVisibility(View.GONE);
			break;
		case R.id.xiaoping_iv://小屏
			// Back to portrait at full width and a 200 dp height, the same size
			// onConfigurationChanged applies when rotating to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
			
			FrameLayout.LayoutParams layoutParamsmallscreen = new FrameLayout.LayoutParams(
					screenWidth,DimensUtils.dp2px(200,this));
			zhibo_controll_size_rl.setLayoutParams(layoutParamsmallscreen);
			
			xiaoping_iv.setVisibility(View.GONE);
			quanping_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.zhibo_video_delete_iv://关闭
			// Hides the container and stops the player, so later pause, resume and rotation leave
			// the player alone.
			stopVideo();
			break;
			
		}
	}
	
	/**
	 * 处理用户点击收藏
	 */
	private void collectHandler() {
		// Login is read from the stored user id; an empty id means logged out.
		if (TextUtils.isEmpty(UserUtils.getUserId(this))) {
			// The dialog is built once and reused; its submit button opens LoginActivity with
			// request code 4, and onActivityResult uses that result to refresh the collect and
			// edit buttons.
			if (noLoginCollectDialog == null) {
				noLoginCollectDialog = new UpdateDialog(WeikeDetailActivity.this, R.style.MyDialog, new CallBackDialog() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.setting_checkupdate_cancel:
							noLoginCollectDialog.dismiss();
							break;
						case R.id.setting_checkupdate_submit:
							noLoginCollectDialog.dismiss();
							
							//跳转登录 返回后刷新收藏或编辑的显示
							Intent intent = new Intent(WeikeDetailActivity.this, LoginActivity.class);
							intent.putExtra("woshihuati","huati");
							startActivityForResult(intent, 4);
							AnimationUtils.jumpActivity(WeikeDetailActivity.this);
							break;

						default:
							break;
						}
					}
				});
				noLoginCollectDialog.setTitle("请先登录后收藏");
			}
			noLoginCollectDialog.show();
		} else {
			addCollected();
		}
	}
	public void addCollected() {
		// The endpoint follows the current state: "0" posts to ADD_COLLECT and "1" to
		// DELETE_COLLECT. The request carries user_id, plus type and content_id when present.
		String url="";
		if(!TextUtils.isEmpty(is_collect)) {
		if("0".equals(is_collect)) {
			url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.ADD_COLLECT;
		} else if("1".equals(is_collect)) {
			url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.DELETE_COLLECT;
		}
	}
		
		LogUtils.w("---->url"+url+",is_collect"+is_collect);
		RequestParams rp=new RequestParams();
		rp.put("user_id", UserUtils.getUserId(this));
		if(!TextUtils.isEmpty(type)) {
			rp.put("type", type);
		}
		if(!TextUtils.isEmpty(content_id)) {
			rp.put("content_id", content_id);
		}
		
		HttpRequest.sendPostRequest(rp, url, I_MutiTypesModel.class, new HttpResponseCallBack<I_MutiTypesModel>() {

			@Override
			public void onSuccess(I_MutiTypesModel t) {
				// The state is flipped only after the server answers, and the page's own collect
				// display is switched through COLLECT_ARTICLE or UNCOLLECT_ARTICLE, so the native
				// icon and the page stay in step.
				if("0".equals(is_collect)) {
					is_collect="1";
					detail_collect_iv.setImageBitmap(selectedBitmap);
					//修改h5的收藏
					detail_wv.loadUrl("javascript:"+HtmlConfig.COLLECT_ARTICLE+"()");
				} else if("1".equals(is_collect)) {
					is_collect="0";
					detail_collect_iv.setImageBitmap(unselectedBitmap);
					//修改h5的收藏
					detail_wv.loadUrl("javascript:"+HtmlConfig.UNCOLLECT_ARTICLE+"()");
				}
				if(!TextUtils.isEmpty(t.getMsg())) {
					showShortToast(t.getMsg());
				}
			}

			@Override
			public void onDataFormatFail(I_MutiTypesModel t) {
				// On failure only a toast is shown; is_collect and the icon keep their values, so
				// tapping again sends the same request.
				if(!TextUtils.isEmpty(t.getMsg())) {
					showShortToast(t.getMsg());
				}
			}

			@Override
			public void onFailed(Throwable error) {
				if(AppCtx.getInstance().getNetworkStatus()) {
					showShortToast(getResources().getString(R.string.loading_failed));
				} else {
					showShortToast(getResources().getString(R.string.net_failed));
				}
			}
		});
		
	}
	
	
	/**
	 * 分享弹窗
	 */
	private void initSharePopwindow() {
		// The popup is built once; each platform entry shares and then dismisses it, and the copy
		// entry puts shareUrl on the clipboard.
		if (sharePopwindow == null) {
			sharePopwindow = new SharePopwindow(this, new CallBackDialog() {
				
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					//微信好友分享
					case R.id.share_weixin_friend_ll:
						/**
						 *  showShare 第一个参数是平台的标识，如在Facebook平台上分享，
						 * 就传递Facebook.NAME常量 第二个参数：1为网页分享 第三个参数：1为分享文本后附加链接
						 */
						showShare(Wechat.NAME, 1, 0);
						sharePopwindow.dismiss();
						break;
					//微信朋友圈分享
					case R.id.share_pengyouquan_ll:
						// Both Wechat targets pass 1 as the second argument, so showShare marks
						// the share as a web page.
						showShare(WechatMoments.NAME, 1, 0);
						sharePopwindow.dismiss();
						break;
						//新浪微博分享
					case R.id.share_sina_ll:
						// Weibo and mail pass 1 as the third argument, so showShare appends the
						// link to the text.
						showShare(SinaWeibo.NAME, 0, 1);
						sharePopwindow.dismiss();
						break;
						//QQ空间分享
					case R.id.share_qq_zone_ll:
						showShare(QZone.NAME, 0, 0);
						sharePopwindow.dismiss();
						break;
						//邮件
					case R.id.share_mail_ll:
						showShare(Email.NAME, 0, 1);
						sharePopwindow.dismiss();
						break;
						//复制链接
					case R.id.share_copy_ll:
						// Copies whatever shareUrl holds at tap time, which is null before the
						// detail response arrives.
						ClipboardUtils.copy(shareUrl, WeikeDetailActivity.this);
						showShortToast("已成功复制");
						sharePopwindow.dismiss();
						break;
					case R.id.share_cancel:
						sharePopwindow.dismiss();
						break;
					
					default:
						break;
					}
				}
			});
		}
		// Anchored to the title bar view with bottom gravity, for both this popup and the report
		// popup.
		sharePopwindow.showAtLocation((View) findViewById(R.id.weike_detail_titlebar), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 举报弹窗
	 */
	private void initReportPopwindow() {
		if (reportPopwindow == null) {
			reportPopwindow = new ReportPopwindow(this, new CallBackDialog() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.report_xujiaxinxi:
						showShortToast("虚假信息");
						break;
					case R.id.report_other:
						showShortToast("其他");
						break;
					case R.id.report_cancel:
						showShortToast("取消");
						break;

					default:
						break;
					}
				}
			});
		}
		reportPopwindow.showAtLocation((View) findViewById(R.id.weike_detail_titlebar), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * name is a platform NAME constant. image 1 sets SHARE_WEBPAGE; otherwise no share type is set
	 * here. A non-zero isWeiBo appends the link, so description "Hi" with link L gives the text
	 * "Hi L". An empty title, logo or description is not set at all. Results come back through
	 * onComplete, onError or onCancel.
	 */
	private void showShare(String name, int image,int isWeiBo) {
		
		String urlShare = shareUrl;                   //分享的链接

		ShareSDK.initSDK(this);                      //初始化ShareSDK
		Platform.ShareParams sp = new Platform.ShareParams();
		Platform platform= ShareSDK.getPlatform(name);
		
		//解决授权问题的
		platform.removeAccount(true);
		
		platform.setPlatformActionListener(WeikeDetailActivity.this);         //设置分享事件回调
		
		if(!TextUtils.isEmpty(shareTitle)) {
			sp.setTitle(shareTitle);                     //分享标题
		}
		if(!TextUtils.isEmpty(logo)) {
			sp.setImageUrl(logo);                         //分享的图片地址
		}
		sp.setTitleUrl(urlShare);                      //标题的链接
		if(isWeiBo==0) {
			if(!TextUtils.isEmpty(shareDescription)) {
				sp.setText(shareDescription);               //分享内容
			}
			
		} else {
			if(!TextUtils.isEmpty(shareDescription)) {
				sp.setText(shareDescription+" "+urlShare); 
			}
			
		}
		sp.setUrl(urlShare);                          //分享的链接
		if (image == 1) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}
		
		// Goes through the platform looked up above, with this activity as its listener, so the
		// result reaches the callbacks below.
		platform.share(sp);
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Share results become messages for mHandler, so the toasts are shown on the thread that
		// created it.
		Message msg = new Message();
		msg.what = Config.SHARE_PLATE_SUCCESS;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		LogUtils.e("----分享失败"+throwable.getMessage());
		Message msg = new Message();
		msg.what = Config.SHARE_PLATE_FAILED;
		// The throwable rides in msg.obj so mHandler can tell a missing client apart from other
		// failures.
		msg.obj = throwable;
		mHandler.sendMessage(msg);//微信没安装会调这里
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = Config.SHARE_PLATE_CANCEL;
		mHandler.sendMessage(msg);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == Config.SHARE_PLATE_SUCCESS){
				showShortToast(getResources().getString(R.string.share_success));
			} else if (msg.what == Config.SHARE_PLATE_CANCEL){
				showShortToast(getResources().getString(R.string.share_cancel));
			} else if (msg.what == Config.SHARE_PLATE_FAILED){
				// Matches on the simple class name, so the exception class itself is never
				// referenced; any other error gets the generic failure toast.
				if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
					showShortToast(getResources().getString(R.string.wechat_client_inavailable));
				}else{
					showShortToast(getResources().getString(R.string.share_failed));
				}
			}
		}
	};
	
	private void loadingUrlWeb(WebView web,String url) {
		web.loadUrl(url);
	}
	
	/**
	 * 返回事件  横屏时先退出全屏
	 */
	@Override
	public void onBackPressed() {
		// In landscape, back only leaves full screen: the page is told through EXIT_FULLSCREEN and
		// portrait is forced. A second back, now in portrait, closes the activity.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {//横屏
			LogUtils.w("---->竖屏");
			detail_wv.loadUrl("javascript:"+HtmlConfig.EXIT_FULLSCREEN+"()");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		} else {
			
			ActivityUtils.backActivity(WeikeDetailActivity.this);
		}
			
	}

	@Override
	protected void onDestroy() {
		// The WebView and player are released before the base class's own onDestroy runs.
		detailDestroy();
		super.onDestroy();
	}
	/**
	 * Clears a static sConfigCallback field inside the WebView classes by reflection. Below API 16
	 * the path runs through mWebViewCore and mBrowserFrame; otherwise it goes through
	 * android.webkit.BrowserFrame. A missing class or field is ignored without a message.
	 */
	public void releaseAllWebViewCallback() {  
        if (Build.VERSION.SDK_INT < 16) {  
            try {  
                Field field = WebView.class.getDeclaredField("mWebViewCore");  
                field = field.getType().getDeclaredField("mBrowserFrame");  
                field = field.getType().getDeclaredField("sConfigCallback");  
                field.setAccessible(true);  
                // The field is static, so set is called with a null receiver.
                field.set(null, null);  
            } catch (NoSuchFieldException e) {  
            } catch (IllegalAccessException e) {  
            }  
        } else {  
            try {  
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");  
                Field field = sConfigCallback.getDeclaredField("sConfigCallback");  
                if (field != null) {  
                    field.setAccessible(true);  
                    field.set(null, null);  
                }  
  
            } catch (NoSuchFieldException e) {  
            } catch (ClassNotFoundException e) {  
            } catch (IllegalAccessException e) {  
            }  
        }  
          
    }  
	 /**
	  * True only between a reflective WebView onPause and the matching onResume, so onResume
	  * resumes only a WebView this activity paused.
	  */
	 private boolean isOnPause;     
	 
	 //当需要页面暂停但是页面还在运行的时候进行调用  
	    @Override  
	    protected void onPause() {  
	        super.onPause();  
	        try {  
	            if (detail_wv != null) {  
	                // Calls WebView.onPause by reflection; if that throws, the trace is printed
	                // and isOnPause stays false.
	                detail_wv.getClass().getMethod("onPause").invoke(detail_wv, (Object[])null);  
	                isOnPause = true;  
	            } 
	             
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } 
	    	// The player is stopped only when its container is visible, meaning a stream was
	    	// started and not yet closed.
	    	if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.VISIBLE) {
	    		mLivePlayer.stop();
	    	}
	    	
	    }  
	    /**
		 * 再次加载暂停的视频
		 */
	    @Override  
	    protected void onResume() { 
	        super.onResume();  
	        try {  
	            if (isOnPause) {  
	                if (detail_wv != null) {  
	                    detail_wv.getClass().getMethod("onResume").invoke(detail_wv, (Object[])null); 
	                } 
	                isOnPause = false;  
	            }  
	      
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }
	        // The same visibility check restarts the stream, using the source already set.
	        if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.VISIBLE) {
        		mLivePlayer.start();
        	}
	    }  
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Covers every OK result on REQUEST_JOIN_AC. The page is refreshed in place only when
			// the callee reported is_success_fabu true and a page URL exists.
			if(requestCode == REQUEST_JOIN_AC && resultCode == RESULT_OK ) {
				boolean is_success_fabu=false;
				if(data!=null) {
					is_success_fabu = data.getBooleanExtra("is_success_fabu", false);
					LogUtils.w("---发布是否成功"+is_success_fabu);
				}
				if (!TextUtils.isEmpty(urlHtml)) {
					if (detail_wv != null) {
						//发布成功之后刷新页面
						LogUtils.w("---->reload"+is_success_fabu);
						if(is_success_fabu) {
							// Calls the page's GET_DETAILS function with the user id as a bare
							// argument instead of reloading urlHtml.
							detail_wv.loadUrl("javascript:"+HtmlConfig.GET_DETAILS+"("+ UserUtils.getUserId(this)+")");
						}
					}
				}
			}
			//登录回来 编辑或者收藏隐藏和展示
			 if(resultCode==RESULT_OK&&requestCode==4) {
				String uerId=UserUtils.getUserId(this);
				LogUtils.w("----uerId:  "+uerId);
				LogUtils.w("----intentId:  "+other_userId);
				if(!TextUtils.isEmpty(other_userId)) {
					if(!TextUtils.isEmpty(uerId)) {
						if(other_userId.equals(uerId)) {
							LogUtils.w("----执行  编辑出来 ");
							detail_collect_iv.setVisibility(View.INVISIBLE);
							detail_edit_topic.setVisibility(View.VISIBLE);
						} else {
							LogUtils.w("----收藏出来 ");
							//重新请求网络看看是否收藏
							getWebView();
							detail_collect_iv.setVisibility(View.VISIBLE);
							detail_edit_topic.setVisibility(View.INVISIBLE);
						}
					} 
				} else {
					if(!TextUtils.isEmpty(uerId)) {
						LogUtils.w("----收藏出来 ");
						//重新请求网络看看是否收藏
						getWebView();
						detail_collect_iv.setVisibility(View.VISIBLE);
						detail_edit_topic.setVisibility(View.INVISIBLE);
					}
				}
			
				
			}
		 }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.w("---->方向变化了");
			// Landscape hides the title bar and enters full screen through SystemUtils, and
			// resizes a visible player to screenHeight by screenWidth; portrait reverses both
			// steps and uses full width by 200 dp.
			if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {//横屏
				LogUtils.w("---->横屏了");
				weike_detail_titlebar.setVisibility(View.GONE);
				SystemUtils.full(WeikeDetailActivity.this, true);
				
				if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.VISIBLE) {//显示直播
					LogUtils.w("--->全屏 改变大小");
					FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
					screenHeight,screenWidth);
					zhibo_controll_size_rl.setLayoutParams(layoutParam);
				}
				
			} else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
				LogUtils.w("---->竖屏");
				weike_detail_titlebar.setVisibility(View.VISIBLE);
				
				
				SystemUtils.full(WeikeDetailActivity.this, false);
				if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.VISIBLE) {//显示直播
					 LogUtils.w("--->xiaoping  改变大小");
				    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(screenWidth,DimensUtils.dp2px(200,this));
					zhibo_controll_size_rl.setLayoutParams(layoutParam);
				}
			}
		
	}
	
	/**
	 * Hiding the container is what pause, resume, rotation and liveVideo read as stopped;
	 * liveVideo can start a new stream only after this.
	 */
	public void stopVideo() {
		zhibo_controll_size_rl.setVisibility(View.GONE);
		if(mLivePlayer!=null) {
			mLivePlayer.stop();
		}
	}
	
	/**
	 * Order of teardown: dismiss the popups, stop the player, finalize the video view, clear the
	 * static WebView callback, and finally destroy the WebView.
	 */
	public void detailDestroy() {
		if(noLoginCollectDialog!=null) {
			noLoginCollectDialog.dismiss();
		}
		if(sharePopwindow!=null) {
			sharePopwindow.dismiss();
		}
		
		if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.VISIBLE)  {
			zhibo_controll_size_rl.setVisibility(View.GONE);
		}
		
		//释放视频资源
		if(mLivePlayer!=null) {
			mLivePlayer.stop();
		}
		
		try {
			// finalize is declared to throw Throwable, so the call needs a catch of Throwable.
			zhibo_videoview.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		hideLoadingDialog();
		releaseAllWebViewCallback();
		detail_wv.setVisibility(View.GONE);
		// The WebView is removed from mContentView and emptied before destroy, so it is no longer
		// in the layout when it is destroyed.
		mContentView.removeView(detail_wv);
		detail_wv.removeAllViews();
		detail_wv.destroy();
	}
	
	/**
	 * Object exposed to page script. The WebView calls these methods off the UI thread, so each
	 * body is posted to handler before it touches views or starts activities.
	 */
	final class InJavaScript {
		
		/**
		 * 把userId传给js方法
		 * @param methodName   js方法名
		 */
		@JavascriptInterface
		public void getUserData(final String methodName) {
			// Answers by calling the named page function with the user id as a bare argument; e.g.
			// methodName "f" and id 42 load "javascript:f(42)".
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("---html方法名"+methodName);
					if(detail_wv!=null) {
						detail_wv.loadUrl("javascript:"+methodName+"("+ UserUtils.getUserId(WeikeDetailActivity.this)+")");
					}
				}
			});
		}
		
		/**
		 * 点击参与参与议题
		 * @param type
		 * @param id
		 * @param msg
		 * @param pid
		 */
		@JavascriptInterface
		public void invTopic(final String type, final String id, final String msg, final String pid) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("--->参与type"+type+",id"+id);
					// A logged-out user goes to login with REQUEST_JOIN_AC, so its OK result
					// passes through the refresh branch of onActivityResult. A logged-in user goes
					// to TopicJoinActivity with the four page values.
					if (TextUtils.isEmpty(UserUtils.getUserId(WeikeDetailActivity.this))) {
						Intent intent = new Intent(WeikeDetailActivity.this, LoginActivity.class);
						intent.putExtra("is_weike_detail",true);
						startActivityForResult(intent,REQUEST_JOIN_AC);
					} else {
						Intent intent = new Intent(WeikeDetailActivity.this, TopicJoinActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("id", id);
						intent.putExtra("msg", msg);
						intent.putExtra("pid", pid);
						startActivityForResult(intent, REQUEST_JOIN_AC);
					}
				}
			});
		}

		@JavascriptInterface
		public void invWeike(final String type, final String weike_id, final String title) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("--->Weike"+weike_id+",type"+type+",title"+title);
					// Same flow as invTopic, except that login starts without a result and pid is
					// fixed at "0" because the reply targets the weike itself.
					if (TextUtils.isEmpty(UserUtils.getUserId(WeikeDetailActivity.this))) {
						Intent intent = new Intent(WeikeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WeikeDetailActivity.this, TopicJoinActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("id", weike_id);
						intent.putExtra("msg", title);
						intent.putExtra("pid", "0");
						startActivityForResult(intent, REQUEST_JOIN_AC);
					}
				}
			});
		}
		
		/**
		 * 评论编辑
		 * @param topic_id
		 * @param comment_id
		 * @param type
		 */
		@JavascriptInterface
		public void editComment(final String topic_id, final String comment_id, final String type) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("---->editComment,topic_id"+topic_id+",comment_id"+comment_id+",type"+type+",type_is_edit_comment"+type_is_edit_comment);
					// Always opens the editor without a login check, sending the activity-level
					// type_is_edit_comment alongside the page's own type.
					Intent intent=new Intent(WeikeDetailActivity.this,CommentEditActivity.class);
					intent.putExtra("topic_id",topic_id);
					intent.putExtra("comment_id",comment_id);
					intent.putExtra("type",type);
					intent.putExtra("type_is_edit_comment",type_is_edit_comment);
					intent.putExtra("is_canyu_detail","0");
					startActivityForResult(intent,REQUEST_JOIN_AC);
				}
			});
		}
		
		/**
		 * 点赞
		 * @param upMethod
		 */
		@JavascriptInterface
		public void putUp(final String upMethod) {
			handler.post(new Runnable() {
				public void run() {
					
					// putUp and report share one pattern: logged out opens login, and logged in
					// calls back the page function the page named, passing the user id.
					if (TextUtils.isEmpty(UserUtils.getUserId(WeikeDetailActivity.this))) {
						Intent intent = new Intent(WeikeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						LogUtils.w("----->登陆了"+UserUtils.getUserId(WeikeDetailActivity.this));
							detail_wv.loadUrl("javascript:"+upMethod+"(" +UserUtils.getUserId(WeikeDetailActivity.this)+")");
						}
					}
			});
		}
		
		/**
		 * 举报
		 * @param reportMethod 
		 */
		@JavascriptInterface
		public void report(final String reportMethod) {
			handler.post(new Runnable() {
				public void run() {
					
					if (TextUtils.isEmpty(UserUtils.getUserId(WeikeDetailActivity.this))) {
						Intent intent = new Intent(WeikeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						LogUtils.w("----->登陆了"+UserUtils.getUserId(WeikeDetailActivity.this));
						detail_wv.loadUrl("javascript:"+reportMethod+"(" +UserUtils.getUserId(WeikeDetailActivity.this)+")");
					}
				}
			});
		}
		
		/**
		 * 全屏时的调用()
		 */
		@JavascriptInterface
		public void fullScreen() {
			LogUtils.w("--------->fullScreen");
			handler.post(new Runnable() {
				public void run() {
					// Orientation changes only when the current one is the opposite, so repeated
					// fullScreen calls do not request landscape again.
					if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
						LogUtils.w("---->竖屏");
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏  
					} 
				}
			});
		}
		
		/**
		 * 退出全屏时的调用()
		 */
		@JavascriptInterface
		public void exitScreen() {
			LogUtils.w("--------->exitScreen");
			handler.post(new Runnable() {
				public void run() {
					// Mirror of fullScreen: portrait is requested only while in landscape.
					if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
						LogUtils.w("---->横屏了");
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
					} 
				}
			});
		}
		/**
		 * 跳转到其他人详细信息
		 * @param user_id
		 */
		@JavascriptInterface
		public void goToMyDetail(final String user_id) {
			handler.post(new Runnable() {
				public void run() {
					// Opening a profile needs a login; otherwise LoginActivity opens without a
					// result.
					if (TextUtils.isEmpty(UserUtils.getUserId(WeikeDetailActivity.this))) {
						Intent intent = new Intent(WeikeDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WeikeDetailActivity.this, OtherUserMessageActivity.class);
						intent.putExtra("user_id", user_id);
						startActivity(intent);
						AnimationUtils.jumpActivity(WeikeDetailActivity.this);
					}
				}
			});
		}

		@JavascriptInterface
		public void completeLoading() {
			handler.post(new Runnable() {
				public void run() {
					// The only place where a successfully loaded page hides the loading dialog
					// shown in initData.
					hideLoadingDialog();
				}
			});
		}
		
		/**
		 * 设置嘉宾显示标题
		 * @param guestTitle
		 * @param user_id
		 * @param salon_id
		 * @param guest_ids
		 */
		@JavascriptInterface
		public void setGuestTitle(final String guestTitle, final String user_id, final String salon_id, final String guest_ids) {
			handler.post(new Runnable() {
				public void run() {
					// Passes the page's values straight through; guest_ids goes under the key
					// "guest".
					Intent intent = new Intent(WeikeDetailActivity.this, GuestListActivity.class);
					intent.putExtra("guest_name", guestTitle);
					intent.putExtra("user_id", user_id);
					intent.putExtra("salon_id", salon_id);
					intent.putExtra("guest",guest_ids);
					startActivity(intent);
					AnimationUtils.jumpActivity(WeikeDetailActivity.this);
				}
			});
		}
		
		/**
		 * 跳转到微课图文
		 * @param weike_id
		 */
		@JavascriptInterface
		public void goToWeikeDetail(final String weike_id) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(WeikeDetailActivity.this, WeikeImageActivity.class);
					intent.putExtra("weike_id",weike_id);
					startActivity(intent);
					AnimationUtils.jumpActivity(WeikeDetailActivity.this);
				}
			});
		}

		@JavascriptInterface
		public void liveVideo(final String videoUrl) {
			// url is assigned on the bridge thread before posting, so the posted task reads the
			// new address. Playback starts only when the container is hidden and the address is
			// non-empty; while a stream is shown, further calls change url but not the player.
			url=videoUrl;
			handler.post(new Runnable() {
				public void run() {
					if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.GONE&&!TextUtils.isEmpty(url)) {
						zhibo_controll_size_rl.setVisibility(View.VISIBLE);
						mLivePlayer.setDataSource(url); //重新修改视频数据源
				        mLivePlayer.start(); 
					}
				}
			});
		}
		
		@JavascriptInterface
		public void closeVideo() {
			handler.post(new Runnable() {
				public void run() {
					// Same path as the close button, so the container is hidden as well as the
					// player stopped.
					stopVideo();
				}
			});
		}
		
		@JavascriptInterface
		public void closeActivity() {
			handler.post(new Runnable() {
				public void run() {
					// Shows the toast first, then leaves through backActivity.
					showLongToast("该内容已被屏蔽");
					ActivityUtils.backActivity(WeikeDetailActivity.this);
				}
			});
		}
		/**
		 * 跳转到精华页面
		 * @param id
		 */
		@JavascriptInterface
		public void goToEssence(final String id) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("---->精华内容id"+id);
					// The page's id goes under the key "essence_id".
					Intent intent = new Intent(WeikeDetailActivity.this, JingHuaContentActivity.class);
					intent.putExtra("essence_id",id);
					startActivity(intent);
					AnimationUtils.jumpActivity(WeikeDetailActivity.this);
				}
			});
		}
		
	}
	
	
	/**
	 * 重写ChromeClient
	 */
	class MyChromeClient extends WebChromeClient{ 
		 @Override 
		public void onProgressChanged(WebView view, int newProgress) 
		{ 
		      
		  super.onProgressChanged(view, newProgress); 
		}
	}
	
	 class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.w("----->广播"+intent.getAction());
			// Only the RECEIVE_LOGIN_XSPACE action refreshes the controls and reloads the page;
			// other actions are only logged.
			if(Config.RECEIVE_LOGIN_XSPACE.equals(intent.getAction())) {
				changeUserStatus();
			} 
		}
	}
	public void registerLoginReceiver() {
		LogUtils.w("---->的注册了 登录广播");
		loginReceiver =new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.RECEIVE_LOGIN_XSPACE);
		registerReceiver(loginReceiver,filter);
	}

	/**
	 * 是否类型话题  编辑或者收藏隐藏和展示
	 */
	public void changeUserStatus() {
		
		// Same button logic as the login branch of onActivityResult. Afterwards the page URL is
		// rebuilt with the current user id and reloaded, so the page sees the new user.
		String uerId=UserUtils.getUserId(this);
		LogUtils.w("----uerId:  "+uerId);
		LogUtils.w("----intentId:  "+other_userId);
		if(!TextUtils.isEmpty(other_userId)) {
			if(!TextUtils.isEmpty(uerId)) {
				if(other_userId.equals(uerId)) {
					LogUtils.w("----执行  编辑出来 ");
					detail_collect_iv.setVisibility(View.INVISIBLE);
					detail_edit_topic.setVisibility(View.VISIBLE);
				} else {
					LogUtils.w("----收藏出来 ");
					//重新请求网络看看是否收藏
					getWebView();
					detail_collect_iv.setVisibility(View.VISIBLE);
					detail_edit_topic.setVisibility(View.INVISIBLE);
				}
			} 
		} else {
			if(!TextUtils.isEmpty(uerId)) {
				LogUtils.w("----收藏出来 ");
				//重新请求网络看看是否收藏
				getWebView();
				detail_collect_iv.setVisibility(View.VISIBLE);
				detail_edit_topic.setVisibility(View.INVISIBLE);
			}
		}
		//重新拼接详情页地址
		if ("1".equals(type)) {
			// Same per-type URL rule as initData; a type outside "1" to "3" keeps the previous
			// urlHtml, which is then reloaded as it was.
			urlHtml=HtmlConfig.GET_TOPIC_DETAIL + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
		} else if ("2".equals(type)) {
			urlHtml=HtmlConfig.GET_SALON_DETAIL + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
		} else if ("3".equals(type)) {
			if(!is_video)//微课图文
	    	{
				urlHtml=HtmlConfig.WEIKE_IMAGE_TEXT + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
				
	    	} else//微课视频
	    	{
	    		urlHtml=HtmlConfig.GET_WEIKE_DETAIL + "user="+UserUtils.getUserId(this)+ "&id=" + content_id;
	    	}
		}
		LogUtils.w("---->登录广播  发出 开始重新加载"+urlHtml);
		if(detail_wv!=null) {
			detail_wv.loadUrl(urlHtml);
		}
	}

	@Override
	public void deleteLive() {
		// Called by the live controller through the listener registered in findViewById; it closes
		// the stream just like the delete button.
		LogUtils.w("---->点击了 删除视频");
		stopVideo();
	}
	
}
