/*
 * Loads an existing topic by topic_id, shows its title, category, type and body in an editor, and
 * posts the edited version back with any newly added pictures. Server content arrives as text with
 * "<...>" tags. Each tag is covered first by a placeholder ImageSpan and then by the downloaded
 * bitmap, while the tag text itself stays in the body. Pictures from the gallery or camera are
 * compressed, saved to a file and inserted as "[path]" text under an ImageSpan. On submit,
 * dealExpression turns each bracketed existing-file path into "<img src=[#i#]>" and stores the
 * path at index i in listFile, which editTopic sends as part "file[i]". Picture counts enforce a
 * limit of 10: getImageSizes hides the upload bar at 10, and submit refuses more than 10.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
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
import com.galrodex.xspace.biz.html.WeikeDetailActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.BitmapUtils;
import com.galrodex.xspace.common.utils.DimensUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.KeybroadUrils;
import com.galrodex.xspace.common.utils.KeybroadUrils.OnSoftKeyboardChangeListener;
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
import com.galrodex.xspace.module.TopicEditJsonModel;
import com.galrodex.xspace.module.TopicEditModel;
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
 * The activity itself is the click listener for every view registered in setListeners, and it is
 * also the keyboard listener passed to KeybroadUrils.observeSoftKeyboard in findViewById.
 */
public class TopicEditActivity extends BaseActivity implements OnClickListener, OnSoftKeyboardChangeListener {
    private View zhanwei;
    private LinearLayout onsizechange_ll;
    private ScrollView topic_editext_scrollview;
    private RelativeLayout topic_edit_titlebar_rl, topic_edit_keybraod_rl;
    private ImageView topic_edit_add_iv, topic_edit_keybraod_upload_iv, selected_style_add_iv,
            topic_edit_back_iv;
    private TextView topic_edit_submit_tv, topic_type_tv, topic_edit_fenlei_tv,
            topic_edit_hide_keybraod;
    private EditText topic_edit_EditText, edit_topic_title_et;
    private LinearLayout topic_edit_selected_style, topic_edit_scrollview;

    /**
     * Matches any text from "<" to the next ">", such as a server image tag. It places image spans
     * on the loaded body, and getImageSize and getImageSizes use it to count images that are
     * already on the server or were converted on submit.
     */
    String htmlPatten = "\\<(.*?)>";
    private String topic_id;
    /**
     * Number of tags found by dealExpressions. It is only ever incremented, never reset, and each
     * completed image load compares it with imageCount.
     */
    private int count = 0;
    /**
     * Number of image downloads that completed. A failed or cancelled load does not add to it, so
     * after any failure it never reaches count and the closing line break is not inserted.
     */
    private int imageCount = 0;
    private Bitmap default_bitmap;
    /**
     * Full screen width in pixels. Placeholders and loaded images are drawn at this width minus
     * dimePadd.
     */
    private int default_w;
    /**
     * Placeholder height, scaled from the default drawable so its aspect ratio is kept at the
     * editor width.
     */
    private int default_h;
    /**
     * Filled by getFenlei and passed by reference to the category popup, so items appended after
     * the popup exists still appear in it. The popup opens only when this list is non-empty.
     */
    private List<TopicCategoryArrayModel> listTopicCategory = new ArrayList<TopicCategoryArrayModel>();
    private TopicCatagoryPopwindow topicCatagoryPopwindow;
    /**
     * Target width for an inserted gallery or camera picture. It is set to editWidth before each
     * compression.
     */
    private int w;

    /**
     * 从相册选择图片
     */
    public final int REQUEST_CODE_SELECT_PICTURE = 200;
    // 打开照相机的requestCode
    public final int REQUEST_CODE_TAKE_PHOTO = 201;
    /**
     * Last compressed gallery or camera picture. getBitmapMime draws it in the span over the
     * inserted path marker.
     */
    private Bitmap mReplyBitmap;
    // 拍照得到的照片
    private File cacheFile;
    private CustomPopwindow popwindow;
    /**
     * 60 dp converted to pixels. It is subtracted from the screen width to get editWidth.
     */
    private int dimePadd;
    private UpdateDialog saveDialog;
    /**
     * Width in pixels that every image span in the body is scaled to: screen width minus dimePadd.
     */
    private int editWidth;
    /**
     * Category sent with the edit. It is first taken from the loaded topic and is replaced when
     * the user picks an item in the category popup.
     */
    private String category_id_selected;
    /**
     * Matches "[...]" with the inner text as group 1. A match counts as a local picture only when
     * group 1 names an existing file.
     */
    String zhengze = "\\[(.*?)]";
    /**
     * Body text built by dealExpression, with local picture markers replaced by numbered img tags.
     * getImageSize reads it and editTopic sends it as the content.
     */
    private String endStr;
    /**
     * Local file paths in marker order. Index z here must match placeholder "[#z#]" in endStr and
     * the "file[z]" part name in editTopic.
     */
    private List<String> listFile = new ArrayList<String>();// 文件字符串
    /**
     * Image total counted by getImageSize. It only accumulates, so the submit handler resets it to
     * 0 before each count.
     */
    private int fileSize = 0;// 文件个数
    /**
     * Set by getImageSizes: serverImage counts the "<...>" tags in the body and uploadImage counts
     * the bracketed paths that name existing files. Their sum drives the visibility of the upload
     * bar.
     */
    private int serverImage = 0;
    private int uploadImage = 0;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout title_layout) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_topic_edit;
    }

    @Override
    protected void findViewById() {
        // topic_id from the launching intent identifies the topic in both loadMyTopic and
        // editTopic.
        topic_id = getIntent().getStringExtra("topic_id");
        topic_edit_back_iv = (ImageView) findViewById(R.id.topic_edit_back_iv);
        topic_edit_add_iv = (ImageView) findViewById(R.id.topic_edit_add_iv);
        selected_style_add_iv = (ImageView) findViewById(R.id.selected_style_add_iv);
        topic_edit_keybraod_upload_iv = (ImageView) findViewById(R.id.topic_edit_keybraod_upload_iv);
        topic_edit_submit_tv = (TextView) findViewById(R.id.topic_edit_submit_tv);
        topic_type_tv = (TextView) findViewById(R.id.topic_type_tv);
        topic_edit_fenlei_tv = (TextView) findViewById(R.id.topic_edit_fenlei_tv);
        topic_edit_hide_keybraod = (TextView) findViewById(R.id.topic_edit_hide_keybraod);
        topic_edit_EditText = (EditText) findViewById(R.id.topic_edit_EditText);
        edit_topic_title_et = (EditText) findViewById(R.id.edit_topic_title_et);
        topic_edit_titlebar_rl = (RelativeLayout) findViewById(R.id.topic_edit_titlebar_rl);
        topic_edit_keybraod_rl = (RelativeLayout) findViewById(R.id.topic_edit_keybraod_rl);
        topic_edit_selected_style = (LinearLayout) findViewById(R.id.topic_edit_selected_style);
        topic_edit_scrollview = (LinearLayout) findViewById(R.id.topic_edit_scrollview);
        onsizechange_ll = (LinearLayout) findViewById(R.id.onsizechange_ll);
        topic_editext_scrollview = (ScrollView) findViewById(R.id.topic_editext_scrollview);
        zhanwei = findViewById(R.id.zhanwei);
        // Registers this activity for keyboard show and hide events, which are handled in
        // onSoftKeyBoardChange.
        KeybroadUrils.observeSoftKeyboard(this, this);
        // dealExpressions and the picture-insert paths read the sizes set here. If the sizes were
        // still 0, placeholders and compressed pictures would get zero width.
        dealDefaultImage();
    }

    /**
     * Derives the placeholder size from the screen width and the default drawable's aspect ratio.
     * For example, on a 1080 px wide screen at 3x density, dimePadd is 180 and editWidth is 900. A
     * drawable that decodes to 600 x 300 then gives default_h = 900 * 300 / 600 = 450, using
     * integer division.
     */
    private void dealDefaultImage() {
        int screenWidth = ScreenUtils.getScreenWidth(TopicEditActivity.this);
        default_w = screenWidth;

        // 因为不知道宽高，只能从默认图片来适配出合适的高度
        dimePadd = DimensUtils.dp2px(60, TopicEditActivity.this);
        editWidth = default_w - dimePadd;
        Bitmap default_bitmaps = BitmapFactory.decodeResource(getResources(),
                R.drawable.activity_comment_edit_default_bg);
        default_h = ((default_w - dimePadd) * default_bitmaps.getHeight()) / default_bitmaps.getWidth();
    }

    @Override
    protected void initData() {
        // Both requests start together. The category success handler, getExpressionString after
        // the body is parsed, and each failure callback all hide this dialog.
        showDialog("正在加载...");
        loadMyTopic();
        getFenlei();
    }

    /**
     * Requests this user's topic by topic_id and fills the form from the reply. A reply with null
     * data leaves the form empty, and this callback then does not hide the loading dialog.
     */
    private void loadMyTopic() {
        String urlGetTopic = UrlHost.getHttpMainAddressTest() + InterfaceRoute.GET_TOPIC;
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(TopicEditActivity.this));
        params.put("topic_id", topic_id);
        params.put("format", "json");
        HttpRequest.sendPostRequest(params, urlGetTopic, TopicEditModel.class,
                new HttpResponseCallBack<TopicEditModel>() {
                    @Override
                    public void onSuccess(TopicEditModel returnModel) {
                        TopicEditJsonModel data = returnModel.getData();
                        if (null != data) {
                            String content = data.getContent();
                            String title = data.getTitle();
                            String topic_type = data.getType();
                            category_id_selected = data.getCategory_id();
                            String category_name = data.getCategory_name();

                            edit_topic_title_et.setText(title);
                            // The loaded topic already has a category, so the add icon beside the
                            // category selector is hidden, just as the popup's item handler does
                            // after a pick.
                            selected_style_add_iv.setVisibility(View.GONE);
                            topic_edit_fenlei_tv.setText(category_name);
                            // Type code "1" and type code "2" each map to a label. Any other value
                            // leaves topic_type_tv unchanged.
                            if ("1".equals(topic_type)) {
                                topic_type_tv.setText("一起聊聊");
                            } else if ("2".equals(topic_type)) {
                                topic_type_tv.setText("欢迎问我");
                            }

                            LogUtils.w("---->content" + content);
                            // Puts a placeholder over each "<...>" tag in the body and starts that
                            // tag's download.
                            dealHtmlContent(content);

                        }

                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel exceptionModel) {
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(exceptionModel.getMsg())) {
                            showShortToast(exceptionModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoadingDialog();
                        // Picks the message by network status: a loading-failed text while
                        // connected, a network-failed text when offline.
                        if (AppCtx.getInstance().getNetworkStatus()) {
                            showShortToast(getResources().getString(R.string.loading_failed));
                        } else {
                            showShortToast(getResources().getString(R.string.net_failed));
                        }
                    }
                });
    }

    /**
     * Fetches the category list with type "1" and appends it to listTopicCategory. A null or empty
     * reply leaves the list empty, so the category popup will not open.
     */
    private void getFenlei() {
        String urlTopic = UrlHost.getHttpMainAddressTest() + InterfaceRoute.CATE_GORY;
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("format", "json");
        HttpRequest.sendPostRequest(params, urlTopic, TopicCategoryModel.class,
                new HttpResponseCallBack<TopicCategoryModel>() {
                    @Override
                    public void onSuccess(TopicCategoryModel returnModel) {
                        hideLoadingDialog();
                        List<TopicCategoryArrayModel> data = returnModel.getData();
                        if (data != null && data.size() > 0) {
                            listTopicCategory.addAll(data);
                        }
                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel exceptionModel) {
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(exceptionModel.getMsg())) {
                            showShortToast(exceptionModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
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
    protected void setListeners() {
        topic_edit_back_iv.setOnClickListener(this);
        topic_edit_selected_style.setOnClickListener(this);
        topic_edit_add_iv.setOnClickListener(this);
        topic_edit_submit_tv.setOnClickListener(this);
        topic_edit_keybraod_upload_iv.setOnClickListener(this);
        topic_edit_hide_keybraod.setOnClickListener(this);
        edit_topic_title_et.setOnClickListener(this);
        topic_edit_EditText.setOnClickListener(this);
        // Title focus hides the zhanwei view and the topic_edit_keybraod_rl bar, and losing focus
        // shows them again. The body's focus listener below does the reverse, so the bar follows
        // body editing.
        edit_topic_title_et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zhanwei.setVisibility(View.GONE);
                    topic_edit_keybraod_rl.setVisibility(View.GONE);

                } else {
                    zhanwei.setVisibility(View.VISIBLE);
                    topic_edit_keybraod_rl.setVisibility(View.VISIBLE);

                }
            }
        });

        topic_edit_EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zhanwei.setVisibility(View.VISIBLE);
                    topic_edit_keybraod_rl.setVisibility(View.VISIBLE);

                } else {
                    zhanwei.setVisibility(View.GONE);
                    topic_edit_keybraod_rl.setVisibility(View.GONE);
                }
            }
        });

        // Recounts pictures after every change while the body has focus. The bar is hidden at 10
        // or more pictures, counting server tags and bracketed existing-file paths together.
        // peekDecorView is null until the window's decor view exists, and changes made before that
        // point are not counted.
        topic_edit_EditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                View view = getWindow().peekDecorView();
                if (view != null && TopicEditActivity.this.topic_edit_EditText.isFocused()) {
                    String content = topic_edit_EditText.getText().toString();
                    getImageSizes(content);
                    LogUtils.w("---->图片个数" + (serverImage + uploadImage));
                    // For example, 7 server tags and 3 inserted pictures give 10 and hide the bar.
                    // Deleting one picture brings the count to 9 and shows the bar again.
                    if ((serverImage + uploadImage) >= 10) {
                        zhanwei.setVisibility(View.GONE);
                        topic_edit_keybraod_rl.setVisibility(View.GONE);
                    } else {
                        zhanwei.setVisibility(View.VISIBLE);
                        topic_edit_keybraod_rl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        topic_edit_EditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // Dragging inside the body hides the keyboard and moves focus to the
                    // topic_edit_scrollview layout. The body then loses focus, and its focus
                    // listener hides the bar.
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.w("--->setOnTouchListener---ACTION_MOVE");
                        KeybroadUrils.hideInput(TopicEditActivity.this, topic_edit_EditText);
                        topic_edit_scrollview.setFocusable(true);
                        topic_edit_scrollview.setFocusableInTouchMode(true);
                        topic_edit_scrollview.requestFocus();
                        topic_edit_scrollview.requestFocusFromTouch();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the EditText, so scrolling and cursor
                // placement still work.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.topic_edit_back_iv) {
            isSaveDialog();
        } else if (id == R.id.topic_edit_selected_style) {
            KeybroadUrils.hideInput(TopicEditActivity.this, topic_edit_EditText);
            // The popup is built only once and keeps the shared listTopicCategory. The tapped
            // index i picks both the id and the name from that same list.
            if (topicCatagoryPopwindow == null) {
                topicCatagoryPopwindow = new TopicCatagoryPopwindow(TopicEditActivity.this,
                        listTopicCategory, new TopicCatagoryInter() {

                    @Override
                    public void setOnItemListener(AdapterView<?> adapterView, View view, int i,
                                                  long l) {
                        category_id_selected = listTopicCategory.get(i).getCategory_id();
                        LogUtils.w("------>i" + i + ",category_id" + category_id_selected);
                        selected_style_add_iv.setVisibility(View.GONE);
                        topic_edit_fenlei_tv.setText(listTopicCategory.get(i).getCategory_name());
                        topicCatagoryPopwindow.dismiss();
                    }
                });
            }

            // Before categories arrive, a tap does nothing. The popup is centered below the
            // selector. With the selector at x 100, 400 px wide, and a 300 px wide popup, x = 100
            // + 200 - 150 = 150, and y is the selector's bottom edge.
            if (listTopicCategory.size() > 0) {
                int[] location = new int[2];
                topic_edit_selected_style.getLocationOnScreen(location);
                topicCatagoryPopwindow.showAtLocation(topic_edit_selected_style, Gravity.NO_GRAVITY,
                        location[0] + topic_edit_selected_style.getWidth() / 2 - topicCatagoryPopwindow.getWidth()
                                / 2, location[1] + topic_edit_selected_style.getHeight());
            }

        } else if (id == R.id.topic_edit_add_iv) {
            KeybroadUrils.hideInput(TopicEditActivity.this, topic_edit_EditText);
            showpopwindow();
        } else if (id == R.id.topic_edit_submit_tv) {
            // Reset because getImageSize only adds to fileSize.
            fileSize = 0;
            // 编辑话题 提交的是，需要返回到详情，
            String topic_title = edit_topic_title_et.getText().toString().trim();
            String topic_content = topic_edit_EditText.getText().toString().trim();
            if (TextUtils.isEmpty(topic_title)) {
                showShortToast("话题不能为空");
            } else if (TextUtils.isEmpty(topic_content)) {
                showShortToast("话题内容不能为空");
            } else {
                // Converts bracketed file paths in the trimmed body into numbered img tags, fills
                // listFile and sets endStr. An exception here is only printed, and the submit
                // continues with whatever endStr holds.
                Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
                try {
                    dealExpression(topic_content, new SpannableString(topic_content),
                            sinaPatten, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counts every "<...>" in endStr: the server tags kept from the loaded body plus
                // the newly numbered tags. Two server images and one inserted picture give 3. A
                // total of 11 or more blocks the submit.
                getImageSize(endStr);
                if (fileSize > 10) {
                    showShortToast("回复的图片不能超过10张");
                } else {
                    showDialog(getResources().getString(R.string.loading_upload));
                    editTopic(topic_title, endStr);
                }
            }
        } else if (id == R.id.topic_edit_EditText) {
            // A tap on a field that already has focus fires no focus change, so clicks toggle the
            // bar the same way the focus listeners do.
            zhanwei.setVisibility(View.VISIBLE);
            topic_edit_keybraod_rl.setVisibility(View.VISIBLE);
        } else if (id == R.id.edit_topic_title_et) {
            zhanwei.setVisibility(View.GONE);
            topic_edit_keybraod_rl.setVisibility(View.GONE);
        } else if (id == R.id.topic_edit_keybraod_upload_iv) {
            KeybroadUrils.hideInput(TopicEditActivity.this, topic_edit_EditText);
            showpopwindow();
        } else if (id == R.id.topic_edit_hide_keybraod) {
            KeybroadUrils.hideInput(TopicEditActivity.this, topic_edit_EditText);
        }
    }

    /**
     * Posts title, endStr and category as a multipart upload, with one file part for each entry in
     * listFile. On success it returns RESULT_OK to the caller with is_success_fabu set to true and
     * closes the screen. Failures only hide the dialog and show a toast, so the edits stay on
     * screen.
     */
    private void editTopic(String topic_title, String endStr) {
        String urlEditTopic = UrlHost.getHttpMainAddressTest() + InterfaceRoute.EDIT_TOPIC;
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(TopicEditActivity.this));
        params.put("topic_id", topic_id);
        params.put("title", topic_title);
        params.put("content", endStr);
        params.put("category_id", category_id_selected);
        params.put("format", "json");

        // Part names are built as "file[" + z + "]", e.g. "file[0]" for the first path, which
        // pairs with "[#0#]" in the content.
        if (listFile.size() > 0) {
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

        HttpRequest.uploadFile(TopicEditActivity.this, urlEditTopic, params, CodeModel.class,
                new HttpResponseCallBack<CodeModel>() {

                    @Override
                    public void onSuccess(CodeModel returnModel) {
                        hideLoadingDialog();
                        showShortToast("编辑成功");
                        Intent intent = new Intent(TopicEditActivity.this,
                                WeikeDetailActivity.class);
                        intent.putExtra("is_success_fabu", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        AnimationUtils.endActivityAnim(TopicEditActivity.this);
                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel exceptionModel) {
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(exceptionModel.getMsg())) {
                            showShortToast(exceptionModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoadingDialog();
                        if (AppCtx.getInstance().getNetworkStatus()) {
                            showShortToast(getResources().getString(R.string.loading_failed));
                        } else {
                            showShortToast(getResources().getString(R.string.net_failed));
                        }
                    }

                });
    }

    /**
     * 取出html标签中的图片
     *
     * @param content
     */
    private void dealHtmlContent(String content) {
        // Each "<...>" tag gets an image span. The tag text stays in the string, so a server image
        // is sent back unchanged on submit unless the user deletes it.
        SpannableString str = getExpressionString(this, content, htmlPatten);

        topic_edit_EditText.setText(str);
        // Puts the cursor at the end so typing continues after the loaded body.
        topic_edit_EditText.setSelection(str.length());

    }

    /**
     * Hands a new SpannableString of str to dealExpressions and returns it with the placeholder
     * spans set. If parsing throws, the exception is printed and the string keeps the spans set
     * before that point. The loading dialog is hidden here, before any image has loaded.
     */
    public SpannableString getExpressionString(Context context, String str, String zhengze) {
        SpannableString spannableString = new SpannableString(str);
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            // 解析html中的图片标签
            dealExpressions(context, str, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoadingDialog();
        return spannableString;
    }

    /**
     * 解析html中的图片标签，先放默认图片占位，网络图片加载完后再替换
     *
     * @throws Exception
     */
    public void dealExpressions(Context mContext, final String str, final SpannableString spannableString,
                                Pattern patten, int start) throws Exception {
        // The text of spannableString is never changed here. Each placeholder span later marks
        // where its loaded image goes, wherever edits have moved it.
        Matcher matcher = patten.matcher(spannableString);
        // Each pass handles one tag. The downloads started here finish later, in any order, and
        // each is tied to its own placeholder through the captured imageSpan.
        while (matcher.find()) {
            count++;
            String key = matcher.group();
            int end = matcher.start() + key.length();
            final int startMatch = matcher.start();
            final int endMatch = matcher.end();

            // Strips the tag down to its source. For example, <img src="a.png"> becomes "a.png"
            // with its quotes, and the quote removal below leaves a.png. Attributes other than src
            // are not removed and would stay in the string used as the URL.
            key = key.replace("<img ", "").replace("src=", "").replace(">", "");

            LogUtils.w("---->" + (default_w - dimePadd));
            // 表示图片开始加载的时候的样式
            Drawable drawable = getResources().getDrawable(R.drawable.activity_comment_edit_default_bg);
            // 设置默认的宽高
            drawable.setBounds(0, 0, default_w - dimePadd, default_h);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // The placeholder covers the whole tag text so none of the markup is visible while the
            // real image loads. Text typed at either edge stays outside it.
            spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            final String imageurl;
            if (key.contains("\"")) {
                imageurl = key.replaceAll("\"", "");
                LogUtils.w("---->替换后的iamgeurl" + imageurl);
            } else {
                imageurl = key;
            }
            // 加载网络图片的同时就占了位置,只是位置是默认的位置，当网络图片加载完成后
            // 在将占位置的图片给替换掉
            ImageLoader.getInstance().loadImage(imageurl,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap bitmap) {
                            imageCount++;
                            hideLoadingDialog();
                            // Keeps the loaded image's aspect ratio at editWidth, dividing in
                            // integers before the result becomes a double. For example, a 1200 x
                            // 800 bitmap at editWidth 900 gives 900 * 800 / 1200 = 600.
                            double editImageH = (editWidth * bitmap.getHeight()) / bitmap.getWidth();
                            Bitmap comBitmap = BitmapUtils.getBitmapCompressed(bitmap, editWidth,
                                    editImageH);// 确保加载的图片不会超过EditText的宽高
                            ImageSpan imageSpans = new ImageSpan(TopicEditActivity.this, comBitmap);
                            LogUtils.w("---->matcher.start()" + startMatch
                                    + ",matcher.end()" + endMatch);
                            // The loaded image is laid over the same range as its placeholder: in
                            // spannableString, for a load that completes before it is shown, and in
                            // the editor's text where the placeholder now is, so what the user typed
                            // meanwhile stays.
                            spannableString.setSpan(imageSpans, startMatch, endMatch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Editable shown = topic_edit_EditText.getText();
                            // getSpanStart returns -1 when the placeholder is no longer in the
                            // editor, for example after the user deleted it. The test -1 < -1 then
                            // fails, and no image is set in the editor.
                            if (shown.getSpanStart(imageSpan) < shown.getSpanEnd(imageSpan)) {
                                shown.setSpan(imageSpans, shown.getSpanStart(imageSpan), shown.getSpanEnd(imageSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Only the load that brings imageCount up to count runs this block. It
                            // moves the cursor to the end, inserts a line break there, sets the
                            // text again and places the cursor after the break.
                            if (imageCount == count) {
                                LogUtils.w("---->到最后了图片加载");
                                Editable ets = topic_edit_EditText.getText();
                                topic_edit_EditText.setSelection(ets.length());
                                int starts = topic_edit_EditText.getSelectionStart();
                                ets.insert(starts, "\n");
                                topic_edit_EditText.setText(ets);
                                topic_edit_EditText.setSelection(starts + "\n".length());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

            LogUtils.w("-----》key" + imageurl + "matcher.start()" + matcher.start() + "matcher.end"
                    + matcher.end());
            if (matcher.start() < start) {
            }
        }
    }

    /**
     * Builds endStr from s, replacing each "[...]" marker whose inner text is an existing file
     * with <img src=[#i#]>, where i counts up from 0. The path goes into listFile at index i, so
     * the first picture becomes "[#0#]" and part "file[0]". Bracketed text that is not a file,
     * such as [note], stays as typed.
     */
    public void dealExpression(String s, SpannableString spannableString, Pattern patten, int start)
            throws Exception {
        // Matching runs on spannableString, which keeps the original text, so the img tags written
        // into s are never scanned again.
        Matcher matcher = patten.matcher(spannableString);
        LogUtils.w("--全部的数据" + s + ",spannableString" + spannableString);
        int i = -1;
        // Cleared so that paths from an earlier submit do not shift the indexes.
        if (listFile.size() > 0) {
            listFile.clear();
        }

        while (matcher.find()) {
            if (!new File(matcher.group(1)).isFile()) {
                continue;
            }
            i++;
            String key = matcher.group();
            // String.replace swaps every occurrence of key in s. If the same path appears twice,
            // both copies get the first index, while listFile still gains one entry per match.
            s = s.replace(key, "<img src=[#" + i + "#]>");

            // Removing the brackets leaves the bare path, the same text that group(1) tested as a
            // file.
            if (key.contains("[")) {
                key = key.replace("[", "");
            }
            if (key.contains("]")) {
                key = key.replace("]", "");
            }
            // 将文件的路径写入的list当中
            listFile.add(key);
            LogUtils.w("----" + key);
            LogUtils.w("---->i" + i + ",s" + s);
            if (matcher.start() < start) {
            }
        }
        endStr = s;
        for (int j = 0; j < listFile.size(); j++) {
            LogUtils.w("---->文件" + listFile.size());
        }
        LogUtils.w("----->最后的字符串" + endStr);
    }

    /**
     * Builds the picture-source popup once, then shows it at the bottom of the window anchored by
     * the title bar. Gallery and cancel always dismiss it, while camera dismisses it only when
     * external storage is mounted.
     */
    private void showpopwindow() {
        if (popwindow == null) {
            popwindow = new CustomPopwindow(TopicEditActivity.this,
                    R.layout.item_savepopupwindows);
            popwindow.setEnableBack(true, R.id.ll_popup);
            popwindow.setpopupwindowListener(new PopupwindowCallBack() {

                @Override
                public void popupwindowFindById(View v) {
                    v.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                showShortToast(getResources().getString(R.string.take_photo_no_sdcare));

                            } else {
                                // 获取上传文件File类型
                                cacheFile = FileUtils.getFilePath(TopicEditActivity.this);
                                Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cacheFile));
                                startActivityForResult(in, REQUEST_CODE_TAKE_PHOTO);
                                popwindow.dismiss();
                            }
                        }
                    });
                    v.findViewById(R.id.item_popupwindows_xiangce).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent,
                                    REQUEST_CODE_SELECT_PICTURE);
                            popwindow.dismiss();
                        }
                    });

                    v.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popwindow.dismiss();
                        }
                    });

                }

                @Override
                public void onclick(View v) {

                }

                @Override
                public void dialogsetListener(CustomPopwindow dialog) {

                }

            });
        }
        popwindow.showAtLocation(topic_edit_titlebar_rl, Gravity.BOTTOM, 0, 0);
    }

    // 发布话题选取图片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Both branches compress the picture to
        // editWidth, save it to a new file and insert that saved file's path, so the file uploaded
        // on submit is the compressed copy.
        if (resultCode == RESULT_OK)
            switch (requestCode) {


                case REQUEST_CODE_SELECT_PICTURE:
                    // 发布话题上传图片
                    String edit = topic_edit_EditText.getText().toString();
                    int starts = topic_edit_EditText.getSelectionStart();
                    if (!TextUtils.isEmpty(edit)) {
                        // When the cursor is at or past the end of non-empty text, a space is
                        // appended before inserting. In any other position nothing is added.
                        if (starts >= edit.length()) {
                            topic_edit_EditText.getText().append(" ");
                        } else {
                            LogUtils.w("-->长度");
                        }

                    }

                    // If the picked item yields an empty path, getBitmapMime returns null and
                    // insertIntoEditText inserts nothing.
                    if (data != null) {
                        String avatar_path = FileUtils.getPickPhotoPath(TopicEditActivity.this, data);
                        // 将图片压缩了再试用
                        if (!TextUtils.isEmpty(avatar_path)) {
                            w = editWidth;
                            mReplyBitmap = FileUtils.compressImageFromFiles(avatar_path);
                            // 获取到图片的高
                            double h = (w * mReplyBitmap.getHeight()) / mReplyBitmap.getWidth();
                            mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);
                            File files = FileUtils.saveBitmap(mReplyBitmap);
                            avatar_path = files.getAbsolutePath();
                            LogUtils.w("------文件路径" + avatar_path);
                        }

                        SpannableString spannableString = getBitmapMime(mReplyBitmap, avatar_path);
                        insertIntoEditText(spannableString);
                    }
                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    // cacheFile is set only when the camera was launched from the popup. If the
                    // file does not exist, no photo was saved and a toast reports it.
                    if (null != cacheFile) {
                        if (!cacheFile.exists()) {
                            showShortToast(getResources().getString(R.string.take_photo_no_img));
                        } else {
                            int start = topic_edit_EditText.getSelectionStart();
                            String edits = topic_edit_EditText.getText().toString();
                            if (!TextUtils.isEmpty(edits)) {
                                if (start >= edits.length()) {
                                    topic_edit_EditText.getText().append(" ");
                                } else {
                                    LogUtils.w("-->长度");
                                }

                            }
                            String takePhotoStr = Uri.fromFile(cacheFile).getPath();
                            LogUtils.w("----->files路径" + takePhotoStr);
                            if (!TextUtils.isEmpty(takePhotoStr)) {
                                w = editWidth;
                                mReplyBitmap = FileUtils.compressImageFromFiles(takePhotoStr);
                                // 获取到图片的高
                                double h = (w * mReplyBitmap.getHeight()) / mReplyBitmap.getWidth();
                                mReplyBitmap = BitmapUtils.getBitmapCompressed(mReplyBitmap, w, h);
                                File files = FileUtils.saveBitmap(mReplyBitmap);
                                takePhotoStr = files.getAbsolutePath();
                                LogUtils.w("----->图片的宽高" + w + ",h" + h + ",takePhotoStr"
                                        + takePhotoStr);
                                SpannableString spannableString = getBitmapMime(mReplyBitmap,
                                        takePhotoStr);
                                insertIntoEditText(spannableString);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * 向EditText插入图片
     */
    private void insertIntoEditText(SpannableString ss) {
        // 没有取到图片路径时没有可插入的内容
        if (ss == null) {
            return;
        }
        // Inserts the marker at the cursor and moves the cursor past it. If that leaves the cursor
        // at the very end, a line break follows. For example, with 5 characters and the cursor at
        // 5, a 10-character marker moves the cursor to 15, which equals the length, so the break
        // goes at 15 and the cursor to 16.
        Editable et = topic_edit_EditText.getText();
        int start = topic_edit_EditText.getSelectionStart();
        et.insert(start, ss);
        topic_edit_EditText.setText(et);
        topic_edit_EditText.setSelection(start + ss.length());
        Editable ets = topic_edit_EditText.getText();
        int starts = topic_edit_EditText.getSelectionStart();
        LogUtils.w("------>现在光标的位置" + starts + ",start + ss.length()" + ets.length());
        if (starts >= ets.length()) {
            ets.insert(starts, "\n");
            topic_edit_EditText.setText(ets);
            topic_edit_EditText.setSelection(starts + "\n".length());
        }
    }

    /**
     * Uses the bracketed path as the span's underlying text, so the body carries the path that
     * dealExpression and getImageSizes later find with zhengze. The bitmap is only what is drawn.
     * Returns null for an empty path.
     */
    private SpannableString getBitmapMime(Bitmap pic, String path) {
        SpannableString ss = null;
        if (!TextUtils.isEmpty(path)) {
            ss = new SpannableString("[" + path + "]");
            ImageSpan span = new ImageSpan(TopicEditActivity.this, pic);
            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    // 取出照片的张数, 不能超过10张，为了上传
    private void getImageSize(String endStr) {
        // Adds each htmlPatten match in endStr to fileSize without resetting it, so the caller
        // must set fileSize to 0 first.
        Pattern sinaPatten = Pattern.compile(htmlPatten, Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = new SpannableString(endStr);
        Matcher matcher = sinaPatten.matcher(spannableString);
        while (matcher.find()) {
            fileSize++;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press asks for confirmation through the same dialog as the back icon.
        isSaveDialog();
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        int heightOnsize = onsizechange_ll.getHeight();
        LogUtils.w("----->edittext height" + heightOnsize);
        // When the keyboard hides, the bar is hidden whatever has focus.
        if (!visible) {
            zhanwei.setVisibility(View.GONE);
            topic_edit_keybraod_rl.setVisibility(View.GONE);
        } else {
            if (topic_edit_EditText.isFocused()) {
                // 在焦点的位置
                int start = topic_edit_EditText.getSelectionStart();
                int lengthTopic = topic_edit_EditText.getText().toString().length();
                if (start == lengthTopic) {
                    topic_editext_scrollview.smoothScrollTo(0, heightOnsize);
                }

                String content = topic_edit_EditText.getText().toString();
                getImageSizes(content);
                LogUtils.w("---->图片个数" + (serverImage + uploadImage));
                if ((serverImage + uploadImage) >= 10) {
                    zhanwei.setVisibility(View.GONE);
                    topic_edit_keybraod_rl.setVisibility(View.GONE);
                } else {
                    zhanwei.setVisibility(View.VISIBLE);
                    topic_edit_keybraod_rl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void getImageSizes(String endStr) {
        // Both counts are reset first, so each call reflects only the given text. A bracket marker
        // counts as an upload only if its inner text names an existing file, while every "<...>"
        // counts as a server image.
        serverImage = 0;
        uploadImage = 0;
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        Pattern htmlPat = Pattern.compile(htmlPatten, Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = new SpannableString(endStr);
        Matcher matcher = sinaPatten.matcher(spannableString);
        Matcher htmlMatcher = htmlPat.matcher(spannableString);
        while (matcher.find()) {
            if (new File(matcher.group(1)).isFile()) {
                uploadImage++;
            }
        }

        while (htmlMatcher.find()) {
            serverImage++;
        }
    }

    /**
     * 编辑未保存提示
     */
    public void isSaveDialog() {
        // The dialog is created once. Cancel only closes it, while confirm closes it and leaves
        // through ActivityUtils.backActivity, dropping the edits.
        if (null == saveDialog) {
            saveDialog = new UpdateDialog(TopicEditActivity.this,
                    R.style.MyDialog, new CallBackDialog() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.setting_checkupdate_cancel) {
                        saveDialog.dismiss();

                    } else if (id == R.id.setting_checkupdate_submit) {
                        saveDialog.dismiss();
                        ActivityUtils.backActivity(TopicEditActivity.this);
                    }
                }
            });
        }
        saveDialog.setTitle("您是否放弃编辑？");
        saveDialog.show();
    }
}
