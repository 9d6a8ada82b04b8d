/*
 * Screen for writing and publishing a topic: a title field, a category chosen from a list fetched
 * from the server, and a body editor in which camera or gallery pictures appear inline as image
 * spans laid over "[path]" text. initData loads the categories that the category popup reads. Each
 * picture result is scaled to editWidth, saved to a file and inserted at the cursor. On publish,
 * dealExpression turns every bracketed existing-file path in the body into an indexed "<img
 * src=[#i#]>" marker and fills listFile in the same order, and publishTopic sends the title, the
 * content and those files in one multipart request. Focus, click and keyboard callbacks show or
 * hide the picture toolbar, and both back paths go through a confirm dialog.
 */
package com.galrodex.xspace.biz.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.BitmapUtils;
import com.galrodex.xspace.common.utils.DimensUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.KeybroadUrils;
import com.galrodex.xspace.common.utils.ScreenUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.common.widget.TopicCatagoryInter;
import com.galrodex.xspace.common.widget.TopicCatagoryPopwindow;
import com.galrodex.xspace.module.CodeModel;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.TopicCategoryArrayModel;
import com.galrodex.xspace.module.TopicCategoryModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题的发布
 */
public class TopicCreateActivity extends BaseActivity implements View.OnClickListener, KeybroadUrils.OnSoftKeyboardChangeListener {
    /**
     * Request codes passed to startActivityForResult in showpopwindow and matched again in
     * onActivityResult; 200 marks a gallery pick.
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 200;
    /**
     * Marks a camera capture whose image is written to cacheFile rather than returned in the
     * result intent.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    private RelativeLayout topic_create_titlebar_rl;
    private ImageView topic_create_back_iv;
    private ImageView topic_create_add_iv;
    /**
     * Despite its name, this is the body editor: typed text and picture spans both live here, and
     * dealExpression reads it on publish.
     */
    private EditText topic_create_add_pic;
    /**
     * Sent as "type" in getFenlei's category request; it is separate from topic_type, which goes
     * with the published topic.
     */
    private String type = "1";
    private TopicCatagoryPopwindow topicCatagoryPopwindow;
    /**
     * Filled by getFenlei and handed to the category popup; the item callback uses the clicked
     * position as an index into it.
     */
    private List<TopicCategoryArrayModel> listTopicCategory = new ArrayList<>();
    /**
     * Value of the "format" parameter in both requests.
     */
    private String json = "json";
    private LinearLayout topic_create_selected_style;
    private EditText topic_create_et;
    /**
     * Null until a category is picked; the publish check looks at tv_fenlei's prompt text, not at
     * this field.
     */
    private String category_id;
    private TextView tv_fenlei;
    private TextView topic_create_publish;
    private TextView topic_create_fenlei;
    private TextView topic_create_hide_keybraod;
    private CustomPopwindow popwindow;
    /**
     * Set just before the capture intent starts and checked in onActivityResult, so it must still
     * hold the same file when the result arrives.
     */
    private File cacheFile;
    private RelativeLayout topic_create_keybraod_rl;
    private String topic_type = "1";//话题的类型：1普通，2问我

    /**
     * Taken from the "is_ask_me" extra; when true, findViewById switches topic_type to "2" and
     * changes the label.
     */
    private boolean is_ask_me;
    private ImageView topic_create_keybraod_upload_iv;
    private UpdateDialog saveDialog;
    private ScrollView topic_create_scrollview;
    private Bitmap mReplyBitmap;
    /**
     * Lazy match from "[" to the next "]", with group 1 holding the inside, so "[/a.jpg]" gives
     * "/a.jpg". dealExpression and getImageSize both use it, so the publish limit and the toolbar
     * limit count the same things.
     */
    String zhengze = "\\[(.*?)]";
    /**
     * Paths in the same order as their markers, rebuilt by each dealExpression call and read by
     * publishTopic; its size is the picture count checked against 10.
     */
    private List<String> listFile = new ArrayList<>();
    /**
     * Body text after dealExpression's rewriting; null until the first publish attempt that
     * reaches dealExpression.
     */
    private String endStr;
    /**
     * Written by getImageSize and read right after it in onSoftKeyBoardChange.
     */
    private int fileSize = 0;
    /**
     * Target width in pixels for an inserted picture; it is set to editWidth before each use.
     */
    private int w;
    private int dimePadd;
    private int editWidth;
    private LinearLayout onsizechange_ll;
    private LinearLayout input_method_ll;
    /**
     * Spacer view that every branch shows and hides together with the picture toolbar row.
     */
    private View zhanwei;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_topic_create;
    }


    @Override
    protected void findViewById() {
        // Read before the views are bound so that the ask-me type and label can be applied at the
        // end of this method.
        is_ask_me = getIntent().getBooleanExtra("is_ask_me", false);
        topic_create_titlebar_rl = (RelativeLayout) findViewById(R.id.topic_create_titlebar_rl);
        topic_create_back_iv = (ImageView) findViewById(R.id.topic_create_back_iv);
        topic_create_add_iv = (ImageView) findViewById(R.id.topic_create_add_iv);
        topic_create_add_pic = (EditText) findViewById(R.id.topic_create_add_pic);
        topic_create_publish = (TextView) findViewById(R.id.topic_create_publish);
        topic_create_fenlei = (TextView) findViewById(R.id.topic_create_fenlei);
        topic_create_hide_keybraod = (TextView) findViewById(R.id.topic_create_hide_keybraod);
        tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
        topic_create_et = (EditText) findViewById(R.id.topic_create_et);
        topic_create_keybraod_rl = (RelativeLayout) findViewById(R.id.topic_create_keybraod_rl);
        topic_create_selected_style = (LinearLayout) findViewById(R.id.topic_create_selected_style);
        input_method_ll = (LinearLayout) findViewById(R.id.input_method_ll);
        onsizechange_ll = (LinearLayout) findViewById(R.id.onsizechange_ll);
        topic_create_keybraod_upload_iv = (ImageView) findViewById(R.id.topic_create_keybraod_upload_iv);
        topic_create_scrollview = (ScrollView) findViewById(R.id.topic_create_scrollview);
        zhanwei = findViewById(R.id.zhanwei);
        // Must run before any picture result arrives, because onActivityResult scales pictures to
        // editWidth.
        defaultImageSize();

        // Registers this activity as the listener, so onSoftKeyBoardChange runs each time the
        // keyboard opens or closes.
        KeybroadUrils.observeSoftKeyboard(this, this);
        if (is_ask_me) {
            topic_type = "2";
            topic_create_fenlei.setText("欢迎问我");
        }
    }

    /**
     * 图片宽度 = 屏幕宽度 - 60dp
     */
    private void defaultImageSize() {
        // For example, on a 1080px-wide screen where 60dp converts to 180px, editWidth is 1080 -
        // 180 = 900.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        dimePadd = DimensUtils.dp2px(60, this);
        editWidth = screenWidth - dimePadd;
    }

    @Override
    protected void initData() {
        // The loading dialog is dismissed in every getFenlei callback, whether the request
        // succeeds or fails.
        showDialog(getResources().getString(R.string.loading));
        getFenlei();

    }


    @Override
    protected void setListeners() {
        topic_create_publish.setOnClickListener(this);
        topic_create_add_iv.setOnClickListener(this);
        topic_create_selected_style.setOnClickListener(this);
        topic_create_back_iv.setOnClickListener(this);
        topic_create_keybraod_upload_iv.setOnClickListener(this);
        //隐藏键盘的
        topic_create_hide_keybraod.setOnClickListener(this);

        topic_create_add_pic.setOnClickListener(this);
        topic_create_et.setOnClickListener(this);

        // Body focus shows the toolbar and spacer, and the title listener below does the opposite,
        // so the toolbar follows whichever field holds focus.
        topic_create_add_pic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.w("----内容" + hasFocus);
                if (hasFocus) {
                    zhanwei.setVisibility(View.VISIBLE);
                    topic_create_keybraod_rl.setVisibility(View.VISIBLE);

                } else {
                    zhanwei.setVisibility(View.GONE);
                    topic_create_keybraod_rl.setVisibility(View.GONE);

                }
            }
        });
        topic_create_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.w("----话题的title" + hasFocus);
                if (hasFocus) {
                    zhanwei.setVisibility(View.GONE);
                    topic_create_keybraod_rl.setVisibility(View.GONE);

                } else {

                    zhanwei.setVisibility(View.VISIBLE);
                    topic_create_keybraod_rl.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 编辑框滑动时隐藏键盘，并把焦点移到输入法区域
         */
        topic_create_add_pic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a drag, the keyboard is closed and focus moves to input_method_ll; the body
                // then loses focus, and its focus listener hides the toolbar.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    LogUtils.w("--->setOnTouchListener---ACTION_MOVE");
                    KeybroadUrils.hideInput(TopicCreateActivity.this, topic_create_add_pic);
                    input_method_ll.setFocusable(true);
                    input_method_ll.setFocusableInTouchMode(true);
                    input_method_ll.requestFocus();
                    input_method_ll.requestFocusFromTouch();

                }
                // Returning false leaves the event to the EditText, so scrolling and cursor
                // placement still work.
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topic_create_publish://发布
                // Checks run in order: empty title, title over 80 characters of the trimmed
                // string, category still showing its prompt; the first failing check shows a toast
                // and nothing is sent.
                String topicStr = topic_create_et.getText().toString().trim();
                String fenleiStr = tv_fenlei.getText().toString().trim();
                if (TextUtils.isEmpty(topicStr)) {
                    showShortToast("话题还没有标题哦");
                } else if (topicStr.length() > 80) {
                    showShortToast("超出80个字最长显示");
                } else if ("请选择一个分类".equals(fenleiStr)) {
                    showShortToast("分类不能为空");
                } else {
                    // Read as a plain String, so the ImageSpans drop away but their "[path]" text
                    // remains, and that text is what dealExpression matches.
                    String s = topic_create_add_pic.getText().toString();

                    SpannableString spannableString = new SpannableString(s);

                    Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
                    try {
                        // dealExpression fills listFile and endStr, and both are read just below.
                        dealExpression(s, spannableString, sinaPatten, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A body that holds only pictures still passes, because each picture becomes a
                    // non-empty marker in endStr. Ten pictures are allowed and eleven are refused.
                    if (TextUtils.isEmpty(endStr)) {
                        showShortToast("请写点文字吧！");
                    } else if (listFile != null && listFile.size() > 10) {
                        showShortToast("图片最多不能超过10张图片");
                    } else {
                        showDialog(getResources().getString(R.string.loading_upload));
                        publishTopic(topicStr, endStr);
                    }

                }


                break;
            case R.id.topic_create_selected_style://选择分类
                KeybroadUrils.hideInput(this, topic_create_add_pic);
                // Built on first use and reused on later taps, together with its item callback.
                if (topicCatagoryPopwindow == null) {
                    topicCatagoryPopwindow = new TopicCatagoryPopwindow(TopicCreateActivity.this, listTopicCategory, new TopicCatagoryInter() {
                        @Override
                        public void setOnItemListener(AdapterView<?> adapterView, View view, int i, long l) {
                            // i is the row position and is used directly as an index into
                            // listTopicCategory.
                            category_id = listTopicCategory.get(i).getCategory_id();
                            LogUtils.w("------>i" + i + ",category_id" + category_id);

                            // After a pick, the add icon is hidden and the button shows the
                            // category name in white on the red background.
                            findViewById(R.id.topic_add).setVisibility(View.GONE);
                            tv_fenlei.setText(listTopicCategory.get(i).getCategory_name());
                            findViewById(R.id.topic_create_selected_style).setBackgroundResource(R.drawable.activity_topic_create_add_bg_red);
                            tv_fenlei.setTextColor(getResources().getColor(R.color.white));
                            topicCatagoryPopwindow.dismiss();
                        }


                    });
                }
                // The popup opens only after getFenlei has added at least one category; before
                // that, a tap only hides the keyboard.
                if (listTopicCategory.size() > 0) {
                    View v = findViewById(R.id.topic_create_selected_style);
                    // For example, a button at x 100 with width 200 and a popup width of 300 gives
                    // x = 100 + 100 - 150 = 50, and y is the button's bottom edge.
                    int[] loc = new int[2];
                    v.getLocationOnScreen(loc);
                    // 在分类按钮下方水平居中显示
                    topicCatagoryPopwindow.showAtLocation(v, Gravity.NO_GRAVITY,
                            loc[0] + v.getWidth() / 2 - topicCatagoryPopwindow.getWidth() / 2,
                            loc[1] + v.getHeight());
                }
                break;
            case R.id.topic_create_back_iv:
                // The title-bar back arrow and the system back key both lead to the same confirm
                // dialog.
                isSaveDialog();
                break;
            case R.id.topic_create_add_iv://图片上传
                KeybroadUrils.hideInput(this, topic_create_add_pic);
                showpopwindow();
                break;
            case R.id.topic_create_keybraod_upload_iv://键盘上的图片上传
                KeybroadUrils.hideInput(this, topic_create_add_pic);
                showpopwindow();
                break;
            case R.id.topic_create_add_pic:
                LogUtils.w("----->onclick --> topic_create_add_pic");
                // Tapping the body shows the toolbar even when the body already had focus and so
                // no focus change fired.
                topic_create_keybraod_rl.setVisibility(View.VISIBLE);
                zhanwei.setVisibility(View.VISIBLE);
                LogUtils.w("-----> visiable -->"+topic_create_keybraod_rl.getVisibility());

                break;
            case R.id.topic_create_et:
                topic_create_keybraod_rl.setVisibility(View.GONE);
                zhanwei.setVisibility(View.GONE);
                break;
            case R.id.topic_create_hide_keybraod:
                // This only closes the keyboard; onSoftKeyBoardChange then hides the toolbar when
                // the keyboard is reported hidden.
                KeybroadUrils.hideInput(this, topic_create_add_pic);
                break;
        }
    }

    /**
     * 发布话题
     *
     * @param topicStr
     * @param content
     */
    private void publishTopic(String topicStr, String content) {
        String urlAddTopic = UrlHost.getHttpMainAddressTest() + InterfaceRoute.ADD_TOPIC;
        RequestParams params = new RequestParams();
        // The title and the rewritten content go as plain fields, and topic_type is "2" only in
        // ask-me mode.
        params.put("user_id", UserUtils.getUserId(this));
        params.put("title", topicStr);
        params.put("content", content);//话题的详情
        params.put("type", topic_type);//话题的类型：1普通，2问我
        params.put("category_id", category_id);
        params.put("format", json);
        // Files are added by index, so part "file[z]" pairs with the marker "[#z#]" in content.
        if (listFile.size() > 0) {
            for (int z = 0; z < listFile.size(); z++) {
                File file = new File(listFile.get(z));
                try {
                    // Part names are built from the index, e.g. z = 0 gives "file[0]". The order
                    // follows the i numbers in content, so "[#0#]" refers to the first file. A
                    // file that cannot be found is logged and skipped, while content still holds
                    // its marker.
                    params.put("file[" + z + "]", file);
                    LogUtils.w("----->文件路径" + file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.e("----文件没有找到");
                }
            }
        }

        // On success it shows a toast and starts MainActivity with from_logout set to 1; this
        // activity is not finished here.
        HttpRequest.uploadFile(this, urlAddTopic, params, CodeModel.class, new HttpResponseCallBack<CodeModel>() {
            @Override
            public void onSuccess(CodeModel responseModel) {
                hideLoadingDialog();
                showShortToast("发布成功");
                Intent intent = new Intent(TopicCreateActivity.this, MainActivity.class);
                intent.putExtra("from_logout", 1);
                startActivity(intent);
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel iMutiTypesModel) {
                hideLoadingDialog();
                if (!TextUtils.isEmpty(iMutiTypesModel.getMsg())) {
                    showShortToast(iMutiTypesModel.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                hideLoadingDialog();
                // The network status decides which message is shown: loading failed when online,
                // network failed when offline.
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(getResources().getString(R.string.loading_failed));
                } else {
                    showShortToast(getResources().getString(R.string.net_failed));
                }
            }
        });
    }

    /**
     * 获取话题的分类
     */

    private void getFenlei() {

        String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATE_GORY;
        RequestParams params = new RequestParams();
        // type stays "1", so the same category list is requested every time.
        params.put("type", type);
        params.put("format", json);
        HttpRequest.sendPostRequest(params, url, TopicCategoryModel.class, new HttpResponseCallBack<TopicCategoryModel>() {
            @Override
            public void onSuccess(TopicCategoryModel responseModel) {
                hideLoadingDialog();

                List<TopicCategoryArrayModel> data = responseModel.getData();
                if (data != null && data.size() > 0) {
                    // Appends rather than replaces; null or empty data leaves the list as it is,
                    // and the category popup then never opens.
                    listTopicCategory.addAll(data);

                }

            }


            @Override
            public void onDataFormatFail(I_MutiTypesModel iMutiTypesModel) {
                hideLoadingDialog();
                if (!TextUtils.isEmpty(iMutiTypesModel.getMsg())) {
                    showShortToast(iMutiTypesModel.getMsg());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                hideLoadingDialog();
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(getResources().getString(R.string.loading_failed));
                } else {
                    showShortToast(getResources().getString(R.string.net_failed));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Windows still showing are dismissed before super.onDestroy, so they do not outlive the
        // activity's window.
        hideLoadingDialog();
        if (topicCatagoryPopwindow != null) {
            topicCatagoryPopwindow.dismiss();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly; only the dialog's
        // submit button leaves.
        isSaveDialog();
    }


    /**
     * 上传图片
     */

    private void showpopwindow() {
        // Created once; the item listeners are wired when the popup finds its views and are reused
        // on every later show.
        if (popwindow == null) {
            popwindow = new CustomPopwindow(this, R.layout.item_savepopupwindows);
            popwindow.setEnableBack(true, R.id.ll_popup);
            popwindow.setpopupwindowListener(new PopupwindowCallBack() {
                @Override
                public void dialogsetListener(CustomPopwindow customPopwindow) {

                }

                @Override
                public void onclick(View view) {

                }

                @Override
                public void popupwindowFindById(View parent) {
                    parent.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The capture writes into a file from FileUtils.getFilePath, so it is
                            // refused with a toast unless external storage is mounted.
                            if (!Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                showShortToast(getResources().getString(R.string.take_photo_no_sdcare));
                                return;
                            }
                            cacheFile = FileUtils.getFilePath(TopicCreateActivity.this);
                            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT tells the camera to write the full image into
                            // cacheFile, which is why the result branch reads that file and
                            // ignores the intent data.
                            in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
                            startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
                            popwindow.dismiss();
                        }
                    });
                    parent.findViewById(R.id.item_popupwindows_xiangce).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picked image comes back as a content URI in the result intent,
                            // and FileUtils.getPickPhotoPath turns it into a file path.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PICTURE);
                            popwindow.dismiss();
                        }
                    });
                    parent.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popwindow.dismiss();
                        }
                    });
                }
            });
        }
        // Shown at the bottom of the screen; the title bar only serves as the anchor view that
        // supplies the window.
        popwindow.showAtLocation(topic_create_titlebar_rl, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 拍照上传，打开相册进行图片上传
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled or failed pick or capture leaves the body unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        String avatar_path;
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PICTURE:
                String edit = topic_create_add_pic.getText().toString();
                int start = topic_create_add_pic.getSelectionStart();//从0开始，所以光标位置=长度
                LogUtils.w("-->选择图片start" + start + ",edit长度" + edit.length());
                if (!TextUtils.isEmpty(edit)) {
                    // When the cursor sits at the end of non-empty text, a space is appended
                    // first, so the picture follows that separator rather than the last character.
                    if (start >= edit.length()) {
                        topic_create_add_pic.getText().append(" ");

                    } else {
                        LogUtils.w("-->长度");
                    }
                }
                if (data != null) {
                    avatar_path = FileUtils.getPickPhotoPath(this, data);
                    if (!TextUtils.isEmpty(avatar_path)) {
                        w = editWidth;
                        LogUtils.w("---->控件的宽度w" + w);
                        mReplyBitmap = FileUtils.compressImageFromFiles(avatar_path);
                        // Integer arithmetic runs before the result becomes a double; for example
                        // w 900 and a 2000x1500 bitmap give 900 * 1500 / 2000 = 675.
                        double h = w * mReplyBitmap.getHeight() / mReplyBitmap.getWidth();
                        mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);

                        // The scaled bitmap is saved to a new file whose path replaces the
                        // original, so the span text, and later the upload, name the scaled copy.
                        File files = FileUtils.saveBitmap(mReplyBitmap);
                        avatar_path = files.getAbsolutePath();

                        SpannableString spannableString = getBitmapMime(mReplyBitmap, avatar_path);
                        insertIntoEditText(spannableString);
                    }

                }

                break;
            case REQUEST_CODE_TAKE_PHOTO:
                //设置图片上传的
                if (cacheFile != null) {
                    // The camera can report success without writing the file, so a missing file
                    // shows a toast and nothing is inserted.
                    if (!cacheFile.exists()) {
                        showShortToast(getResources().getString(R.string.take_photo_no_img));
                        break;
                    }

                    String editPhoto = topic_create_add_pic.getText().toString();
                    // Same trailing-space step as the gallery branch, so both sources place
                    // pictures the same way.
                    int starts = topic_create_add_pic.getSelectionStart();//从0开始，所以光标位置=长度
                    if (!TextUtils.isEmpty(editPhoto)) {
                        if (starts >= editPhoto.length()) {
                            topic_create_add_pic.getText().append(" ");
                        } else {
                            LogUtils.w("-->长度");
                        }
                    }
                    // Taking the path of a file Uri returns the file's own path, which then feeds
                    // the same scale-and-save steps as the gallery branch.
                    String takePhotoStr = Uri.fromFile(cacheFile).getPath();
                    LogUtils.w("----->files路径" + takePhotoStr);
                    if (!TextUtils.isEmpty(takePhotoStr)) {
                        /*
                         * 新的图片控件的大小
                         */
                        w = editWidth;
                        mReplyBitmap = FileUtils.compressImageFromFiles(takePhotoStr);
                        double h = w * mReplyBitmap.getHeight() / mReplyBitmap.getWidth();
                        mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);
                        File files = FileUtils.saveBitmap(mReplyBitmap);

                        takePhotoStr = files.getAbsolutePath();

                        LogUtils.w("----->图片的宽高" + w+",h"+h+",takePhotoStr"+takePhotoStr);
                        SpannableString spannableString = getBitmapMime(mReplyBitmap, takePhotoStr);
                        insertIntoEditText(spannableString);
                    }

                }

                break;
        }

    }

    /**
     * 设置图片的路径与spannablestring
     *
     * @param pic
     * @param path
     * @return
     */
    private SpannableString getBitmapMime(Bitmap pic, String path) {
        SpannableString ss = null;
        if (!TextUtils.isEmpty(path)) {
            // The brackets make the text match zhengze, and the ImageSpan covers every character,
            // so the user sees only the bitmap in the editor.
            ss = new SpannableString("[" + path + "]");

            ImageSpan span = new ImageSpan(this, pic);
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either end of the span stays outside it.
            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        LogUtils.w("----------->进来几次" + ss);
        return ss;
    }

    /**
     * 在光标位置插入内容，插入后光标在末尾时再追加一个换行
     *
     * @param ss 要插入的内容
     */
    private void insertIntoEditText(SpannableString ss) {
        Editable et = topic_create_add_pic.getText();
        int start = topic_create_add_pic.getSelectionStart();//从0开始，所以光标位置=长度
        // The content goes in at the current cursor position, which may be anywhere in the body.
        et.insert(start, ss);
        // Setting the text again refreshes the view but moves the cursor, hence the explicit
        // setSelection right after it.
        topic_create_add_pic.setText(et);
        topic_create_add_pic.setSelection(start + ss.length());
        //判断开头与结尾是否是下标
        Editable ets = topic_create_add_pic.getText();
        int starts = topic_create_add_pic.getSelectionStart();//从0开始，所以光标位置=长度
        LogUtils.w("------>现在光标的位置" + starts + ",start + ss.length()" + ets.length());
        // For example, inserting "[/x/1.jpg]" (10 chars) into an empty body leaves the cursor at
        // 10 of 10, so "\n" is added and the cursor moves to 11.
        if (starts >= ets.length()) {
            LogUtils.w("--------------->下标");
            ets.insert(starts, "\n");
            topic_create_add_pic.setText(ets);
            topic_create_add_pic.setSelection(starts + "\n".length());
        }

    }

    /**
     * 把 [路径] 替换成 &lt;img src=[#序号#]&gt;，并把路径存入 listFile
     *
     * @param s           当前的字符串
     * @param spannable   text
     * @param patten      正则
     * @param start       起始值
     * @throws Exception
     */
    public void dealExpression(String s,SpannableString spannable, Pattern patten,int start) throws Exception {
        // Converts the raw editor text into the content sent to the server. Every "[...]" match
        // that names an existing file becomes "<img src=[#i#]>" with i counting from 0, and its
        // bracket-stripped text goes into listFile at index i; other bracketed text stays as it
        // is. For example,
        // "hi[/a.jpg]x[/b.jpg]" gives "hi<img src=[#0#]>x<img src=[#1#]>" and listFile ["/a.jpg",
        // "/b.jpg"]. listFile is cleared first so repeated publish taps do not add up paths.
        Matcher matcher = patten.matcher(spannable);
        LogUtils.w("--全部的数据" + s+",spannableString"+spannable);
        if (listFile.size() > 0) {
            listFile.clear();
        }
        // Starting at -1 makes the first matched file index 0.
        int i = -1;
        while (matcher.find()) {
            // Bracketed text that names no existing file, such as "[smile]", is left in place and
            // takes no index.
            if (!new File(matcher.group(1)).isFile()) {
                continue;
            }
            i++;
            String key = matcher.group();
            // String.replace swaps every occurrence of this exact bracketed text, not only the
            // current match.
            s = s.replace(key,"<img src=[#"+i+"#]>");
            if (key.contains("[")) {
                key = key.replace("[", "");
            }
            if (key.contains("]")) {
                key = key.replace("]", "");
            }
            // The path's position in listFile equals i, which is the number in its marker.
            listFile.add(key);
            LogUtils.w("----" + key);
            LogUtils.w("---->i"+i+",s"+s);

            if (matcher.start() < start) {
                continue;
            }
        }

        // onClick reads this once the call returns.
        endStr = s;
        for (int j = 0; j < listFile.size(); j++) {
            LogUtils.w("---->文件" + listFile.get(j));
        }
        LogUtils.w("----->最后的字符串" + endStr);
    }


    /**
     * 获取当前编辑框的index
     *
     * @param mEditText
     * @return
     */
    private int getEditTextCursorIndex(EditText mEditText) {
        // Android returns -1 from getSelectionStart when the text has no selection.
        return mEditText.getSelectionStart();
    }


    /**
     * 监听键盘弹出与隐藏
     *
     * @param softKeybardHeight
     * @param visible
     */

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

        /**获取键盘的高度**/
        int heightKeyBroad = KeybroadUrils.getKeyBroadHeight(this);
        // heightKeyBroad and heightOnsize are only logged, except that heightOnsize is also the
        // scroll target below.
        int heightOnsize = onsizechange_ll.getHeight();
        LogUtils.w("----->edittext height" + heightOnsize);
        LogUtils.w("-----高度" + heightKeyBroad + ",可见否" + visible + ",topic_create_add_pic.isFocused()" + topic_create_add_pic.isFocused());
        LogUtils.w("---->scrollView 高度" + topic_create_scrollview.getHeight());
        // Once the keyboard is hidden, the toolbar goes away whichever field had focus.
        if (!visible) {//未弹出键盘，隐藏
            zhanwei.setVisibility(View.GONE);
            topic_create_keybraod_rl.setVisibility(View.GONE);
        } else {

            // Only the body reacts here; while the title has focus, the keyboard opening changes
            // nothing.
            if (topic_create_add_pic.isFocused()) {
                int start = topic_create_add_pic.getSelectionStart();//从0开始，所以光标位置=长度
                int lengthTopic = topic_create_add_pic.getText().toString().length();
                LogUtils.w("---->光标的位置" + start+",总共字符串的长度"+lengthTopic);
                // With the cursor at the very end, scrolling to the content height brings the
                // bottom of the body into view, and ScrollView clamps targets past its limit.
                if(start==lengthTopic){
                    topic_create_scrollview.smoothScrollTo(0, heightOnsize);

                }

                String content = topic_create_add_pic.getText().toString();
                // The count is taken afresh from the live body text each time the keyboard opens.
                getImageSize(content);
                LogUtils.w("---->图片个数" + fileSize);
                // Ten or more pictures hide the picture toolbar, in line with the
                // ten-picture limit checked when publishing.
                if (fileSize >= 10) {
                    zhanwei.setVisibility(View.GONE);
                    topic_create_keybraod_rl.setVisibility(View.GONE);
                } else {
                    LogUtils.w("----尼玛蛋 进来了吗" + topic_create_keybraod_rl.getVisibility());
                    zhanwei.setVisibility(View.VISIBLE);
                    topic_create_keybraod_rl.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 获取图片的个数
     *
     * @param endStr
     */
    private void getImageSize(String endStr) {
        // Counts what dealExpression turns into pictures: bracketed paths of existing files. The
        // count restarts at 0 on each call.
        fileSize = 0;

        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        // A new SpannableString is built from the passed text, so spans in the editor play no part
        // in this count.
        SpannableString spannableString = new SpannableString(endStr);

        Matcher matcher = sinaPatten.matcher(spannableString);
        while (matcher.find()) {
            // The isFile test matches dealExpression's, so a bracketed word that is not a file is
            // not counted.
            if (new File(matcher.group(1)).isFile()) {
                fileSize++;
            }
        }

    }

    public void isSaveDialog() {
        // Created once; its listener dismisses the dialog before either choice takes effect.
        if (saveDialog == null) {
            saveDialog = new UpdateDialog(this, R.style.MyDialog, new CallBackDialog() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Cancel keeps the user on this screen, while submit leaves through
                    // ActivityUtils.backActivity and discards the draft without saving it.
                    if (id == R.id.setting_checkupdate_cancel) {
                        saveDialog.dismiss();

                    } else if (id == R.id.setting_checkupdate_submit) {
                        saveDialog.dismiss();
                        ActivityUtils.backActivity(TopicCreateActivity.this);

                    }
                }
            });
        }
        // The title is set before each show, so the dialog always asks about giving up the edit.
        saveDialog.setTitle("您是否放弃编辑？");
        saveDialog.show();
    }

}
