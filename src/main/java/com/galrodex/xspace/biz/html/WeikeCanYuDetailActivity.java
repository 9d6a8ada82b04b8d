/*
 * Shows a topic, salon or weike detail page in a WebView, with a native live video player above it
 * and title-bar buttons for share, collect and edit. The page URL is built from the intent's type
 * and content_id. The page's JavaScript calls the InJavaScript bridge, whose methods all hop to
 * the main thread through handler and then start other activities, drive the player (liveVideo,
 * closeVideo) or call a named JavaScript function back with the current user id. Collect state
 * lives in is_collect: getWebView seeds it from the list-detail request, addCollected flips it
 * after a successful add or delete, and both back paths hand it to the caller as a result extra.
 * Lifecycle methods pause and resume the WebView and the player, and detailDestroy tears both down
 * from onDestroy.
 */
package com.galrodex.xspace.biz.html;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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

/**
 * Serves as the click listener for its own buttons, the share SDK's result listener and the
 * player's delete notification target, so all three kinds of callback arrive on this activity.
 */
public class WeikeCanYuDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, BFMediaPlayerControllerLive.InterNotificationDelete{
	
	private RelativeLayout weike_detail_titlebar;
	private ImageView weike_detail_share;
	private ImageView weike_detail_report;
	
	private SharePopwindow sharePopwindow;
	private ReportPopwindow reportPopwindow;
	private ImageView detail_title_bar_back;
	private ImageView detail_collect_iv;
	private UpdateDialog noLoginCollectDialog;
	private Bitmap selectedBitmap;
	private Bitmap unselectedBitmap;

	/**
	 * Intent extra that selects the page in initData: "1" topic, "2" salon, "3" weike; it is also
	 * sent as the type parameter of the detail and collect requests.
	 */
	private String type;
	private String content_id;
	/**
	 * Either "1" (collected) or "0"; it stays null until getWebView succeeds with a non-empty
	 * value, and it picks the add or delete route in addCollected.
	 */
	private String is_collect;
	private String user_id;
	/**
	 * logo and the three share fields are filled by getWebView's success callback and read by
	 * showShare and the copy-link option; until then they are null.
	 */
	private String logo;
	private String shareUrl;
	private String shareDescription;
	private String shareTitle;

	/**
	 * Set only when the reflective WebView onPause call succeeded, so onResume resumes only a
	 * WebView this activity actually paused.
	 */
	private boolean isOnPause;

	/**
	 * Built in initData and also read by isDetailHost and onActivityResult; it stays null until
	 * initData runs or when type is not "1" to "3".
	 */
	private String urlHtml;
	//加载html
	private WebView detail_wv;
	//融合播放器
	private BFMediaPlayerControllerLive zhibo_videoview;
	//控制器屏幕大小
	private RelativeLayout zhibo_controll_size_rl;
	private ImageView quanping_iv;
	private ImageView xiaoping_iv;
	//加载中
	private ProgressBar weike_detail_progress;
	//关闭视频的view
	private RelativeLayout zhibo_video_delete_bg_rl;
	private ImageView zhibo_video_delete_iv;
	//控制整个直播的rl
	private RelativeLayout zhibo_controll_rl;
	private ImageView detail_edit_topic;
	//跳转话题的requestcode
	private  static int  REQUEST_JOIN_AC =888;

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout bar) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		changeStatusColor=false;
		return R.layout.activity_weike_detail;
	}

	@Override
	protected void findViewById() {
		weike_detail_titlebar=(RelativeLayout) findViewById(R.id.weike_detail_titlebar);
		//融合播放器
		zhibo_videoview=(BFMediaPlayerControllerLive) findViewById(R.id.zhibo_videoview);
		// The controller's player is kept in mLivePlayer for the lifecycle and bridge methods;
		// auto screen change is off because rotation is driven by the quanping/xiaoping buttons
		// and onConfigurationChanged, and addListener(this) routes the player's delete control to
		// deleteLive.
		mLivePlayer = (LivePlayer) zhibo_videoview.getPlayer();
		mLivePlayer.setLowLatency(true);
		zhibo_videoview.setAutoChangeScreen(false);
		zhibo_videoview.addListener(this);
		
		// Both icons are decoded once and swapped on detail_collect_iv whenever is_collect
		// changes, so no later decode is needed.
		selectedBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.activity_detail_collected_selected);
		unselectedBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.activity_detail_collected);
		//获取传额类型type
		 type=getIntent().getStringExtra("type");
		//文章详情id
		 content_id=getIntent().getStringExtra("content_id");
		//外面详情的user_id
		 user_id=getIntent().getStringExtra("user_id");
		 LogUtils.w("---->传值过来了user_id"+user_id+",当前登录的id"+UserUtils.getUserId(this)+",content_id"+content_id+",type"+type);

        weike_detail_share=(ImageView) findViewById(R.id.weike_detail_share);
		weike_detail_report=(ImageView) findViewById(R.id.weike_detail_report);
		detail_title_bar_back=(ImageView) findViewById(R.id.detail_title_bar_back);
		detail_collect_iv=(ImageView) findViewById(R.id.detail_collect_iv);
		weike_detail_progress=(ProgressBar) findViewById(R.id.weike_detail_progress);
		detail_wv=(WebView) findViewById(R.id.detail_wv);
		//控制播放的控制器
		zhibo_controll_rl=(RelativeLayout) findViewById(R.id.zhibo_controll_rl);
		zhibo_controll_size_rl=(RelativeLayout) findViewById(R.id.zhibo_controll_size_rl);
		zhibo_video_delete_bg_rl=(RelativeLayout) findViewById(R.id.zhibo_video_delete_bg_rl);
		quanping_iv=(ImageView) findViewById(R.id.quanping_iv);
		xiaoping_iv=(ImageView) findViewById(R.id.xiaoping_iv);
		detail_edit_topic=(ImageView) findViewById(R.id.detail_edit_topic);
		zhibo_video_delete_iv=(ImageView) findViewById(R.id.zhibo_video_delete_iv);
		// Visibility is changed only when user_id is non-empty, so with no author id the layout
		// defaults stay. For a topic ("1") written by the logged-in user, edit shows and collect
		// hides; every other case shows collect. INVISIBLE rather than GONE keeps the title-bar
		// layout stable.
		if(!TextUtils.isEmpty(user_id)){
	        if("1".equals(type)){
	        	if(user_id.equals(UserUtils.getUserId(this))){
	        		detail_edit_topic.setVisibility(View.VISIBLE);
	        		detail_collect_iv.setVisibility(View.INVISIBLE);
	        	}else{
		        	detail_edit_topic.setVisibility(View.INVISIBLE);
		        	detail_collect_iv.setVisibility(View.VISIBLE);
	        	}
	        }else{
	        	detail_edit_topic.setVisibility(View.INVISIBLE);
	        	detail_collect_iv.setVisibility(View.VISIBLE);
	        }
		}
		
	    // Runs after detail_wv is found. getScreenSize records the current dimensions, which the
	    // full-screen buttons later reuse.
	    settingWebView();
	    getScreenSize();
	}
	
	/**
	 * 获取当前屏幕的宽和高 
	 */
	private void getScreenSize() {
		// Reads the size in the orientation at call time, normally portrait. For example, a
		// 1080x1920 portrait display gives screenWidth 1080 and screenHeight 1920, which the
		// full-screen branch in onClick swaps to make the container 1920 wide and 1080 tall.
		Display defaultDisplay = getWindowManager().getDefaultDisplay(); // 获取默认显示
		 screenHeight = defaultDisplay.getHeight();
		 screenWidth = defaultDisplay.getWidth();
	}
	private void settingWebView() {
		WebSettings webSettings = detail_wv.getSettings();
		// 设置是否自适应屏幕宽度
	    webSettings.setUseWideViewPort(false);
	    //html和android本地化交互
	    detail_wv.addJavascriptInterface(new InJavaScript(),HtmlConfig.INJAVASCRIPT_BIEMING);
	    webSettings.setLoadWithOverviewMode(true);
		//是否启用缩放机制
		webSettings.setBuiltInZoomControls(false);
		//设置支持缩放
		webSettings.setSupportZoom(false);
		//是否支持js
		webSettings.setJavaScriptEnabled(true);
	    //允许跨域
		WebViewUtils.enablecrossdomainWebView(detail_wv);
		//是否支持插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 是否允许访问文件
		webSettings.setAllowFileAccess(true);
		//开启本地DOM存储
		webSettings.setDomStorageEnabled(true);
		// Links on the same host as urlHtml over http or https load inside this WebView. Anything
		// else is handed to the system through ACTION_VIEW, and a target with no handling app is
		// only logged. Returning true in both branches means the WebView never loads the URL on
		// its own.
		detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isDetailHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						WeikeCanYuDetailActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						LogUtils.w("---->no activity for url" + url);
					}
				}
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
		detail_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's title becomes the activity title.
				setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});
	}


	/**
	 * Returns false when either URL is empty. Hosts are compared case-insensitively and the target
	 * must also be http or https. A mailto: or tel: target has no host and gives false, and a
	 * same-host ftp link gives false because of its scheme.
	 */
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
		// The dialog is hidden by the page's completeLoading call or by a getWebView failure;
		// getWebView's success path leaves it showing.
		showDialog(getResources().getString(R.string.loading));
		// The collect/share request runs asynchronously alongside the page load, so the collect
		// icon may update before or after the page appears.
		getWebView();
		LogUtils.w("------>参与详情a"+type);
        // Each type appends the logged-in user id and content_id as query values to its HtmlConfig
        // base URL; an empty user id yields "user=&id=...".
        if("1".equals(type)){
            urlHtml=HtmlConfig.GET_TOPIC_DETAIL+"user="+UserUtils.getUserId(this)+"&id="+content_id;
       }else if("2".equals(type)){
    	   //沙龙
           urlHtml=HtmlConfig.GET_SALON_DETAIL+"user="+UserUtils.getUserId(this)+"&id="+content_id;
       }else if("3".equals(type)){
           //微课
           urlHtml=HtmlConfig.GET_WEIKE_DETAIL+"user="+UserUtils.getUserId(this)+"&id="+content_id;
    	   }
        detail_wv.loadUrl(urlHtml);
	}
	/**
	 * 获取详情的收藏状态和分享信息
	 */
	private void getWebView() {
		 // user_id is always sent (empty when logged out), while type and id are added only when
		 // present.
		 String listDetailUrl=UrlHost.getHttpMainAddressTest()+ InterfaceRoute.LIST_DETAIL;
		 RequestParams params=new RequestParams();
		 params.put("user_id", UserUtils.getUserId(this));
		if (!TextUtils.isEmpty(this.type)) {
			params.put("type", this.type);
		}
		if (!TextUtils.isEmpty(this.content_id)) {
			params.put("id", this.content_id);
		}
		HttpRequest.sendPostRequest(params, listDetailUrl, ListDetailModel.class, new HttpResponseCallBack<ListDetailModel>() {
					@Override
					public void onSuccess(ListDetailModel listDetailModel) {
						ListDetailJsonModel listDetailJsonModel = listDetailModel.getData();
						if (listDetailJsonModel != null) {
							LogUtils.w("----------------->参与url"+urlHtml);
							String is_collected = listDetailJsonModel.getIs_collect();
							// Share data and is_collect are taken only when the response carries a
							// non-empty collect flag. A flag other than "0" or "1" is stored but
							// leaves the icon unchanged.
							if (!TextUtils.isEmpty(is_collected)) {
								is_collect = is_collected;
								logo=listDetailJsonModel.getLogo();
								shareUrl=listDetailJsonModel.getShare_url();
								shareDescription=listDetailJsonModel.getDescription();
								shareTitle=listDetailJsonModel.getTitle();
								LogUtils.w("---->是否收藏"+is_collect);
								if ("1".equals(is_collect)) {
									detail_collect_iv.setImageBitmap(selectedBitmap);
								} else if ("0".equals(is_collect)) {
									detail_collect_iv.setImageBitmap(unselectedBitmap);
								}
							}
						}
					}
					@Override
					public void onDataFormatFail(I_MutiTypesModel model) {
						// Failures hide the loading dialog that initData showed, then toast the
						// server message when there is one.
						hideLoadingDialog();
						if (!TextUtils.isEmpty(model.getMsg())) {
							showShortToast(model.getMsg());
						}
					}
					@Override
					public void onFailed(Throwable error) {
						hideLoadingDialog();
						// A failure while the network is up shows the generic load failure;
						// otherwise the no-network message is shown.
						if ((AppCtx.getInstance()).getNetworkStatus()) {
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
		quanping_iv.setOnClickListener(this);
		xiaoping_iv.setOnClickListener(this);
		zhibo_video_delete_iv.setOnClickListener(this);
		detail_edit_topic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weike_detail_share:
			initSharePopwindow();
			break;
		case R.id.weike_detail_report:
			break;
		case R.id.detail_title_bar_back:
            // The intent only carries the is_collect extra back to the caller through setResult;
            // the same result is set in onBackPressed.
            Intent intent=new Intent(this,CanYuDetailActivity.class);
            intent.putExtra("is_collect", is_collect);
			setResult(RESULT_OK,intent);
			finish();
		    AnimationUtils.endActivityAnim(WeikeCanYuDetailActivity.this);
			break;
		case R.id.detail_collect_iv:
			collectHandler();
			break;
		case R.id.quanping_iv:
        	// Forces landscape and sizes the player container with the swapped portrait dimensions
        	// so it fills the rotated screen. The exit icon appears, and the delete bar is hidden
        	// while full screen.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	 	    FrameLayout.LayoutParams fullscreenLp = new FrameLayout.LayoutParams(screenHeight, screenWidth);
	        zhibo_controll_size_rl.setLayoutParams(fullscreenLp);
	        xiaoping_iv.setVisibility(View.VISIBLE);
	        quanping_iv.setVisibility(View.GONE);
	        zhibo_video_delete_bg_rl.setVisibility(View.GONE);
			break;
		case R.id.xiaoping_iv:
        	// Back to portrait with a full-width, 200dp-tall container. The delete bar is not
        	// re-shown here.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	        FrameLayout.LayoutParams 	lp = new FrameLayout.LayoutParams(screenWidth, DimensUtils.dp2px(200, this));
 	        zhibo_controll_size_rl.setLayoutParams(lp);
 	        xiaoping_iv.setVisibility(View.GONE);
 	        quanping_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.zhibo_video_delete_iv:
			stopVideo();
			break;
		case R.id.detail_edit_topic:
			Intent	editIntent=new Intent(this,TopicEditActivity.class);
			LogUtils.w("--->话题id"+content_id);
			editIntent.putExtra("topic_id", content_id);
			// Uses the shared request code so that a successful edit can refresh the page in
			// onActivityResult.
			startActivityForResult(editIntent,REQUEST_JOIN_AC );
			AnimationUtils.jumpActivity(this);
			break;
		default:
			break;
		}
	}
	/**
	 * 处理收藏
	 */
	private void collectHandler() {
		// A logged-out user gets a login prompt instead of a request. The dialog is built once and
		// reused on later taps, and confirming opens LoginActivity.
		if (TextUtils.isEmpty(UserUtils.getUserId(this))) {
			if(noLoginCollectDialog==null){
				noLoginCollectDialog = new UpdateDialog(WeikeCanYuDetailActivity.this, R.style.MyDialog, new CallBackDialog() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.setting_checkupdate_cancel:
							// 取消
							noLoginCollectDialog.dismiss();
							break;
						case R.id.setting_checkupdate_submit:
							// 确定
							noLoginCollectDialog.dismiss();
							Intent intent = new Intent(WeikeCanYuDetailActivity.this,LoginActivity.class);
					        startActivity(intent);
					        AnimationUtils.jumpActivity(WeikeCanYuDetailActivity.this);
						}
					}
				});
				noLoginCollectDialog.setTitle("请先登录后收藏");
			}
			noLoginCollectDialog.show();
		}else{
			addCollected();
		}
	}
	

    
    /**
     * 添加/取消收藏
     */
    public void addCollected(){
    	// The route comes from the current is_collect: "0" adds, "1" deletes. Note that content_id
    	// is sent under "content_id" here but under "id" in getWebView.
    	String addCollectUrl="";
        if(!TextUtils.isEmpty(is_collect)){
        	if("0".equals(is_collect)){
        		addCollectUrl=UrlHost.getHttpMainAddressTest()+InterfaceRoute.ADD_COLLECT;
        	}else if("1".equals(is_collect)){
        		addCollectUrl=UrlHost.getHttpMainAddressTest()+InterfaceRoute.DELETE_COLLECT;
        	}
        }
		LogUtils.w("---->url"+addCollectUrl+",is_collect"+is_collect);
        RequestParams  params=new RequestParams();
        params.put("user_id", UserUtils.getUserId(this));
        if(!TextUtils.isEmpty(type)){
            params.put("type", type);
        }
        if(!TextUtils.isEmpty(content_id)){
            params.put("content_id", content_id);
        }    
        HttpRequest.sendPostRequest(params, addCollectUrl, I_MutiTypesModel.class, new HttpResponseCallBack<I_MutiTypesModel>() {
			@Override
			public void onSuccess(I_MutiTypesModel result) {
				// is_collect is read again when the response arrives and then flipped, and the
				// matching page function is run so the page mirrors the native icon. For example,
				// "0" becomes "1", the selected icon is shown and COLLECT_ARTICLE() runs in the
				// page.
				if("0".equals(is_collect)){
					is_collect="1";
					detail_collect_iv.setImageBitmap(selectedBitmap);
					//加载收藏
		            detail_wv.loadUrl("javascript:"+HtmlConfig.COLLECT_ARTICLE+"()");
				}else if("1".equals(is_collect)){
					is_collect="0";
					detail_collect_iv.setImageBitmap(unselectedBitmap);
					//取消收藏
					detail_wv.loadUrl("javascript:"+HtmlConfig.UNCOLLECT_ARTICLE+"()");
				}
				if(!TextUtils.isEmpty(result.getMsg())){
					showShortToast(result.getMsg());
				}
			}
			
			@Override
			public void onDataFormatFail(I_MutiTypesModel model) {
				if(!TextUtils.isEmpty(model.getMsg())){
					showShortToast(model.getMsg());
				}
			}
			
			@Override
			public void onFailed(Throwable error) {
				if((AppCtx.getInstance()).getNetworkStatus()){
	                 showShortToast(getResources().getString(R.string.loading_failed));
			     }else{
				     showShortToast(getResources().getString(R.string.net_failed));
			     }
			}
		});
    }
    
    /**
     * 初始化分享弹出PopWindow
     */
    private void initSharePopwindow() {
    	// The popup is built once and reused. Each platform option calls showShare with its
    	// image-text and weibo flags, and the copy option puts shareUrl on the clipboard.
    	if(sharePopwindow==null){
     	    sharePopwindow = new SharePopwindow(WeikeCanYuDetailActivity.this,new CallBackDialog() {
 				@Override
 				public void onClick(View v) {
 					switch (v.getId()) {
 					case R.id.share_weixin_friend_ll:
 						  // The two WeChat targets pass imageText true, so they share as a web
 						  // page; SinaWeibo and Email pass 1 so the link is appended to the text.
 						  showShare(Wechat.NAME,true,0);
 						  sharePopwindow.dismiss();
 					      break;
 					case R.id.share_pengyouquan_ll:
 						   showShare(WechatMoments.NAME, true,0);
 						   sharePopwindow.dismiss();
 						   break;
 					case R.id.share_sina_ll:
 						   showShare(SinaWeibo.NAME,false,1);
 						   sharePopwindow.dismiss();
 						   break;
 					case R.id.share_qq_zone_ll:
 						   showShare(QZone.NAME, false,0);
 						   sharePopwindow.dismiss();
 						   break;
 					case R.id.share_mail_ll:
 						   showShare(Email.NAME, false,1);
						   sharePopwindow.dismiss();
						   break;
					case R.id.share_copy_ll:
						    ClipboardUtils.copy(shareUrl, WeikeCanYuDetailActivity.this);
						    showShortToast("已成功复制");
						    sharePopwindow.dismiss();
						    break;
 					case R.id.share_cancel:
						    sharePopwindow.dismiss();
						   break;
 					}
 				}
 			});
     	}
        sharePopwindow.showAtLocation((View) findViewById(R.id.weike_detail_titlebar), Gravity.BOTTOM, 0, 0);
    }
    /**
     * 初始化举报弹出PopWindow
     */
    private void initReportPopwindow() {
    	if(reportPopwindow==null){
    	    // Built once and reused; each option only shows a toast with its label.
    	    reportPopwindow = new ReportPopwindow(WeikeCanYuDetailActivity.this,new CallBackDialog() {
   				@Override
   				public void onClick(View v) {
   					switch (v.getId()) {
   					case R.id.report_xujiaxinxi:
   						showShortToast("虚假信息");
   						break;
   					case R.id.report_other:
   						showShortToast("其他");
   						break;
   					case R.id.report_cancel:
   						showShortToast("取消");
   						break;
   					}
   				}
   			});
    	}
    	reportPopwindow.showAtLocation((View) findViewById(R.id.weike_detail_titlebar), Gravity.BOTTOM, 0, 0);
    }

	/**
	 * 分享 action 通知， imageText表示是否图文分享, isWeiBo==1 表示是微博，isWeiBo==0表示不区分类型
	 */
	private void showShare(String sharePlate, boolean imageText, int isWeiBo) {
		String url=shareUrl;
		// The SDK is initialised on every share. removeAccount(true) drops any stored
		// authorisation, so each share authorises again. Results come back to onComplete, onError
		// and onCancel on this activity.
		ShareSDK.initSDK(this);
		// 设置分享内容
		Platform.ShareParams sp = new Platform.ShareParams();
		Platform platform = ShareSDK.getPlatform(sharePlate);
		// 去除授权
		platform.removeAccount(true);
		// 添加各个平台分享回调接口
		platform.setPlatformActionListener(this);
		// Title and image are set only when present. The link is always set as both title URL and
		// URL, even when shareUrl is still null because getWebView has not succeeded.
		if(!TextUtils.isEmpty(shareTitle)){
			sp.setTitle(shareTitle);
		}
		if (!TextUtils.isEmpty(logo)) {
			sp.setImageUrl(logo);
		}
		sp.setTitleUrl(url);
		// For isWeiBo 1 the link is glued directly after the description with no separator:
		// description "D" and url "U" give the text "DU". If the description is empty, no text is
		// set at all.
		if (isWeiBo == 0) {
			//非微博
			if(!TextUtils.isEmpty(shareDescription)){
			  sp.setText(shareDescription);
			}
		} else {
			if(!TextUtils.isEmpty(shareDescription)){
				//作为微博的分享内容
			  sp.setText(shareDescription+url);
			}
		}

		sp.setUrl(url);
		// Only image-text shares get SHARE_WEBPAGE; the others use the SDK's default share type.
		if (imageText == true) {
			// 图文
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}
		// 启动分享
		platform.share(sp);
	}

    /**
     * 分享成功的回调
     */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// The SDK may call back off the main thread, so the result is posted to mHandler, which
		// was created with the activity and shows its toast on the main thread.
		Message msg = new Message();
		msg.what = Config.SHARE_PLATE_SUCCESS;
		mHandler.sendMessage(msg);
	}
	
	 /**
     * 分享失败的回调
     */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		LogUtils.e("----分享失败"+throwable.getMessage());
		Message msg = new Message();
		msg.what = Config.SHARE_PLATE_FAILED;
		// The throwable rides in obj so that mHandler can tell a missing client apart from other
		// failures.
		msg.obj=throwable;
		mHandler.sendMessage(msg);
	}
	
	 /**
     * 分享取消的回调
     */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = Config.SHARE_PLATE_CANCEL;
		mHandler.sendMessage(msg);
	}

	/**
	 * 加载从html传过来的URL
	 */
	private void loadingUrlWeb(WebView web, String url) {
		web.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// In landscape, back first tells the page to leave full screen and returns to portrait
		// without finishing. Only in portrait does it return is_collect and close.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			LogUtils.w("---->竖屏");
			detail_wv.loadUrl("javascript:"+HtmlConfig.EXIT_FULLSCREEN+"()");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
            Intent returnIntent=new Intent(this,CanYuDetailActivity.class);
            returnIntent.putExtra("is_collect", is_collect);
            setResult(RESULT_OK,returnIntent);
			finish();
		    AnimationUtils.endActivityAnim(WeikeCanYuDetailActivity.this);
		}

	}



	@Override
	protected void onDestroy() {
		// Teardown runs before super.onDestroy so the player and WebView are released while the
		// activity is still intact.
		detailDestroy();
		super.onDestroy();
	}
	
	
    /**
     * Clears the static sConfigCallback by reflection. Below API 16 it is reached through
     * WebView's mWebViewCore and mBrowserFrame field types; otherwise it is looked up directly on
     * BrowserFrame. A missing class or field is swallowed, which leaves this as a no-op where
     * those internals are absent.
     */
    public void releaseAllWebViewCallback() { 
        if (Build.VERSION.SDK_INT < 16) { 
            try { 
                Field field = WebView.class.getDeclaredField("mWebViewCore"); 
                field = field.getType().getDeclaredField("mBrowserFrame"); 
                field = field.getType().getDeclaredField("sConfigCallback"); 
                field.setAccessible(true); 
                field.set(null, null); 
            } catch (NoSuchFieldException e) { 
            } catch (IllegalAccessException e) { 
            } 
        } else { 
            try { 
              Field  sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback"); 
               if (sConfigCallback != null) { 
            	   sConfigCallback.setAccessible(true); 
            	   sConfigCallback.set(null, null); 
                } 
            } catch (NoSuchFieldException e) { 
            } catch (ClassNotFoundException e) { 
            } catch (IllegalAccessException e) { 
            } 
        } 
    } 

	
    @Override
    protected void onPause() {
    	super.onPause();
 	    try {
			// WebView.onPause is called reflectively, and any exception is printed and leaves
			// isOnPause false. The player is stopped only while its container is visible, which is
			// the same test onResume uses to restart it.
			if (detail_wv != null) {
				detail_wv.getClass()
						.getMethod("onPause", (Class[]) null)
						.invoke(detail_wv, (Object[]) null);
			   isOnPause = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(zhibo_controll_size_rl!=null){
		  if(zhibo_controll_size_rl.getVisibility()==View.VISIBLE){
			    mLivePlayer.stop();
			}
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        try {
			// The WebView is resumed only if this activity paused it. The player restarts with the
			// data source set earlier by liveVideo, but only if stopVideo has not hidden the
			// container.
			if (isOnPause) {
				if (detail_wv != null) {
					detail_wv.getClass()
							.getMethod("onResume", (Class[]) null)
							.invoke(detail_wv, (Object[]) null);
				}
				isOnPause = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(zhibo_controll_size_rl!=null){
 		  if(zhibo_controll_size_rl.getVisibility()==View.VISIBLE){
 			   LogUtils.w("---->直播---》onresume");
				mLivePlayer.start();
 			}
 		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_JOIN_AC with RESULT_OK is handled. is_success_fabu defaults to false when
		// data or its extra is missing. Only a true value refreshes the page by calling
		// GET_DETAILS with the user id spliced in unquoted: user 42 gives "(42)".
		if (requestCode == REQUEST_JOIN_AC && resultCode == RESULT_OK) {
			boolean is_success_fabu=false;
			if(data!=null){
				  is_success_fabu= data.getBooleanExtra("is_success_fabu", false);
				  LogUtils.w("---发布是否成功"+is_success_fabu);
			}
			if (!TextUtils.isEmpty(urlHtml)) {
				if (detail_wv != null) {
				    LogUtils.w("---->reload"+is_success_fabu);
				    if(is_success_fabu){
				    	detail_wv.loadUrl("javascript:"+HtmlConfig.GET_DETAILS+"("+UserUtils.getUserId(this)+")");
				    }
				}
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.w("---->方向变化了");
		// Landscape hides the title bar and switches to full-screen window mode, portrait restores
		// both; the orientation is read from current resources, which already reflect newConfig.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			LogUtils.w("---->横屏了");
			weike_detail_titlebar.setVisibility(View.GONE);
			SystemUtils.full(this,true);
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			LogUtils.w("---->竖屏");
			weike_detail_titlebar.setVisibility(View.VISIBLE);
			SystemUtils.full(this,false);
		}

	}
	
	
	 /**
	  * The WebView calls these methods on a background thread rather than the UI thread, so each
	  * one posts to handler before touching views, the player or activities.
	  */
	 final class InJavaScript {
			@JavascriptInterface
			public void getUserData(final String methodName) {
				// Calls the page function named by methodName with the user id as its bare
				// argument. With name cb and user 7 the script is "javascript:cb(7)"; a logged-out
				// user gives "cb()".
				handler.post(new Runnable(){
					@Override
					public void run() {
						LogUtils.w("---html方法名"+methodName);
						if(detail_wv!=null){
						   detail_wv.loadUrl("javascript:"+methodName+"("+UserUtils.getUserId(WeikeCanYuDetailActivity.this)+")");
						}
					}
				});
			}
			
			//微课的视频url
			@JavascriptInterface
			public void liveVideo(final String videoUrl) {
				handler.post(new Runnable(){
					@Override
					public void run() {
					     // The URL is kept in the url field. Playback starts only when the
					     // container is currently GONE and the URL is non-empty, so a second call
					     // while a video is showing is ignored.
					     url=videoUrl;
					     LogUtils.w("--->url"+url);
					     if(zhibo_controll_size_rl!=null){
					     	  if(zhibo_controll_size_rl.getVisibility()==View.GONE){
									if (!TextUtils.isEmpty(url)) {
										zhibo_controll_size_rl.setVisibility(View.VISIBLE);
										mLivePlayer.setDataSource(url);
									    mLivePlayer.start();
									}
					         }
						}
					}
				});
			}
			//微课视频关闭
			@JavascriptInterface
			public void closeVideo() {
				handler.post(new Runnable(){
					@Override
					public void run() {
						stopVideo();
					}
				});
			}
			// 跳转参与话题
			@JavascriptInterface
			public void invTopic(final String type, final String id,final String msg,final String pid) {
				// A logged-out user is sent to login and nothing else happens. Otherwise the four
				// values go to TopicJoinActivity under the shared request code, so a successful
				// post refreshes the page.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LogUtils.w("--->参与type"+type+",id"+id);
						if(TextUtils.isEmpty(UserUtils.getUserId(WeikeCanYuDetailActivity.this))){
							Intent intent = new Intent(WeikeCanYuDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						}else{
						   Intent	intent=new Intent(WeikeCanYuDetailActivity.this,TopicJoinActivity.class);
						   intent.putExtra("type", type);
						   intent.putExtra("id", id);
						   intent.putExtra("msg", msg);
						   intent.putExtra("pid", pid);
						   startActivityForResult(intent,REQUEST_JOIN_AC );
						}
					}
				});
			}
		    //参与微课
	           @JavascriptInterface
	           public void invWeike(final  String type,final String weike_id,final String title) {
				   // Same flow as invTopic, but weike_id and title map to the id and msg extras
				   // and pid is always "0".
				   handler.post(new Runnable() {
					 @Override
					public void run() {
						LogUtils.w("--->Weike"+weike_id+",type"+type+",title"+title);
					    if(TextUtils.isEmpty(UserUtils.getUserId(WeikeCanYuDetailActivity.this))){
							Intent intent = new Intent(WeikeCanYuDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						 }else{
						   Intent	intent=new Intent(WeikeCanYuDetailActivity.this,TopicJoinActivity.class);
						   intent.putExtra("type", type);
						   intent.putExtra("id", weike_id);
						   intent.putExtra("msg", title);
						   intent.putExtra("pid", "0");
						   startActivityForResult(intent,REQUEST_JOIN_AC );
						   }
					   }
				    });
	           }


			//editComment 编辑评论
			@JavascriptInterface
			public void editComment(final String topic_id, final String comment_id, final String type ) {
				// Opens the comment editor under the shared request code; is_canyu_detail "2" is
				// passed along as a plain string extra.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LogUtils.w("---->editComment,topic_id"+topic_id+",comment_id"+comment_id+",type"+type);
						Intent intent=new Intent(WeikeCanYuDetailActivity.this,CommentEditActivity.class);
						intent.putExtra("topic_id", topic_id);
						intent.putExtra("comment_id", comment_id);
						intent.putExtra("type", type);
						intent.putExtra("is_canyu_detail", "2");
						WeikeCanYuDetailActivity.this.startActivityForResult(intent, REQUEST_JOIN_AC);
					}
				});
			}

	      //report 举报
	    	@JavascriptInterface
	    	public void report(final String reportMethod) {
	    		// Requires login, then calls the page function named by reportMethod with the user
	    		// id, in the same way as getUserData.
	    		handler.post(new Runnable() {
	    			@Override
	    			public void run() {
	    				if(TextUtils.isEmpty(UserUtils.getUserId(WeikeCanYuDetailActivity.this))){
							Intent intent = new Intent(WeikeCanYuDetailActivity.this,LoginActivity.class);
							startActivity(intent);
	    				}else{
							LogUtils.w("----->登陆了"+UserUtils.getUserId(WeikeCanYuDetailActivity.this));
							detail_wv.loadUrl("javascript:"+reportMethod+"("+UserUtils.getUserId(WeikeCanYuDetailActivity.this)+")");
	    				}
	    			}
	    		});
	    	}
  	      //putUp 点赞
  	    	@JavascriptInterface
  	    	public void putUp(final String upMethod) {
  	    		//html调用的方法名字
  	    		LogUtils.w("----->putUp--upMethod"+upMethod);
  	    		// Same login-gated callback as report, using the page's like function name.
  	    		handler.post(new Runnable() {
  	    			@Override										
  	    			public void run() {
  	    				if(TextUtils.isEmpty(UserUtils.getUserId(WeikeCanYuDetailActivity.this))){
  	    	    			//未登陆
  							Intent intent = new Intent(WeikeCanYuDetailActivity.this,LoginActivity.class);
  							startActivity(intent);
  	    				}else{
							LogUtils.w("----->登陆了"+UserUtils.getUserId(WeikeCanYuDetailActivity.this));
							detail_wv.loadUrl("javascript:"+upMethod+"("+UserUtils.getUserId(WeikeCanYuDetailActivity.this)+")");
  	    				}
  	    			}
  	    		});
  	    	}
  	    	
			//获取视频后进全屏的方法
			@JavascriptInterface
			public void fullScreen() {
				LogUtils.w("--------->fullScreen");
				// Rotates only from portrait, so a repeated call changes nothing;
				// onConfigurationChanged then hides the title bar.
				handler.post(new Runnable(){
					@Override
					public void run() {
						//是竖屏状态了
						if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
							     LogUtils.w("---->竖屏");
							     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					}
				});
			}
  	    	
			//退出全屏的方法
			@JavascriptInterface
			public void exitScreen() {
				LogUtils.w("--------->exitScreen");
				// Rotates back only when currently landscape, the mirror of fullScreen.
				handler.post(new Runnable(){
					@Override
					public void run() {
						//是横屏状态了
						if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
							     LogUtils.w("---->横屏了");
							     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				});
			}
			
			
			
			@JavascriptInterface
			public void completeLoading() {
				// The page signals that its content has loaded, which ends the dialog shown in
				// initData.
				handler.post(new Runnable(){
					@Override
					public void run() {
						hideLoadingDialog();
					}
				});
			}
			//跳转嘉宾列表
			@JavascriptInterface
			public void setGuestTitle(final String guestTitle,final String user_id,final String salon_id,final String guestIDs) {
				// The user_id parameter shadows the activity field of the same name, so the extra
				// carries the page's value.
				handler.post(new Runnable(){
					@Override
					public void run() {
						Intent  intent=new Intent(WeikeCanYuDetailActivity.this,GuestListActivity.class);
						intent.putExtra("guest_name", guestTitle);
						intent.putExtra("user_id", user_id);
						intent.putExtra("salon_id", salon_id);
						intent.putExtra("guest", guestIDs);
						startActivity(intent);
						AnimationUtils.jumpActivity(WeikeCanYuDetailActivity.this);
					}
				});
			}
			
			//进入微课详情
			@JavascriptInterface
			public void goToWeikeDetail(final String weike_id) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						  Intent intent=new Intent(WeikeCanYuDetailActivity.this,WeikeImageActivity.class);
						  intent.putExtra("weike_id", weike_id);
						  startActivity(intent);
						  AnimationUtils.jumpActivity(WeikeCanYuDetailActivity.this);
					}
				});
			}
			//内容被屏蔽时关闭页面
			@JavascriptInterface
			public void closeActivity() {
				// Toasts that the content is blocked, then leaves the page through
				// ActivityUtils.backActivity, which bypasses the is_collect result set by the back
				// paths.
				handler.post(new Runnable(){
					@Override
					public void run() {
						 showLongToast("该内容已被屏蔽");
						ActivityUtils.backActivity(WeikeCanYuDetailActivity.this);
					}
				});
			}

		@JavascriptInterface
		public  void goToEssence(final  String id){
			  // Opens the essence content page with the id passed from the page.
			  handler.post(new Runnable() {
				  @Override
				  public void run() {
					  LogUtils.w("---->精华内容id"+id);
					  Intent intent=new Intent(WeikeCanYuDetailActivity.this,JingHuaContentActivity.class);
					  intent.putExtra("essence_id", id);
					  startActivity(intent);
					  AnimationUtils.jumpActivity(WeikeCanYuDetailActivity.this);
				  }
			  });
		}
	 }

	/**
	 * Set in findViewById from the player controller, and the screen size fields by getScreenSize;
	 * the lifecycle and bridge methods above use both.
	 */
	private LivePlayer mLivePlayer;
	private int screenHeight;
	private int screenWidth;
	/**
	 * Called by the player controller through addListener(this) when its own delete control is
	 * tapped.
	 */
	@Override
	public void deleteLive() {
		LogUtils.w("---->点击了 删除视频");
		stopVideo();
	}
	/**
	 * Hiding the container is what makes onPause and onResume leave the player alone and lets a
	 * later liveVideo call start a new source.
	 */
	public void stopVideo() {
		zhibo_controll_size_rl.setVisibility(View.GONE);
		if (mLivePlayer != null) {
			 mLivePlayer.stop();
		}
	}
	private GestureDetector mGestureDetector;
	/**
	 * Order matters: dialogs and popups go first, then the player is hidden and stopped, then the
	 * controller is finalized, and the WebView is destroyed last after its static callback is
	 * cleared. Any Throwable from the controller is printed and teardown continues.
	 */
	public void detailDestroy() {
		hideLoadingDialog();
		if(null!=sharePopwindow){
			sharePopwindow.dismiss();
		}
		if(zhibo_controll_size_rl!=null&&zhibo_controll_size_rl.getVisibility()==View.VISIBLE){
 		   zhibo_controll_size_rl.setVisibility(View.GONE);
		}
		if (null != mLivePlayer) {
           mLivePlayer.stop();
        }		
		try {
			zhibo_videoview.finalize();
	    } catch (Throwable e) {
		       e.printStackTrace();
			}

		//把webViewUI属性所有东西给销毁
		releaseAllWebViewCallback();
		detail_wv.setVisibility(View.GONE);
		detail_wv.destroy();
	}
	/**
	 * Created on the main thread when the activity is constructed; the bridge posts to it to reach
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds the last video URL given by liveVideo.
	 */
	private String url="";
	private String mToken="";
	/**
	 * Turns the share result codes from the SDK callbacks into toasts on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == Config.SHARE_PLATE_SUCCESS) {
				  showShortToast(getResources().getString(R.string.share_success));
			 }else  if (msg.what == Config.SHARE_PLATE_CANCEL) {
				  showShortToast(getResources().getString(R.string.share_cancel));
			 } else if (msg.what == Config.SHARE_PLATE_FAILED) {
				   // obj is the throwable stored in onError; a WechatClientNotExistException,
				   // matched by simple class name, gets the client-unavailable message, and every
				   // other error gets the generic failure.
				   if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
					   showShortToast(getResources().getString(R.string.wechat_client_inavailable));
				   }else{
					   showShortToast(getResources().getString(R.string.share_failed));
				   }
			 }
		};
	};
}
