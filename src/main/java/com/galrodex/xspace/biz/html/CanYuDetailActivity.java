/*
 * Shows a participation detail page in a WebView under a native title bar with back, collect and
 * share buttons. initData shows a loading dialog, sends a list-detail request whose reply fills
 * the collect flag and the share fields, and loads a page URL chosen by the type extra. The page
 * reports back through the InJavaScript bridge, and its completeLoading call normally closes the
 * dialog. The string is_collect ("0" or "1") is shared by the detail reply, the collect toggle and
 * the result from the detail screen; it picks both the button bitmap and which collect endpoint is
 * called. Bridge calls are posted to the main-thread handler, and share results reach mHandler as
 * messages that become toasts.
 */
package com.galrodex.xspace.biz.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.galrodex.xspace.biz.detail.TopicJoinActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ClipboardUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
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

import java.util.HashMap;

public class CanYuDetailActivity extends BaseActivity implements View.OnClickListener , PlatformActionListener{
	/**
	 * Request code for the comment-edit, topic-join and login-before-join screens. All their
	 * results land in one branch of onActivityResult, which reloads the page data only when a
	 * publish succeeded.
	 */
	private static int REQUEST_JOIN_AC = 888;
	private RelativeLayout canyu_detail_titlebar;
	private ImageView canyu_detail_back;
	private ImageView canyu_detail_collect;
	private ImageView canyu_detail_share;
	private ProgressBar progress;
	/**
	 * Both bitmaps are decoded once in findViewById and reused on every collect change, so
	 * toggling never decodes a resource again.
	 */
	private Bitmap selectedBitmap;
	private Bitmap unselectedBitmap;
	private MyWebView webView;
	private String user_id;
	private String urlHtml;
	private String type;
	private String content_id;
	private String logo;
	private String shareTitle;
	private String shareUrl;
	/**
	 * "1" means collected and "0" means not. Any other value, including null before the detail
	 * reply arrives, leaves the button image as it is.
	 */
	private String is_collect;
	private String shareDescription;
	private String comment_id;
	private UpdateDialog noLoginCollectDialog;//未登陆情况下收藏弹出框
	private SharePopwindow sharePopwindow;
	/**
	 * Created with the activity on the main thread; InJavaScript posts every bridge call through
	 * it so that view and WebView work runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Request code for WeikeCanYuDetailActivity, whose result carries the possibly changed
	 * is_collect value.
	 */
	private int REQUEST_DETAIL=8888;
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleB) {
		// The layout supplies its own title bar (RelativeLayout_canyu_detail_titlebar) holding the
		// back, collect and share images.
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_canyu_detail;
	}

	@Override
	protected void findViewById() {
		// Extras stay as raw strings and are copied unchanged into both the page URL and the
		// detail request; a missing extra stays null.
		user_id = getIntent().getStringExtra("user_id");
		//参与 id
		content_id = getIntent().getStringExtra("id");
		//类型
		type = getIntent().getStringExtra("type");
		//评论id
		comment_id = getIntent().getStringExtra("comment_id");

		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.activity_detail_collected_selected);
		unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.activity_detail_collected);
		canyu_detail_titlebar = (RelativeLayout) findViewById(R.id.RelativeLayout_canyu_detail_titlebar);
		canyu_detail_back = (ImageView) findViewById(R.id.ImageView_canyu_detail_back);
		canyu_detail_collect = (ImageView) findViewById(R.id.ImageView_canyu_detail_collect);
		canyu_detail_share = (ImageView) findViewById(R.id.ImageView_canyu_detail_share);
		progress = (ProgressBar) findViewById(R.id.ProgressBar_canyu_detail);
		webView = (MyWebView) findViewById(R.id.webView);
		// The bridge is registered under HtmlConfig.INJAVASCRIPT_BIEMING so the page script can
		// call InJavaScript's methods once it loads.
		settingWebView();
	}

	@Override
	protected void initData() {
		// The dialog stays up until the page calls completeLoading or the detail request fails; a
		// successful detail reply does not hide it.
		showDialog(getResources().getString(R.string.loading));
		getLoadData();
		// For example, type "2", user_id "5", content_id "9", a missing comment_id and current
		// user "7" build GET_CANYU_SECUTITY_SAID_DETAIL +
		// "user_id=5&content_id=9&comment_id=null&current_userid=7", because string concatenation
		// prints null as "null". Any type other than "1" or "2" leaves urlHtml null.
		if("1".equals(type)){
			urlHtml = HtmlConfig.GET_CANYU_TOPICES_DETAIL+"user_id="+user_id+"&content_id="+content_id+"&comment_id="+comment_id+"&current_userid="+ UserUtils.getUserId(CanYuDetailActivity.this);
		}else if("2".equals(type)){
			urlHtml = HtmlConfig.GET_CANYU_SECUTITY_SAID_DETAIL+"user_id="+user_id+"&content_id="+content_id+"&comment_id="+comment_id+"&current_userid="+ UserUtils.getUserId(CanYuDetailActivity.this);
		}
		LogUtils.w("----------->type"+type+",urlHtml"+urlHtml);
		webView.loadUrl(urlHtml);
	}
	/**
	 * Posts to LIST_DETAIL to fetch the collect state and share data. user_id is always put, but
	 * the optional values are added only when non-empty, so absent extras send no key at all.
	 */
	private void getLoadData() {
		String listDetailUrl = UrlHost.getHttpMainAddressTest()+InterfaceRoute.LIST_DETAIL;
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		if(!TextUtils.isEmpty(content_id)){
			params.put("id", content_id);
		}
		if(!TextUtils.isEmpty(comment_id)){
			params.put("comment_id", comment_id);
		}
		//如果登录了  则取 is_collect
		if(!TextUtils.isEmpty(UserUtils.getUserId(CanYuDetailActivity.this))){
			params.put("current_userid", UserUtils.getUserId(CanYuDetailActivity.this));
		}
		LogUtils.w("---->current_userid"+UserUtils.getUserId(CanYuDetailActivity.this)+",comment_id"+comment_id);
		HttpRequest.sendPostRequest(params, listDetailUrl, ListDetailModel.class, new HttpResponseCallBack<ListDetailModel>() {
            @Override
            public void onSuccess(ListDetailModel listDetailModel) {
            	// Share fields stay null until this reply arrives, so sharing earlier sends no
            	// title, image or link.
            	ListDetailJsonModel data = listDetailModel.getData();
                if(data!=null){
                	LogUtils.w("---->urlHtml"+urlHtml+",coment_id"+comment_id);
                	is_collect = data.getIs_collect();
                	logo = data.getLogo();
                	shareUrl = data.getShare_url();
                	shareDescription = data.getDescription();
        			shareTitle = data.getTitle();
                	// Only "1" or "0" swap the bitmap; an empty or unknown value keeps the current
                	// image.
                	if(!TextUtils.isEmpty(is_collect)){
                		if("1".equals(is_collect)){
                			canyu_detail_collect.setImageBitmap(selectedBitmap);
                		}else if("0".equals(is_collect)){
                			canyu_detail_collect.setImageBitmap(unselectedBitmap);
                		}
                	}
                }
            }
            @Override
            public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
            	// Both failure paths hide the loading dialog; this one shows the server message if
            	// there is one, and onFailed picks loading_failed or net_failed from the current
            	// network status.
            	CanYuDetailActivity.this.hideLoadingDialog();
                if (!TextUtils.isEmpty(i_mutiTypesModel.getMsg())) {
                	CanYuDetailActivity.this.showShortToast(i_mutiTypesModel.getMsg());
                }
            }
            @Override
            public void onFailed(Throwable error) {
            	CanYuDetailActivity.this.hideLoadingDialog();
                if (AppCtx.getInstance().getNetworkStatus()) {
                	CanYuDetailActivity.this.showShortToast(getResources().getString(R.string.loading_failed));
                } else {
                	CanYuDetailActivity.this.showShortToast(getResources().getString(R.string.net_failed));
                }
            }
        });
	}

	@Override
	protected void setListeners() {
		canyu_detail_collect.setOnClickListener(this);
		canyu_detail_back.setOnClickListener(this);
		canyu_detail_share.setOnClickListener(this);
	}

	private void settingWebView() {
		webView.addJavascriptInterface(new InJavaScript(), HtmlConfig.INJAVASCRIPT_BIEMING);
	}

	@Override
	protected void onDestroy() {
		// Dialog and share popup are closed before the window goes away; the WebView is hidden,
		// emptied and destroyed before super.onDestroy runs.
		hideLoadingDialog();
        if (sharePopwindow != null) {
        	sharePopwindow.dismiss();
		}
		webView.setVisibility(View.GONE);
		webView.removeAllViews();
		webView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_canyu_detail_collect://收藏
			collectHandler();
			break;
		// Back finishes first and then plays the exit animation, the same sequence onBackPressed
		// uses.
		case R.id.ImageView_canyu_detail_back:
			finish();
			AnimationUtils.endActivityAnim(CanYuDetailActivity.this);
			break;
		case R.id.ImageView_canyu_detail_share:
			initSharePopwindow();
			break;
		default:
			break;
		}
	}

	private void collectHandler() {
		//判断是否登录
		if(TextUtils.isEmpty(UserUtils.getUserId(CanYuDetailActivity.this))){
			if(noLoginCollectDialog==null){
				noLoginCollectDialog = new UpdateDialog(this, R.style.MyDialog,new CallBackDialog() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.setting_checkupdate_cancel:// .确定
							noLoginCollectDialog.dismiss();
							break;
						// Login is started without a result code, so is_collect is not refreshed
						// when the user returns.
						case R.id.setting_checkupdate_submit://登陆
							noLoginCollectDialog.dismiss();
							Intent intent = new Intent(CanYuDetailActivity.this,LoginActivity.class);
							CanYuDetailActivity.this.startActivity(intent);
							AnimationUtils.jumpActivity(CanYuDetailActivity.this);
							break;
						default:
							break;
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

	@Override
	public void onBackPressed() {
		// super is not called; finish plus endActivityAnim keeps the hardware back key's animation
		// the same as the back image's.
		finish();
		AnimationUtils.endActivityAnim(CanYuDetailActivity.this);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A non-empty is_collect from the detail screen replaces local state and resets the
    	// bitmap, so the title bar matches changes made there.
    	if(requestCode==REQUEST_DETAIL){
        	if(resultCode==RESULT_OK&&data!=null){
        		String is_collects = data.getStringExtra("is_collect");
        		LogUtils.w("---->is_collects"+is_collects);
        		if(!TextUtils.isEmpty(is_collects)){
        			is_collect = is_collects;
        			if("1".equals(is_collect)){
        				canyu_detail_collect.setImageBitmap(selectedBitmap);
        			}else if("0".equals(is_collect)){
        				canyu_detail_collect.setImageBitmap(unselectedBitmap);
        			}
        		}
        	}
    	} else if(requestCode==REQUEST_JOIN_AC){
    		if(resultCode==RESULT_OK){
    			// Defaults to false when no data came back, so a plain OK without the extra does
    			// not refresh the page.
    			boolean is_success_fabu = false;
    	        if(data!=null){
    	        	is_success_fabu = data.getBooleanExtra("is_success_fabu", false);
    	        	LogUtils.w("---发布是否成功"+is_success_fabu);
    	        }
    	        if (!TextUtils.isEmpty(urlHtml) && webView != null) {
    	        	LogUtils.w("---->reload"+is_success_fabu);
    	        	// 发布成功了才刷新
    				if(is_success_fabu){
    					// Calls the page's GET_DETAILS function with the user id pasted in
    					// unquoted; for user "7" the URL is "javascript:" + GET_DETAILS + "(7)".
    					webView.loadUrl("javascript:" + HtmlConfig.GET_DETAILS + "("+ UserUtils.getUserId(CanYuDetailActivity.this) + ")");
    				}
    	        }
    		}
        } 
    }
    /**
     * 收藏或取消收藏
     */
    public void addCollected() {
    	// is_collect picks the endpoint: "0" calls ADD_COLLECT and "1" calls DELETE_COLLECT. The
    	// id goes under the key content_id, unlike the id key used by getLoadData.
    	String addCollectUrl="";
    	if(!TextUtils.isEmpty(is_collect)){
    		if("0".equals(is_collect)){
    			addCollectUrl = UrlHost.getHttpMainAddressTest()+InterfaceRoute.ADD_COLLECT;
    		}else if("1".equals(is_collect)){
    			 addCollectUrl = UrlHost.getHttpMainAddressTest()+InterfaceRoute.DELETE_COLLECT;
    		 }
    	}
    	LogUtils.w("---->url"+addCollectUrl+",is_collect"+is_collect);
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(CanYuDetailActivity.this));
        if(!TextUtils.isEmpty(type)){
        	params.put("type", type);
        }
        if(!TextUtils.isEmpty(content_id)){
        	params.put("content_id", content_id);
        }
        HttpRequest.sendPostRequest(params, addCollectUrl, I_MutiTypesModel.class, new HttpResponseCallBack<I_MutiTypesModel>() {
            @Override
            public void onSuccess(I_MutiTypesModel responseModel) {
				// The flip happens only after the server accepts: "0" becomes "1" with the
				// selected bitmap and the page's COLLECT_ARTICLE, "1" becomes "0" with
				// UNCOLLECT_ARTICLE. This keeps the page and the native button in step, and a
				// failure leaves state unchanged so a retry hits the same endpoint.
				if("0".equals(is_collect)){
					is_collect ="1";
					canyu_detail_collect.setImageBitmap(selectedBitmap);
					webView.loadUrl("javascript:" + HtmlConfig.COLLECT_ARTICLE + "()");
				}else if("1".equals(is_collect)){
					is_collect = "0";
					canyu_detail_collect.setImageBitmap(unselectedBitmap);
					webView.loadUrl("javascript:" + HtmlConfig.UNCOLLECT_ARTICLE + "()");
				}
                if (!TextUtils.isEmpty(responseModel.getMsg())) {
                	CanYuDetailActivity.this.showShortToast(responseModel.getMsg());
                }
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel responseModel) {
                if (!TextUtils.isEmpty(responseModel.getMsg())) {
                	CanYuDetailActivity.this.showShortToast(responseModel.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable error) {
                if (AppCtx.getInstance().getNetworkStatus()) {
                	CanYuDetailActivity.this.showShortToast(getResources().getString(R.string.loading_failed));
                } else {
                	CanYuDetailActivity.this.showShortToast(getResources().getString(R.string.net_failed));
                }
            }
        });
    }
	/**
	 * 初始化底部分享弹出窗口
	 */
	private void initSharePopwindow() {
		// The popup and its callback are built once and reused; each branch dismisses it after
		// acting.
		if (sharePopwindow == null) {
			sharePopwindow = new SharePopwindow(CanYuDetailActivity.this,
					new CallBackDialog() {
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.share_weixin_friend_ll: // 微信好友
								// The flag argument (1) makes both WeChat targets share as a web
								// page; Sina Weibo and mail pass isWeiBo 1 to put the link in the
								// text, and QZone sets neither.
								showShare(Wechat.NAME, 1,0);
								sharePopwindow.dismiss();
								break;
							case R.id.share_pengyouquan_ll: // 朋友圈

								showShare(WechatMoments.NAME, 1,0);
								sharePopwindow.dismiss();
								break;
							case R.id.share_sina_ll: // 新浪微博
								showShare(SinaWeibo.NAME, 0,1);
								sharePopwindow.dismiss();
								break;
							case R.id.share_qq_zone_ll: // qq空间
								showShare(QZone.NAME, 0,0);
								sharePopwindow.dismiss();
								break;
							case R.id.share_mail_ll: // 邮件
								showShare(Email.NAME, 0,1);
								sharePopwindow.dismiss();
								break;
							case R.id.share_copy_ll: // 复制链接
								// Copies shareUrl, which is still null if the detail reply has not
								// arrived.
								ClipboardUtils.copy(shareUrl, CanYuDetailActivity.this);
								showShortToast("已成功复制");
								sharePopwindow.dismiss();
								break;
							case R.id.share_cancel: // 取消
								sharePopwindow.dismiss();
								break;
							}
						}
					});
		}
			// The title bar view only provides the window token; Gravity.BOTTOM with zero offsets
			// places the popup at the bottom of the window.
			sharePopwindow.showAtLocation(
					(View) findViewById(R.id.RelativeLayout_canyu_detail_titlebar),
					Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Builds ShareParams from the fields set by the detail reply. When isWeiBo is not 0, the link
	 * is appended directly to the description, so description "Hi" and url "U" give text "HiU".
	 * Empty title, image or description are left unset, while the title URL and URL are always
	 * set.
	 */
	private void showShare(String platformname, int flag,int isWeiBo) {
		String imageUrl=logo;
		String url=shareUrl;
    	ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
		Platform platform = ShareSDK.getPlatform(platformname);
		platform.removeAccount(true);
		// The activity is the listener; its callbacks only post messages, and mHandler shows the
		// toasts on the main thread it was created on.
		platform.setPlatformActionListener(this);
        if(!TextUtils.isEmpty(shareTitle)){
        	sp.setTitle(shareTitle);
        }
        if(!TextUtils.isEmpty(imageUrl)){
        	sp.setImageUrl(imageUrl);
        }
    	sp.setTitleUrl(url);
    	if(isWeiBo==0){
    		if(!TextUtils.isEmpty(shareDescription)){
    			sp.setText(shareDescription);
    		}
    	}else{
    		if(!TextUtils.isEmpty(shareDescription)){
    			sp.setText(shareDescription+url);
    		}
    	}
    	
        sp.setUrl(url);
		if(flag==1)
			sp.setShareType(Platform.SHARE_WEBPAGE);
        platform.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    	// Each share outcome becomes a message code, and the error case also carries the Throwable
    	// in obj for mHandler to inspect.
    	Message msg=new Message();
    	msg.what= Config.SHARE_PLATE_SUCCESS;
    	mHandler.sendMessage(msg);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtils.e("----分享失败"+t.getMessage());
    	Message msg=new Message();
    	msg.what= Config.SHARE_PLATE_FAILED;
    	msg.obj=t;
    	mHandler.sendMessage(msg);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg=new Message();
    	msg.what= Config.SHARE_PLATE_CANCEL;
    	mHandler.sendMessage(msg);
	}
	/**
	 * Maps the SHARE_PLATE codes to toasts. A failure whose exception's simple class name is
	 * WechatClientNotExistException gets a dedicated message; any other failure gets share_failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Config.SHARE_PLATE_SUCCESS) {
				showShortToast(getResources().getString(R.string.share_success));
			} else if (msg.what == Config.SHARE_PLATE_CANCEL) {
				showShortToast(getResources().getString(R.string.share_cancel));
			} else if (msg.what == Config.SHARE_PLATE_FAILED) {
				Throwable t = (Throwable) msg.obj;
				if("WechatClientNotExistException".equals(t.getClass().getSimpleName())){
					showShortToast(getResources().getString(R.string.wechat_client_inavailable));
				}else {
					showShortToast(getResources().getString(R.string.share_failed));
				}
			}
		}
	};
	final class InJavaScript {
		// 以当前用户 id 回调页面中的方法
		@JavascriptInterface
		public void getUserData(final String  methodName){
			// Calls back the page function named by methodName with the current user id as its
			// only, unquoted argument; for methodName "load" and user "7" it runs
			// "javascript:load(7)".
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("---html方法名"+methodName);
					if (webView != null) {
			          		webView.loadUrl("javascript:" + methodName+ "("+ UserUtils.getUserId(CanYuDetailActivity.this) + ")");
		       		}
				}
			});
		}
		
		@JavascriptInterface
		public void navigateToDetail(final String type,final String id,final String current_id) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("----navigateToDetail"+current_id);
					// The page's current_id becomes the user_id extra and id becomes content_id;
					// REQUEST_DETAIL lets the returning screen update the collect icon.
					Intent intent = new Intent(CanYuDetailActivity.this,WeikeCanYuDetailActivity.class);
					intent.putExtra("user_id", current_id);
					intent.putExtra("type", type);
					intent.putExtra("content_id", id);
					startActivityForResult(intent, REQUEST_DETAIL);
	    			AnimationUtils.jumpActivity(CanYuDetailActivity.this);
				}
			});
		}

		@JavascriptInterface
		public void editComment(final String topic_id,final String comment_id,final String type) {
			handler.post(new Runnable() {
				public void run() {
					LogUtils.w("---->editComment,topic_id"+topic_id+",comment_id"+comment_id+",type"+type);
					Intent intent = new Intent(CanYuDetailActivity.this,CommentEditActivity.class);
					intent.putExtra("topic_id", topic_id);
		        	intent.putExtra("comment_id", comment_id);
		        	intent.putExtra("type", type);
		        	// Marks the edit as coming from this screen; the result under REQUEST_JOIN_AC
		        	// refreshes the page only on a successful publish.
		        	intent.putExtra("is_canyu_detail", "1");
					startActivityForResult(intent, REQUEST_JOIN_AC);
				}
			});
		}
		@JavascriptInterface
		public void putUp(final String upMethod) {
			handler.post(new Runnable() {
				public void run() {
					// A logged-out user is sent to login with no result code; a logged-in user has
					// the page's upMethod called with the user id as argument.
					if (TextUtils.isEmpty(UserUtils.getUserId(CanYuDetailActivity.this))) {
						//未登陆跳转登陆页面
						Intent intent = new Intent(CanYuDetailActivity.this,LoginActivity.class);
						CanYuDetailActivity.this.startActivity(intent);
					} else {
						//已登陆点赞
						LogUtils.w("----->登陆了"+UserUtils.getUserId(CanYuDetailActivity.this));
						webView.loadUrl("javascript:" + upMethod+"("+ UserUtils.getUserId(CanYuDetailActivity.this) + ")");
					}
				}
			});
		}
		
		/**
	     * 隐藏加载框
	     */
	    @JavascriptInterface
	    public void completeLoading() {
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	// This is the page's normal signal that loading finished, closing the dialog
	            	// opened in initData.
	            	CanYuDetailActivity.this.hideLoadingDialog();
	            }
	        });
	    }
		/*
		 * 参与他人主题 html，未登录时先跳转登录
		 */
		@JavascriptInterface
		public void invTopic(final String type, final String id, final String msg, final String pid) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					LogUtils.w("--->参与type"+type+",id"+id);
					// Both branches use REQUEST_JOIN_AC, so returning from login lands in the same
					// result branch as a finished join. That branch reloads only if the returned
					// data sets is_success_fabu.
					if (TextUtils.isEmpty(UserUtils.getUserId(CanYuDetailActivity.this))) {
						Intent intent = new Intent(CanYuDetailActivity.this,LoginActivity.class);
		        		intent.putExtra("is_weike_detail", true);
						startActivityForResult(intent, REQUEST_JOIN_AC);
					}else {
						Intent intent = new Intent(CanYuDetailActivity.this,TopicJoinActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("id", id);
						intent.putExtra("msg", msg);
						intent.putExtra("pid", pid);
						startActivityForResult(intent, REQUEST_JOIN_AC);
					}
				}
			});
		}
	}
}
