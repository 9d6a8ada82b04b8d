/*
 * Loads an existing comment from the server into an EditText, lets the user edit it and attach a
 * picture from the camera or gallery, and posts the result back. Server images arrive as "<img
 * src=...>" tags; each is shown first as a placeholder drawable and then swapped for the
 * downloaded bitmap. Local pictures are scaled, saved and inserted as "[path]" tokens under an
 * ImageSpan. On submit, dealExpression turns each token that names an existing file into "<img
 * src=[#i#]>" and records the path in listFile, so the i in the text matches the file[i] upload
 * part. The image count decides whether the image toolbar is shown, a submit with more than one
 * image tag is refused, and a successful save returns RESULT_OK and finishes.
 */
package com.galrodex.xspace.biz.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.html.CanYuDetailActivity;
import com.galrodex.xspace.biz.html.WeikeCanYuDetailActivity;
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.BitmapUtils;
import com.galrodex.xspace.common.utils.DimensUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.KeybroadUrils;
import com.galrodex.xspace.common.utils.ScreenUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.CommentEditJsonModel;
import com.galrodex.xspace.module.CommentEditModel;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能说明：评论中的编辑或者回复
 */
public class CommentEditActivity extends BaseActivity implements View.OnClickListener, KeybroadUrils.OnSoftKeyboardChangeListener {
    /**
     * Anchor view for the picture popup, which is shown at the bottom of the window.
     */
    private RelativeLayout comment_edit_titlebar;
    /**
     * Taken from the launching intent and sent with both the load and the edit request.
     */
    private String comment_id;
    private EditText comment_edit_EditText;
    /**
     * 是否是回答页面
     */
    private String is_canyu_detail = "0";
    /**
     * Toolbar holding the upload and hide-keyboard buttons. It is hidden in edit mode, while the
     * keyboard is down, and whenever the text already holds at least one image.
     */
    private RelativeLayout comment_edit_keybraod_rl;
    private TextView comment_edit_textView, comment_edit_hide_keybraod, comment_edit_submit;
    private ImageView comment_edit_back_iv, comment_edit_add_iv, comment_edit_keybraod_upload_iv;
    private String type;
    /**
     * Lazily matches each "<...>" tag, so "<a><b>" gives two matches. Used for server images in
     * loaded text and for the placeholders built on submit.
     */
    String htmlPatten = "\\<(.*?)>";
    /**
     * Lazily matches each "[...]" token, with group 1 holding the text inside the brackets. Used
     * for locally inserted picture paths.
     */
    String zhengze = "\\[(.*?)]";
    /**
     * Local file paths collected by dealExpression on submit. The index of each path is both the
     * #i# in its placeholder and the i in the file[i] request part.
     */
    private List<String> listFile = new ArrayList<>();
    /**
     * Text to send, produced by dealExpression with local tokens replaced by numbered img
     * placeholders.
     */
    private String endStr;
    /**
     * Target width of an inserted picture, set to editWidth before each scale.
     */
    private int w;
    /**
     * When true, the image controls stay hidden, so no picture can be added.
     */
    private boolean type_is_edit_comment;

    /**
     * The last picture inserted, scaled to editWidth wide.
     */
    private Bitmap mReplyBitmap;

    private UpdateDialog saveDialog;
    /**
     * Size used for placeholders of server images, derived once in dealDefaultImageSize.
     */
    private int default_img_w, default_img_h;
    // 照相
    public final int REQUEST_CODE_SELECT_PICTURE = 200;
    public final int REQUEST_CODE_TAKE_PHOTO = 201;
    // 保存照片的文件(缓存文件)
    private File cacheFile;
    /**
     * Created on first use and reused afterwards, so its click listeners are only set once.
     */
    private CustomPopwindow popwindow;
    /**
     * Horizontal padding in pixels and the width that images in the EditText are scaled to.
     */
    private int dimePadd, editWidth;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout bar) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_comment_edit;
    }

    @Override
    protected void findViewById() {
        // Reads the launch extras before any view is bound, because the edit-mode check below
        // depends on them.
        comment_id = getIntent().getStringExtra("comment_id");
        // If this extra is missing, getStringExtra returns null and replaces the "0" default.
        is_canyu_detail = getIntent().getStringExtra("is_canyu_detail");
        // Here type is only logged.
        type = getIntent().getStringExtra("type");
        type_is_edit_comment = getIntent().getBooleanExtra("type_is_edit_comment", false);
        LogUtils.w("----->comment_id" + comment_id + ",is_canyu_detail" + is_canyu_detail + ",type" + type);
        comment_edit_titlebar = (RelativeLayout) findViewById(R.id.comment_edit_titlebar);
        comment_edit_back_iv = (ImageView) findViewById(R.id.comment_edit_back_iv);
        comment_edit_add_iv = (ImageView) findViewById(R.id.comment_edit_add_iv);
        comment_edit_keybraod_upload_iv = (ImageView) findViewById(R.id.comment_edit_keybraod_upload_iv);
        comment_edit_submit = (TextView) findViewById(R.id.comment_edit_submit);
        comment_edit_textView = (TextView) findViewById(R.id.comment_edit_textView);
        comment_edit_hide_keybraod = (TextView) findViewById(R.id.comment_edit_hide_keybraod);
        comment_edit_EditText = (EditText) findViewById(R.id.comment_edit_EditText);
        comment_edit_keybraod_rl = (RelativeLayout) findViewById(R.id.comment_edit_keybraod_rl);
        // Registers this activity for onSoftKeyBoardChange, which shows or hides the image
        // toolbar.
        KeybroadUrils.observeSoftKeyboard(this, this);
        // Edit mode removes the add button, its label and the toolbar, leaving text editing only.
        if (type_is_edit_comment) {
            comment_edit_add_iv.setVisibility(View.GONE);
            comment_edit_textView.setVisibility(View.GONE);
            comment_edit_keybraod_rl.setVisibility(View.GONE);

        }
        // 默认图片尺寸
        dealDefaultImageSize();
    }

    /**
     * Derives editWidth as the screen width minus 60dp, and the placeholder height from the
     * default background's aspect ratio. For example, on a 1080px screen at density 3, 60dp is
     * 180px, so editWidth is 900; a 600x400 background then gives 900 * 400 / 600 = 600.
     */
    private void dealDefaultImageSize() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        default_img_w = screenWidth;
        // 指定图片的规格
        dimePadd = DimensUtils.dp2px(60, this);
        editWidth = default_img_w - dimePadd;
        // The resource is decoded only to read its width and height.
        Bitmap default_bitmaps = BitmapFactory.decodeResource(getResources(), R.drawable.activity_comment_edit_default_bg);
        // Integer arithmetic: multiplying before dividing keeps the precision, and the remainder
        // is dropped.
        default_img_h = editWidth * default_bitmaps.getHeight() / default_bitmaps.getWidth();

    }


    @Override
    protected void initData() {
        // The callbacks of loadComment hide this dialog again.
        showDialog(getResources().getString(R.string.loading));
        loadComment();
    }

    /**
     * Posts the user and comment ids to fetch the comment's current content. A non-null data
     * object has its content parsed into the EditText.
     */
    private void loadComment() {
        String urlGetComment = UrlHost.getHttpMainAddressTest() + InterfaceRoute.GET_COMMENT;
        // On success the loading dialog is hidden at once, with or without data.
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(this));
        params.put("comment_id", comment_id);
        params.put("format", "json");
        HttpRequest.sendPostRequest(
                params,
                urlGetComment,
                CommentEditModel.class,
                new HttpResponseCallBack<CommentEditModel>() {
                    @Override
                    public void onSuccess(CommentEditModel commentEditModel) {
                        hideLoadingDialog();
                        CommentEditJsonModel data = commentEditModel.getData();
                        if (data != null) {
                            final String content = data.getContent();
                            LogUtils.w("---->content" + content);
                            // The content may hold "<...>" image tags, which dealHtmlContent turns
                            // into image spans.
                            dealHtmlContent(content);
                        }
                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
                        hideLoadingDialog();
                        // A toast appears only when the server sent a message.
                        if (!TextUtils.isEmpty(i_mutiTypesModel.getMsg())) {
                            showShortToast(i_mutiTypesModel.getMsg());
                        }

                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoadingDialog();
                        // The network status decides which toast is shown: a load failure when the
                        // network is up, a network failure when it is down.
                        if (AppCtx.getInstance().getNetworkStatus()) {
                            showShortToast(getResources().getString(
                                    R.string.loading_failed));
                        } else {
                            showShortToast(getResources().getString(
                                    R.string.net_failed));
                        }

                    }

                });
    }

    /**
     * Sets the EditText from the loaded HTML-like text, with each "<...>" tag covered by an image
     * span, and puts the caret at the end.
     */
    private void dealHtmlContent(String content) {
        SpannableString str = getExpressionString(this, content,
                htmlPatten);
        comment_edit_EditText.setText(str);
        comment_edit_EditText.setSelection(str.length());

    }

    @Override
    protected void setListeners() {
        comment_edit_back_iv.setOnClickListener(this);
        comment_edit_add_iv.setOnClickListener(this);
        comment_edit_submit.setOnClickListener(this);
        comment_edit_keybraod_upload_iv.setOnClickListener(this);
        comment_edit_hide_keybraod.setOnClickListener(this);
        // After each edit, recounts the images in the text to decide whether the upload toolbar
        // may show.
        comment_edit_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.w("----->beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.w("----->onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.w("----->afterTextChanged");
                View view = getWindow().peekDecorView();
                // The toolbar is only touched while the window has a decor view and the EditText
                // has focus.
                if (view != null && comment_edit_EditText.isFocused()) {
                    if (type_is_edit_comment) {
                        comment_edit_keybraod_rl.setVisibility(View.GONE);
                    } else {
                        String content = comment_edit_EditText.getText().toString();
                        getImageSizes(content);
                        LogUtils.w("----->图片的个数" + (serverImage + uploadImage));
                        // Any image at all, from the server or local, hides the toolbar, so no
                        // second picture can be added through it.
                        if (serverImage + uploadImage >= 1) {
                            comment_edit_keybraod_rl.setVisibility(View.GONE);
                        } else {
                            comment_edit_keybraod_rl.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the title bar, toolbar and submit clicks by view id.
        int id = v.getId();
        if (id == R.id.comment_edit_back_iv) {
            // Back asks before throwing away non-empty text.
            isSaveDialog();

        } else if (id == R.id.comment_edit_add_iv) {
            // add图片
            KeybroadUrils.hideInput(this, comment_edit_EditText);
            // The keyboard is closed first so that the bottom popup is not covered.
            showpopwindow();

        } else if (id == R.id.comment_edit_submit) {
            // Must be reset, because getImageSize only increments the counter.
            fileSize = 0;
            final String content = comment_edit_EditText.getText().toString();

            // Empty text is refused before any parsing.
            if (TextUtils.isEmpty(content)) {
                showShortToast("请写点文字吧！");
            } else {
                Pattern sinaPatten = Pattern.compile(zhengze,
                        Pattern.CASE_INSENSITIVE);
                try {
                    // Rewrites local tokens into numbered placeholders, sets endStr and refills
                    // listFile. Any exception is only printed.
                    dealExpression(content, new SpannableString(content),
                            sinaPatten, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked again because endStr comes from dealExpression, not from the raw text.
                if (TextUtils.isEmpty(endStr)) {
                    showShortToast("请写点文字吧！");
                } else {
                    // Counts every "<...>" tag in endStr, both kept server images and new
                    // placeholders.
                    getImageSize(endStr);
                    // For example, "hi [/p/a.jpg]" becomes "hi <img src=[#0#]>", giving fileSize
                    // 1, which is sent; a kept server tag plus one new picture gives 2, which is
                    // refused.
                    if (fileSize > 1) {
                        showShortToast("回复的图片不能超过1张");
                    } else {
                        showDialog(getResources().getString(R.string.loading_upload));
                        editComment(endStr);
                    }


                }

            }

        } else if (id == R.id.comment_edit_hide_keybraod) {
            // hide
            KeybroadUrils.hideInput(this, comment_edit_EditText);

        } else if (id == R.id.comment_edit_keybraod_upload_iv) {
            // Same flow as the add button: hide the keyboard, then offer camera or gallery.
            KeybroadUrils.hideInput(this, comment_edit_EditText);

            showpopwindow();
        } else if (id == R.id.comment_edit_EditText) {
            if (type_is_edit_comment) {
                comment_edit_keybraod_rl.setVisibility(View.GONE);
            } else {
                comment_edit_keybraod_rl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Number of "<...>" tags found in endStr during the last submit.
     */
    private int fileSize = 0;

    /**
     * Adds one to fileSize for every "<...>" match in the given text, without resetting the
     * counter first.
     */
    private void getImageSize(String endStr) {
        Pattern sinaPatten = Pattern.compile(htmlPatten,
                Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = new SpannableString(endStr);
        final Matcher matcher = sinaPatten.matcher(spannableString);
        while (matcher.find()) {
            fileSize++;
        }
    }

    /**
     * Sends the edited text together with every file in listFile as a multipart upload. On
     * success, returns a result intent to the caller and closes.
     */
    private void editComment(final String content) {
        String urlEditComment = UrlHost.getHttpMainAddressTest() + InterfaceRoute.EDIT_COMMENT;
        LogUtils.w("----->params" + comment_id + ",content" + content);
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(this));
        params.put("comment_id", comment_id);
        params.put("content", content);
        params.put("format", "json");

        if (listFile.size() > 0) {
            // Part names file[0], file[1] and so on follow listFile order, which is the same order
            // as the #i# placeholders in content.
            for (int z = 0; z < listFile.size(); z++) {
                File file = new File(listFile.get(z));
                try {
                    params.put("file[" + z + "]", file);
                    LogUtils.w("----->文件路径" + file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.e("----文件没有找到");
                }

            }
        }
        HttpRequest.uploadFile(
                this,
                urlEditComment,
                params,
                CodeModel.class,
                new HttpResponseCallBack<CodeModel>() {

                    @Override
                    public void onSuccess(CodeModel codeModel) {
                        hideLoadingDialog();
                        LogUtils.w("-------->is_canyu_detail" + is_canyu_detail);
                        // is_canyu_detail selects the detail screen class carried by the result
                        // intent, with "0", "1" and "2" each mapped to one class.
                        Intent intent = null;
                        if ("0".equals(is_canyu_detail)) {
                            intent = new Intent(CommentEditActivity.this,
                                    WeikeDetailActivity.class);
                        } else if ("1".equals(is_canyu_detail)) {
                            intent = new Intent(CommentEditActivity.this,
                                    CanYuDetailActivity.class);
                        } else if ("2".equals(is_canyu_detail)) {
                            intent = new Intent(CommentEditActivity.this,
                                    WeikeCanYuDetailActivity.class);

                        }
                        // Tells the caller that the comment was saved.
                        intent.putExtra("is_success_fabu", true);
                        // setResult hands the intent back to the activity that started this one
                        // for a result; the intent is not started itself.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        // Runs the exit animation after finish.
                        AnimationUtils.endActivityAnim(CommentEditActivity.this);
                    }

                    @Override
                    public void onDataFormatFail(
                            I_MutiTypesModel i_mutiTypesModel) {
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(i_mutiTypesModel.getMsg())) {
                            showShortToast(i_mutiTypesModel.getMsg());
                        }

                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoadingDialog();
                        if (AppCtx.getInstance().getNetworkStatus()) {
                            showShortToast(getResources().getString(
                                    R.string.loading_failed));
                        } else {
                            showShortToast(getResources().getString(
                                    R.string.net_failed));
                        }

                    }

                });
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same discard check as the title bar back button.
        isSaveDialog();

    }

    /**
     * For each "<...>" tag in spannableString, puts a placeholder image span over the tag, then
     * starts an asynchronous load of the tag's URL. When the load completes, the placeholder is
     * replaced by the scaled bitmap, both in spannableString and in the EditText's current text.
     */
    public void dealExpressions(Context context, String content,
                                SpannableString spannableString, Pattern patten, int start)
            throws Exception {
        Matcher matcher = patten.matcher(spannableString);

        while (matcher.find()) {
            String key = matcher.group();
            // end is computed from the unmodified match, before key is stripped down to its URL.
            int end = matcher.start() + key.length();
            final int startMatch = matcher.start();
            final int endMatch = matcher.end();

            // Strips the tag down to its address, so "<img src=X>" becomes "X", which is passed to
            // the image loader.
            key = key.replace("<img ", "");
            key = key.replace("src=", "");
            key = key.replace(">", "");
            Drawable drawable = getResources().getDrawable(
                    R.drawable.activity_comment_edit_default_bg);
            // Without bounds, a drawable in an ImageSpan has no size. Here it is given editWidth
            // by default_img_h.
            drawable.setBounds(0, 0, editWidth, default_img_h);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The load is asynchronous, so this loop finishes and the placeholders are shown
            // before any bitmap arrives.
            ImageLoader.getInstance().loadImage(key,
                    ImageLoadUtils.getInstance().configDisplayImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Also hides the dialog in case it is still showing when the first
                            // image arrives.
                            hideLoadingDialog();
                            // The int product and quotient are computed before widening to double,
                            // so 900 * 800 / 1200 gives exactly 600.0 and any remainder is
                            // dropped.
                            double editImageH = editWidth * bitmap.getHeight() / bitmap.getWidth();
                            Bitmap comBitmap = BitmapUtils.getBitmapCompressed(bitmap, editWidth, editImageH);
                            ImageSpan span = new ImageSpan(CommentEditActivity.this, comBitmap);
                            LogUtils.w("---->matcher.start()" + startMatch + ",matcher.end()" + endMatch);
                            // The image is laid over its placeholder's range in spannableString,
                            // for a load that completes before it is shown, and takes the
                            // placeholder's place in the EditText's text, so other images and what
                            // the user typed meanwhile stay. Then the caret goes to the end and a
                            // trailing newline is added.
                            spannableString.setSpan(span, startMatch, endMatch, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Editable et = comment_edit_EditText.getText();
                            // getSpanStart and getSpanEnd return -1 when the placeholder is no
                            // longer in the text, for example because the user deleted it; -1 < -1
                            // fails, so nothing is replaced.
                            if (et.getSpanStart(imageSpan) < et.getSpanEnd(imageSpan)) {
                                et.setSpan(span, et.getSpanStart(imageSpan), et.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                et.removeSpan(imageSpan);
                            }
                            comment_edit_EditText.setSelection(et.length());
                            Editable ets = comment_edit_EditText.getText();
                            int starts = comment_edit_EditText.getSelectionStart();
                            ets.insert(starts, "\n");
                            comment_edit_EditText.setText(ets);
                            comment_edit_EditText.setSelection(starts + "\n".length());
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

            LogUtils.w("-----》key" + key + "matcher.start()" + matcher.start()
                    + "matcher.end" + matcher.end());
            if (matcher.start() < start) {
                continue;
            }

        }
    }

    /**
     * Compiles the given pattern case-insensitively and turns the matching ranges of str into
     * image spans through dealExpressions. Errors are only printed, and the spannable is returned
     * even if it is only partly processed.
     */
    public SpannableString getExpressionString(Context context, String str,
                                               String zhengze) {

        SpannableString spannableString = new SpannableString(str);

        Pattern sinaPatten = Pattern.compile(zhengze,
                Pattern.CASE_INSENSITIVE);
        try {
            dealExpressions(this, str, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the dialog here, while the image downloads may still be running.
        hideLoadingDialog();
        return spannableString;

    }

    /**
     * Shows the popup with camera, gallery and cancel choices. Each choice dismisses it.
     */
    private void showpopwindow() {

        // The popup and its listeners are built once and then reused on later calls.
        if (popwindow == null) {
            popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
            popwindow.setEnableBack(true, R.id.ll_popup);
            popwindow.setpopupwindowListener(new PopupwindowCallBack() {

                @Override
                public void popupwindowFindById(View view) {
                    view.findViewById(R.id.item_popupwindows_Photo)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 拍照
                                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        showShortToast(getResources().getString(
                                                R.string.take_photo_no_sdcare));
                                        return;
                                    }
                                    // The camera writes to this file, and onActivityResult reads
                                    // it back from this field.
                                    cacheFile = FileUtils.getFilePath(CommentEditActivity.this);

                                    Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // With EXTRA_OUTPUT set, the camera stores its full-size photo
                                    // in the given file instead of returning it in the result
                                    // intent.
                                    in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
                                    startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
                                    popwindow.dismiss();

                                }
                            });
                    view.findViewById(R.id.item_popupwindows_xiangce)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 相册
                                    Intent intent = new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // The gallery result is handled under
                                    // REQUEST_CODE_SELECT_PICTURE in onActivityResult.
                                    startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
                                    popwindow.dismiss();

                                }
                            });
                    view.findViewById(R.id.item_popupwindows_cancel)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    popwindow.dismiss();
                                }

                            });

                }

                @Override
                public void onclick(View view) {

                }

                @Override
                public void dialogsetListener(CustomPopwindow popwindow) {

                }
            });

        }
        // Shown at the bottom of the window, with the title bar used only to reach the window
        // token.
        popwindow.showAtLocation(comment_edit_titlebar,
                Gravity.BOTTOM, 0, 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PICTURE:
                    String edit = comment_edit_EditText.getText().toString();
                    int starts = comment_edit_EditText.getSelectionStart();
                    if (!TextUtils.isEmpty(edit)) {
                        // When the caret is at the end of non-empty text, a space is added first
                        // so the token does not directly follow the last character.
                        if (starts >= edit.length()) {
                            comment_edit_EditText.getText().append(" ");
                        } else {
                            LogUtils.w("-->长度");
                        }
                    }

                    if (data != null) {
                        // Resolves the picked image's file path. An empty path inserts nothing.
                        String avatar_path = FileUtils.getPickPhotoPath(CommentEditActivity.this, data);
                        if (!TextUtils.isEmpty(avatar_path)) {
                            w = editWidth;
                            mReplyBitmap = FileUtils.compressImageFromFiles(avatar_path);
                            // int arithmetic again, so w 900 with a 1000x750 image gives 900 * 750
                            // / 1000 = 675.
                            double h = w * mReplyBitmap.getHeight() / mReplyBitmap.getWidth();
                            mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);
                            // The scaled copy is saved to a new file, and its path, not the
                            // original's, goes into the token that is uploaded later.
                            File files = FileUtils.saveBitmap(mReplyBitmap);
                            avatar_path = files.getAbsolutePath();
                            LogUtils.w("------文件路径" + avatar_path);
                            SpannableString spannableString = getBitmapMime(mReplyBitmap, avatar_path);
                            insertIntoEditText(spannableString);
                            // 在光标所在处插入ss
                        }
                    }

                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    // The camera was told to write to cacheFile. If the file does not exist, or
                    // cacheFile was lost with a recreated activity, nothing is inserted.
                    if (cacheFile == null || !cacheFile.exists()) {
                        showShortToast(getResources().getString(R.string.take_photo_no_img));
                        return;
                    }
                    // 在光标所在处插入图片
                    int start = comment_edit_EditText.getSelectionStart();
                    String edits = comment_edit_EditText.getText().toString();
                    if (!TextUtils.isEmpty(edits)) {
                        if (start >= edits.length()) {
                            comment_edit_EditText.getText().append(" ");
                        } else {
                            LogUtils.w("-->长度");
                        }
                    }
                    // Path of the file the camera wrote, which is then scaled and saved as a new
                    // copy like a gallery pick.
                    String takePhotoStr = Uri.fromFile(cacheFile).getPath();
                    LogUtils.w("----->files路径" + takePhotoStr);
                    if (!TextUtils.isEmpty(takePhotoStr)) {
                        w = editWidth;
                        mReplyBitmap = FileUtils.compressImageFromFiles(takePhotoStr);
                        double h = w * mReplyBitmap.getHeight() / mReplyBitmap.getWidth();
                        mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);
                        File files = FileUtils.saveBitmap(mReplyBitmap);
                        takePhotoStr = files.getAbsolutePath();
                        LogUtils.w("----->图片的宽高" + w + ",h" + h + ",takePhotoStr" + takePhotoStr);

                        SpannableString spannableString = getBitmapMime(mReplyBitmap, takePhotoStr);
                        insertIntoEditText(spannableString);
                        // 在光标所在处插入ss
                    }
                    break;
            }

        }
    }

    /**
     * Builds the "[path]" text that dealExpression later recognises, with an ImageSpan over the
     * whole token so that the bitmap is shown instead. Returns null when path is empty.
     */
    private SpannableString getBitmapMime(Bitmap pic, String path) {
        SpannableString ss = null;
        if (!TextUtils.isEmpty(path)) {
            ss = new SpannableString("[" + path + "]");
            ImageSpan span = new ImageSpan(this, pic);
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ss;
    }

    /**
     * Inserts the token at the caret and moves the caret just after it. If that leaves the caret
     * at the end of the text, a newline is added so typing continues on the next line.
     */
    private void insertIntoEditText(SpannableString ss) {
        Editable et = comment_edit_EditText.getText();
        int start = comment_edit_EditText.getSelectionStart();
        et.insert(start, ss);
        comment_edit_EditText.setText(et);
        comment_edit_EditText.setSelection(start + ss.length());
        Editable ets = comment_edit_EditText.getText();
        int starts = comment_edit_EditText.getSelectionStart();
        LogUtils.w("------>现在光标的位置" + starts + ",start + ss.length()" + ets.length());
        // For example, text "abc " with the caret at 4 and a 10-character token puts the caret at
        // 14, which equals the length, so "\n" goes at 14 and the caret moves to 15.
        if (starts >= ets.length()) {

            ets.insert(starts, "\n");
            comment_edit_EditText.setText(ets);
            comment_edit_EditText.setSelection(starts + "\n".length());
        }
    }

    /**
     * Walks the "[...]" tokens in spannableString and replaces, in s, each token that names an
     * existing file with "<img src=[#i#]>", numbering from 0. Each path is added to listFile in
     * the same order, and the result is stored in endStr.
     */
    public void dealExpression(String s, SpannableString spannableString,
                               Pattern patten, int start) throws Exception {
        // Matching runs over the unchanged spannableString, so the replacements made in s do not
        // shift later matches.
        Matcher matcher = patten.matcher(spannableString);
        LogUtils.w("--全部的数据" + s + ",spannableString" + spannableString);
        if (listFile.size() > 0) {
            // Emptied so that files from an earlier submit are not sent again.
            listFile.clear();
        }
        // Starting at -1 makes the first accepted token index 0.
        int i = -1;
        while (matcher.find()) {
            // Bracketed text that is not an existing file, such as a plain "[note]", stays in the
            // text unchanged.
            if (!new File(matcher.group(1)).isFile()) {
                continue;
            }
            i++;
            String key = matcher.group();
            // For example, "a [/p/x.jpg] b" becomes "a <img src=[#0#]> b", and "/p/x.jpg" becomes
            // listFile entry 0.
            s = s.replace(key, "<img src=[#" + i + "#]>");
            if (key.contains("[")) {
                key = key.replace("[", "");
            }
            if (key.contains("]")) {
                key = key.replace("]", "");
            }
            listFile.add(key);
            LogUtils.w("----" + key);
            LogUtils.w("---->" + "i" + i + ",s" + s);
            if (matcher.start() < start) {
                continue;
            }

        }
        endStr = s;
        for(int j=0;j<listFile.size();j++){
        LogUtils.w("---->文件"+listFile.size());
        }
        LogUtils.w("----->最后的字符串" + endStr);

    }

    @Override
    protected void onDestroy() {
        // Closes the dialog, popup and save prompt so that no window bound to this activity stays
        // open after it is destroyed.
        hideLoadingDialog();
        if (popwindow != null) {
            popwindow.dismiss();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        super.onDestroy();

    }

    private int getEditTextCursorIndex(EditText mEditText) {
        return mEditText.getSelectionStart();
    }

    /**
     * Keeps the toolbar in step with the keyboard, using the same image-count rule as the text
     * watcher.
     */
    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // A hidden keyboard always hides the toolbar, whatever the image count.
        if (!visible) {
            comment_edit_keybraod_rl.setVisibility(View.GONE);
        } else {

            if (comment_edit_EditText.isFocused()) {
                if (type_is_edit_comment) {
                    comment_edit_keybraod_rl.setVisibility(View.GONE);
                } else {
                    String content = comment_edit_EditText.getText().toString();
                    getImageSizes(content);
                    LogUtils.w("----->图片的个数" + (serverImage + uploadImage));
                    if (serverImage + uploadImage >= 1) {
                        comment_edit_keybraod_rl.setVisibility(View.GONE);
                    } else {
                        comment_edit_keybraod_rl.setVisibility(View.VISIBLE);
                    }

                }

            }

        }
    }

    /**
     * Filled by getImageSizes. Their sum is the image count that decides whether the toolbar is
     * shown.
     */
    private int serverImage = 0;
    private int uploadImage = 0;

    /**
     * Counts "[...]" tokens naming existing files as uploaded images and "<...>" tags as server images. Both counters
     * are reset first, because callers read them right after this returns.
     */
    private void getImageSizes(String endStr) {

        serverImage=0;
        uploadImage=0;
        Pattern sinaPatten = Pattern.compile(zhengze,
                Pattern.CASE_INSENSITIVE);
        Pattern htmlPat = Pattern.compile(htmlPatten,
                Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = new SpannableString(endStr);
        Matcher matcher = sinaPatten.matcher(spannableString);
        Matcher htmlMatcher = htmlPat.matcher(spannableString);
        // Only tokens whose inner text is an existing file count, so ordinary bracketed text does
        // not block the toolbar.
        while (matcher.find()) {
            if (new File(matcher.group(1)).isFile()) {
                uploadImage++;
            }
        }
        // Every "<...>" tag counts, not only img tags.
        while (htmlMatcher.find()) {
            serverImage++;
        }
    }

    /**
     * Leaves at once when the text is blank. Otherwise, asks through a dialog whether to discard
     * the edit, and leaves only if the user confirms.
     */
    public void isSaveDialog() {
        // Trimmed, so text made of whitespace only counts as empty and exits without asking.
        String content_is_sava = comment_edit_EditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content_is_sava)) {
            // Built once, so its click callback is registered a single time.
            if (saveDialog == null) {
                saveDialog = new UpdateDialog(this, R.style.MyDialog,
                        new CallBackDialog() {

                            @Override
                            public void onClick(View view) {
                                int id = view.getId();
                                if (id == R.id.setting_checkupdate_cancel) {
                                    saveDialog.dismiss();

                                } else if (id == R.id.setting_checkupdate_submit) {
                                    saveDialog.dismiss();
                                    // Confirming discards the edit and goes back without saving.
                                    ActivityUtils.backActivity(CommentEditActivity.this);

                                }
                            }
                        });
            }

            saveDialog.setTitle("您是否放弃编辑？");
            saveDialog.show();

        } else {
            // Nothing to lose, so the activity closes without asking.
            ActivityUtils.backActivity(CommentEditActivity.this);

        }
    }

}
