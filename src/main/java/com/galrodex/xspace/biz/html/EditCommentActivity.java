/*
 * Hosts an H5 page for editing a comment. initData posts user_id, comment_id and type to the
 * server, and the URL that comes back is loaded into the web view. When the page asks for a file,
 * the chrome client calls fileWebViewChoromeClient, which stores the pending ValueCallback in
 * mUploadMessage and opens a popup offering camera, album or cancel. onActivityResult compresses
 * the chosen image and hands its file Uri back to the page. The publish button invokes a
 * JavaScript function in the page, and the page reports the outcome through
 * InJavaScript.backToDetail, which returns RESULT_OK to the caller on success.
 */
package com.galrodex.xspace.biz.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;
import com.galrodex.xspace.configuration.HtmlConfig;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 编辑还原评论，H5
 */
public class EditCommentActivity extends BaseActivity implements HtmlFileInterface, View.OnClickListener {
    private MyWebView webView;
    private String urlHtml;
    private String comment_id;
    private ProgressBar edit_comment_progress;
    private RelativeLayout edit_comment_titlebar;
    private ImageView edit_comment_back;
    private TextView edit_comment_fabu;
    /**
     * Pending file-chooser callback from the page. It is set in fileWebViewChoromeClient and set
     * to null right after each onReceiveValue, so one request is never answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private CustomPopwindow popwindow;
    private Bitmap bitmap;
    /**
     * Target file passed to the camera as EXTRA_OUTPUT. onActivityResult checks that it exists to
     * tell whether the camera actually wrote a picture.
     */
    private File cacheFile;
    /**
     * Request codes that let onActivityResult tell album picks apart from camera captures.
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 200;
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    /**
     * Created while the activity is constructed on the main thread, and used to move JavaScript
     * bridge calls onto that thread.
     */
    private Handler handler = new Handler();
    private String type;
    /**
     * Chooses which detail activity class the success result is addressed to. findViewById
     * replaces the "0" default with the intent extra.
     */
    private String is_canyu_detail = "0";

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_comment;
    }

    @Override
    protected void findViewById() {
        // comment_id and type are not used locally; they are sent as request parameters in
        // getWebViewUrl.
        comment_id = getIntent().getStringExtra("comment_id");
        is_canyu_detail = getIntent().getStringExtra("is_canyu_detail");
        type = getIntent().getStringExtra("type");
        edit_comment_progress = (ProgressBar) findViewById(R.id.ProgressBar_edit_comment);
        edit_comment_titlebar = (RelativeLayout) findViewById(R.id.RelativeLayout_edit_comment_titlebar);
        edit_comment_back = (ImageView) findViewById(R.id.ImageView_edit_comment_back);
        edit_comment_fabu = (TextView) findViewById(R.id.TextViewedit_comment_fabu);
        webView = (MyWebView) findViewById(R.id.webView);
        settingWebView();
    }

    private void settingWebView() {
        // Registers the bridge under HtmlConfig.INJAVASCRIPT_BIEMING so that page scripts can call
        // backToDetail by that name.
        webView.addJavascriptInterface(new InJavaScript(), HtmlConfig.INJAVASCRIPT_BIEMING);
        MyWebViewChoromeClient choromeClient = webView.getChoromeClient();
        // Makes this activity the receiver of the page's file-chooser requests, and passes the
        // progress bar to the client so it can show load progress.
        choromeClient.addChoromeListener(EditCommentActivity.this);
        choromeClient.addHtmlProgress(edit_comment_progress);
    }

    @Override
    protected void initData() {
        // Every callback of the request below hides this dialog, whatever the outcome.
        showDialog(getResources().getString(R.string.loading));//显示正在加载的菊花
        getWebViewUrl();//H5地址
    }

    private void getWebViewUrl() {
        // The page address is not fixed here; the server returns it in the data field of
        // CodeModel.
        String listDetailUrl = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CREATE_TOPIC;
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(this));
        params.put("comment_id", comment_id);
        params.put("type", type);
        LogUtils.w("---->请求参数type" + type +",comment_id" + comment_id);
        HttpRequest.sendPostRequest(params, listDetailUrl, CodeModel.class, new HttpResponseCallBack<CodeModel>() {
            @Override
            public void onSuccess(CodeModel codeModel) {
                hideLoadingDialog();
                urlHtml = codeModel.getData();
                // An empty data field leaves the web view blank and shows no message.
                if (!TextUtils.isEmpty(urlHtml)) {
                    webView.loadUrl(urlHtml);
                }
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel model) {
                hideLoadingDialog();
                if (!TextUtils.isEmpty(model.getMsg())) {
                    showShortToast(model.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoadingDialog();
                // Shows one toast for a failure while the network is up and a different toast when
                // there is no network.
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(getResources().getString(R.string.loading_failed));
                } else {
                    showShortToast(getResources().getString(R.string.net_failed));
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        edit_comment_back.setOnClickListener(this);
        edit_comment_fabu.setOnClickListener(this);
    }

    /******* HtmlFileInterface ********/
    @Override
    public void fileWebViewChoromeClient(ValueCallback<Uri> uploadMessage) {
        // Only one chooser request is kept at a time; a new request replaces any earlier one still
        // held.
        this.mUploadMessage = uploadMessage;
        showpopwindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, skips straight to the
        // fallback at the end of this method.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_SELECT_PICTURE:// 从相册返回的数据
                if (data != null) {
                    // The picked content is resolved to a file path, then compressed and saved as
                    // a new file. The page therefore receives a file Uri of the smaller copy, not
                    // of the original.
                    String avatar_path = FileUtils.getPickPhotoPath(this, data);
                    LogUtils.w("------>获取文件图片的路径" + avatar_path);
                    if (!TextUtils.isEmpty(avatar_path)) {
                        bitmap = FileUtils.compressImageFromFiles(avatar_path);// 压缩图片
                        File files = FileUtils.saveBitmap(bitmap);// 得到file文件
                        Uri uri = Uri.fromFile(files);
                        LogUtils.w("----->uri" + uri);
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                }
                break;
            case REQUEST_CODE_TAKE_PHOTO:// 照相机程序返回的
                // The camera can return RESULT_OK without writing the file, so cacheFile is
                // checked before it is read.
                if (cacheFile == null || !cacheFile.exists()) {
                    showShortToast(getResources().getString(R.string.take_photo_no_img));
                    break;
                }
                String takePhotoStr = Uri.fromFile(cacheFile).getPath();
                if (!TextUtils.isEmpty(takePhotoStr)) {
                    // Same compress-and-save step as the album branch, so both sources hand the
                    // page a file of the same kind.
                    bitmap = FileUtils.compressImageFromFiles(takePhotoStr);
                    File files = FileUtils.saveBitmap(bitmap);
                    Uri uri = Uri.fromFile(files);
                    LogUtils.w("----->uri" + uri);
                    LogUtils.w("---->拍照" + files.getAbsolutePath());
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
                break;
            }
        }
        // 取消或没有得到图片时也要回复页面，否则页面的文件选择一直等待
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private void showpopwindow() {
        // The popup is built once and reused, so its button listeners are attached only when it is
        // first created.
        if (popwindow == null) {
            popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
            popwindow.setpopupwindowListener(new PopupwindowCallBack() {
                @Override
                public void popupwindowFindById(View view) {
                    view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {// 拍照
                            // Capture writes to external storage. If storage is not mounted, only
                            // a toast is shown and the popup stays open.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                showShortToast(getResources().getString(R.string.take_photo_no_sdcare));
                                return;
                            }
                            // A fresh target file is made for each capture, and onActivityResult
                            // reads back this same field.
                            cacheFile = FileUtils.getFilePath(EditCommentActivity.this);
                            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
                            startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
                            popwindow.dismiss();
                        }
                    });
                    view.findViewById(R.id.item_popupwindows_xiangce).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {// 从相册
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            // Limits the picker to images from external media.
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
                            popwindow.dismiss();
                        }
                    });
                    view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {// 取消
                            // Cancel answers the page with null so its file input stops waiting.
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            }
                            popwindow.dismiss();
                        }
                    });
                }

                @Override
                public void onclick(View itemViews) {

                }

                @Override
                public void dialogsetListener(CustomPopwindow dialog) {
                }
            });
        }
        // The popup is placed at the bottom of the window. The title bar view only serves as the
        // parent view that showAtLocation requires.
        popwindow.showAtLocation((View) findViewById(R.id.RelativeLayout_edit_comment_titlebar), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ImageView_edit_comment_back:// 返回
            ActivityUtils.backActivity(EditCommentActivity.this);
            break;
        case R.id.TextViewedit_comment_fabu:// 发布
            /*编辑还原，详情发布评论*/
            webView.loadUrl("javascript:" + HtmlConfig.PUBLISH_COMMENT + "()");
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed and the web view destroyed before the superclass teardown runs.
        if (popwindow != null) {
            popwindow.dismiss();
            popwindow = null;
        }
        hideLoadingDialog();
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back follows the same exit path as the title bar back button, not the default finish.
        ActivityUtils.backActivity(EditCommentActivity.this);
    }

    /**
     * html方法
     */
    final class InJavaScript {
        @JavascriptInterface
        public void backToDetail(final String code, final String msg) {// 发布评论之后调用
            // JavaScript bridge methods are called off the main thread, so this work is posted to
            // the main-thread handler before it shows toasts or finishes the activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.w("----exitNewTopic"+code+",msg"+msg);
                    // Only a code equal to Config.RESPONSE_SUCCESS closes the page. Any other code
                    // just shows the message and keeps the editor open.
                    if (Config.RESPONSE_SUCCESS.equals(code)) {
                        if (!TextUtils.isEmpty(msg)) {
                            showShortToast(msg);
                        }
                        Intent intent = null;
                        // is_canyu_detail picks the result intent's target class: "0" gives
                        // WeikeDetailActivity, "1" gives CanYuDetailActivity and "2" gives
                        // WeikeCanYuDetailActivity.
                        if ("0".equals(is_canyu_detail)) {
                            intent = new Intent(EditCommentActivity.this, WeikeDetailActivity.class);
                        } else if ("1".equals(is_canyu_detail)) {
                            intent = new Intent(EditCommentActivity.this, CanYuDetailActivity.class);
                        }else if ("2".equals(is_canyu_detail)) {
                            intent = new Intent(EditCommentActivity.this, WeikeCanYuDetailActivity.class);
                        }
                        // The result carries is_success_fabu set to true together with RESULT_OK,
                        // and is set before finish so the caller receives it.
                        intent.putExtra("is_success_fabu", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        // The exit animation is applied right after finish so that it plays as the
                        // activity closes.
                        AnimationUtils.endActivityAnim(EditCommentActivity.this);
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            showShortToast(msg);
                        }
                    }
                }
            });
        }
    }
}
