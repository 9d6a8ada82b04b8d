/*
 * Shows a guest's detail H5 page. findViewById reads the guest_name, user_id, salon_id and guest
 * extras, builds the page URL with the current user's id and loads it immediately. The page calls
 * back through InJavaScript to ask for the user id, to like or to report. Each call is posted onto
 * the main thread and answered by evaluating the JavaScript function the page named, with the user
 * id as its argument. Like and report send a logged-out user to LoginActivity instead.
 */
package com.galrodex.xspace.biz.html;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.HtmlConfig;

/**
 * 嘉宾详情页
 */
public class GuestListActivity extends BaseActivity implements View.OnClickListener {
    private MyWebView guest_webview;
    private ImageView guest_back_iv;
    private Handler handler = new Handler();
    /**
     * Stays "0" when no user id is stored, so the URL always carries a currentuser value.
     */
    private String currentuser = "0";
    private String guest_name;
    private String guest_user_id;
    private String guest_salon_id;
    /**
     * Sent unchanged as the guest query parameter of the page URL.
     */
    private String guest_biaoqian;
    private String urlHtml;
    private TextView guest_nickname_tv;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guest;
    }

    @Override
    protected void findViewById() {
        guest_name = getIntent().getStringExtra("guest_name");
        guest_user_id = getIntent().getStringExtra("user_id");
        guest_salon_id = getIntent().getStringExtra("salon_id");
        guest_biaoqian = getIntent().getStringExtra("guest");
        guest_webview = (MyWebView) findViewById(R.id.guest_webview);
        guest_back_iv = (ImageView) findViewById(R.id.guest_back_iv);
        guest_nickname_tv = (TextView) findViewById(R.id.guest_nickname_tv);
        // The bridge is attached before loadUrl below, so the page can call it as soon as it runs.
        guest_webview.addJavascriptInterface(new InJavaScript(), HtmlConfig.INJAVASCRIPT_BIEMING);
        if (!TextUtils.isEmpty(guest_name)) {
            guest_nickname_tv.setText(guest_name);
        }
        if (!TextUtils.isEmpty(UserUtils.getUserId(GuestListActivity.this))) {
            currentuser = UserUtils.getUserId(GuestListActivity.this);
        }
        // Example: user_id 12, salon_id 5, a logged-out user and guest x append
        // user_id=12&content_id=5&currentuser=0&guest=x to HtmlConfig.GUEST.
        urlHtml = HtmlConfig.GUEST + "user_id=" + guest_user_id + "&content_id=" + guest_salon_id + "&currentuser="
                + currentuser + "&guest=" + guest_biaoqian;
        LogUtils.w("----登陆的id" + currentuser + ",h5" + urlHtml);
        guest_webview.loadUrl(urlHtml);
    }

    /**
     * Everything is loaded in findViewById, so nothing is left to do here.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        guest_back_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guest_back_iv:// 返回
            ActivityUtils.backActivity(GuestListActivity.this);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same exit path as the back image.
        ActivityUtils.backActivity(GuestListActivity.this);
    }

    /**
     * html方法
     */
    final class InJavaScript {
        // 把当前用户id回传给h5方法
        @JavascriptInterface
        public void getUserData(final String methodName) {
            // Posting to the handler moves the call onto the main thread, where the web view may
            // be touched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.w("---html方法名" + methodName);
                    if (guest_webview != null) {
                        // The page chooses which function receives the id: a methodName of cb and
                        // user id 7 evaluates javascript:cb(7).
                        guest_webview.loadUrl("javascript:" + methodName + "(" + UserUtils.getUserId(GuestListActivity.this)
                                + ")");
                    }
                }
            });
        }

        // 点赞
        @JavascriptInterface
        public void putUp(final String upMethod) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty user id means no one is logged in. The page's function is then not
                    // called and the login screen opens instead.
                    if (TextUtils.isEmpty(UserUtils.getUserId(GuestListActivity.this))) {// 跳登陆页
                        Intent intent = new Intent(GuestListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        LogUtils.w("----->登陆了" + UserUtils.getUserId(GuestListActivity.this));
                        // For a logged-in user, the function named by upMethod is called with the
                        // id as its only argument.
                        guest_webview.loadUrl("javascript:" + upMethod + "(" + UserUtils.getUserId(GuestListActivity.this)
                                + ")");
                    }
                }
            });
        }// 点赞方法结束

        // 举报
        @JavascriptInterface
        public void report(final String reportMethod) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the same login check as putUp; the page's report function runs only for
                    // a logged-in user.
                    if (TextUtils.isEmpty(UserUtils.getUserId(GuestListActivity.this))) {// 跳登陆页
                        Intent intent = new Intent(GuestListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        LogUtils.w("----->登陆了" + UserUtils.getUserId(GuestListActivity.this));
                        guest_webview.loadUrl("javascript:" + reportMethod + "("
                                + UserUtils.getUserId(GuestListActivity.this) + ")");
                    }
                }
            });
        }
    }
}
