/*
 * Lets the signed-in user edit their profile: nickname, gender, identity, introduction, avatar and
 * a tag list. On creation the form is prefilled from the stored user. The stored gender and
 * identity codes check radio buttons, and the group listeners record the checked button's label.
 * On save those labels are mapped back to numeric codes and posted with the other fields; the
 * reply comes back through a Handler that closes the screen. Tapping the avatar opens a popup
 * offering camera or gallery, and either image is compressed, saved, uploaded, and its returned
 * URL kept for the save request; tags are edited in a separate activity whose result replaces the
 * list.
 */
package com.galrodex.xspace.biz.person.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.person.adapter.PersonMessageTagAdapter;
import com.galrodex.xspace.biz.person.utils.TagLayout;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.FileUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CustomPopwindow;
import com.galrodex.xspace.common.widget.PopupwindowCallBack;
import com.galrodex.xspace.common.widget.RoundImageView;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.PersonMessageModel;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.module.UserFollowModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PersonMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the tag-editing activity. It differs from 200 and 201 so onActivityResult
     * can tell the three kinds of result apart.
     */
    private static final int REQUEST_PM_TO_PMTAG = 1000;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout tbr) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_person_message;
    }

    private EditText nickname;


    private RadioGroup sex;
    private RadioGroup shenfen;
    private EditText description;
    private Button btnSave;
    private ImageView person_message_back;
    private RoundImageView person_civ_personmessage;
    private Bitmap bitmap;
    public static final int REQUEST_CODE_SELECT_PICTURE = 200;
    public static final int REQUEST_CODE_TAKE_PHOTO = 201;
    /**
     * File the camera writes its picture to. It is assigned in the popup's camera handler, saved
     * and restored across recreation, and read by the REQUEST_CODE_TAKE_PHOTO branch.
     */
    private File cacheFile;
    private CustomPopwindow popwindow;

    /**
     * URL returned by a successful avatar upload, sent as "avatar" by dataSetUser. It is assigned
     * only in uploadIcon's onSuccess, so it stays null when nothing was uploaded while this screen
     * was open.
     */
    private String iconUrl;

    private TagLayout tag;
    /**
     * Tags shown by the TagLayout, always followed by one trailing "编辑" entry that acts as the
     * edit button. The adapter is built from this list and is notified after it is replaced.
     */
    private List<String> mList = new ArrayList<>();
    private PersonMessageTagAdapter mAdapter;
    private LinearLayout person_message_shanchang_ll;
    /**
     * Tags passed in under the "tag" extra; remains null when that extra is missing or empty.
     */
    List<String> strIntent;

    @Override
    protected void findViewById() {
        // Cleared first so the list holds only the passed tags plus the trailing entry.
        mList.clear();

        Intent intent = getIntent();
        // An empty extra list is treated the same as a missing one.
        if (intent.getStringArrayListExtra("tag") != null && intent.getStringArrayListExtra("tag").size() > 0) {
            strIntent = intent.getStringArrayListExtra("tag");

        }
        if (strIntent != null) {
            mList.addAll(strIntent);
        }

        // Appended last because the tag click listener treats the final position as the edit
        // entry; the tag result branch re-appends it for the same reason.
        mList.add("编辑");

        nickname = (EditText) findViewById(R.id.editText_person_message_nickname);
        sex = (RadioGroup) findViewById(R.id.person_message_sex_rg);
        shenfen = (RadioGroup) findViewById(R.id.person_message_shenfen_rg);
        description = (EditText) findViewById(R.id.editText_person_message_description);
        person_civ_personmessage = (RoundImageView) findViewById(R.id.person_civ_personmessage);
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Stores the checked button's label rather than its id; radiobutton() later maps
                // that label to a numeric code, so the layout's button texts must match the
                // strings compared there.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                strSex = rb.getText().toString();
            }
        });
        shenfen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                strShenfen = rb.getText().toString();
            }
        });
        // After the listeners, so the prefilled selection sets strSex and strShenfen too.
        fuzhiSexAndPosition();
        btnSave = (Button) findViewById(R.id.btn_person_message_save);
        tag = (TagLayout) findViewById(R.id.person_message_container);
        person_message_shanchang_ll = (LinearLayout) findViewById(R.id.person_message_shanchang_ll);
        person_message_back = (ImageView) findViewById(R.id.person_message_back);
        mAdapter = new PersonMessageTagAdapter(PersonMessageActivity.this, mList);
        tag.setAdapter(mAdapter);
        tag.setItemClickListener(new TagLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position, TextView btn) {
                // Only the last item, the trailing entry, opens the tag editor; clicks on real
                // tags do nothing. The whole list, trailing entry included, is passed under
                // "tagtosh", and the cast holds because mList is created as an ArrayList.
                if (position == mList.size() - 1) {
                     Intent intentToSH = new Intent(PersonMessageActivity.this,
                             PersonMessageTagActivity.class);
                     intentToSH.putStringArrayListExtra("tagtosh", (ArrayList<String>) mList);
                     startActivityForResult(intentToSH, REQUEST_PM_TO_PMTAG);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PICTURE:
                    // 打开相册选取照片
                    if (null != data) {
                        // Resolves the picked image to a file path; an empty path means nothing is
                        // uploaded.
                        String avatar_path = FileUtils.getPickPhotoPath(this, data);
                        LogUtils.w("------>获取文件图片的路径" + avatar_path);
                        if (!TextUtils.isEmpty(avatar_path)) {
                            // The image is compressed and written to a new file, and that saved
                            // copy, not the gallery original, is what gets uploaded.
                            bitmap = FileUtils.compressImageFromFile(avatar_path);
                            File files = FileUtils.saveBitmap(bitmap);
                            LogUtils.w("----->files路径" + files.getAbsolutePath());
                            if (files.exists()) {
                                uploadIcon(files);
                            }

                        }
                    }
                    break;
                // 拍照上传图片
                case REQUEST_CODE_TAKE_PHOTO:
                    // cacheFile was chosen when the camera option was tapped (and kept through a
                    // recreation by onSaveInstanceState), and the camera writes its picture there
                    // through EXTRA_OUTPUT.
                    if (!cacheFile.exists()) {
                        showShortToast(getResources().getString(R.string.take_photo_no_img));
                        return;
                    }

                    // Turns cacheFile into a path string for the compression helper.
                    String takePhotoStr = Uri.fromFile(cacheFile).getPath();
                    LogUtils.w("---->拍照" + takePhotoStr);
                    if (!TextUtils.isEmpty(takePhotoStr)) {

                        bitmap = FileUtils.compressImageFromFile(takePhotoStr);
                        File files = FileUtils.saveBitmap(bitmap);
                        if (files.exists()) {
                            showDialog(getResources().getString(R.string.loading_upload));
                            uploadIcon(files);
                        }
                    }

                    break;
                // Replaces the tags with the "tagList" extra returned by the tag editor and
                // re-appends the trailing entry so it stays last.
                case REQUEST_PM_TO_PMTAG:
                    mList.clear();
                    mList.addAll(data.getStringArrayListExtra("tagList"));
                    mList.add("编辑");
                    mAdapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps cacheFile because the activity can be recreated while the camera app is in front;
        // File is Serializable, so it fits in the Bundle.
        outState.putSerializable("cacheFile", cacheFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so the take-photo branch checks the same file the camera was
        // told to write.
        cacheFile = (File) savedInstanceState.getSerializable("cacheFile");
    }

    /**
     * Posts user_id and the image file to the upload route. Every callback hides the loading
     * dialog. On success the reply's data string is treated as the new avatar URL: it is kept in
     * iconUrl and shown in the round image.
     */
    private void uploadIcon(final File file) {
        String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.UPLOAD_FILE;
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(PersonMessageActivity.this));
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.e("---文件不存在");
        }

        HttpRequest.uploadFile(PersonMessageActivity.this, url, params, UserFollowModel.class,
                new HttpResponseCallBack<UserFollowModel>() {

                    @Override
                    public void onSuccess(UserFollowModel userFollowModel) {
                        hideLoadingDialog();
                        if (!TextUtils.isEmpty(userFollowModel.getMsg())) {
                            showShortToast(userFollowModel.getMsg());
                        }
                        // Assigned to iconUrl even when empty, but the image view is only
                        // refreshed for a non-empty URL.
                        String icon = userFollowModel.getData();
                        iconUrl = icon;
                        LogUtils.w("----用户id" + iconUrl);
                        if (!TextUtils.isEmpty(icon)) {
                            ImageLoadUtils.getInstance().displayImage(person_civ_personmessage, icon);
                        }

                    }

                    @Override
                    public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
                        hideLoadingDialog();

                        if (!TextUtils.isEmpty(i_mutiTypesModel.getMsg())) {
                            showShortToast(i_mutiTypesModel.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        hideLoadingDialog();
                        // The failure message depends on connectivity: an upload-failed text when
                        // the network is up, a network-failure text when it is down.
                        if (AppCtx.getInstance().getNetworkStatus()) {
                            showShortToast(getResources().getString(R.string.upload_failed));
                        } else {
                            showShortToast(getResources().getString(
                                    R.string.loading_net_failed));
                        }
                    }
                });
    }

    // 根据已保存的用户资料判断sex和identity并改变UI
    private void fuzhiSexAndPosition() {
        // Gender codes "0", "1" and "2" check person_message_rb_baomi, person_message_rb_men and
        // person_message_rb_women. Identity codes "1" to "4" check student, teacher, zaizhi and
        // other. Any other code checks nothing, so strSex or strShenfen stays "" and radiobutton()
        // keeps the default code 1.
        RoundTableUser user = UserUtils.getUser(this);
        nickname.setText(user.getNickname());
        description.setText(user.getIntroduction());
        String gender = user.getGender();
        String identity = user.getIdentity();

        // Checking a button fires the group listener set earlier. For example, gender "2" checks
        // person_message_rb_women and strSex becomes that button's label.
        if ("0".equals(gender)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_baomi);
            rb.setChecked(true);
        }
        if ("1".equals(gender)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_men);
            rb.setChecked(true);
        }
        if ("2".equals(gender)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_women);
            rb.setChecked(true);
        }
        if ("1".equals(identity)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_student);
            rb.setChecked(true);
        }
        if ("2".equals(identity)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_teacher);
            rb.setChecked(true);
        }
        if ("3".equals(identity)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_zaizhi);
            rb.setChecked(true);
        }
        if ("4".equals(identity)) {
            RadioButton rb = (RadioButton) findViewById(R.id.person_message_rb_other);
            rb.setChecked(true);
        }

    }


    @Override
    protected void initData() {
        // A missing user or an empty avatar leaves the round image as laid out.
        RoundTableUser user = UserUtils.getUser(this);
        if (user != null) {
            String avatar = user.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoadUtils.getInstance().displayImageOptions(person_civ_personmessage, avatar);
            }
        }
    }

    @Override
    protected void setListeners() {
        person_message_back.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        person_civ_personmessage.setOnClickListener(this);
    }

    /**
     * Filled by onClick from the trimmed text fields just before saving.
     */
    private String strNickname = "";
    private String strDescription = "";
    /**
     * Filled with radio button labels by the group listeners; empty until a button is checked.
     */
    private String strSex = "";
    private String strShenfen = "";
    /**
     * Numeric codes sent on save. They default to 1 and keep their previous value whenever the
     * label matches none of the strings in radiobutton().
     */
    private int intSex = 1;
    private int intShenfen = 1;

    //数据修改+上传
    private void dataSetUser() {
        // Runs first so the posted gender and identity codes reflect the labels currently checked.
        radiobutton();
        String url = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SER_USER;
        RequestParams params = new RequestParams();
        params.put("user_id", UserUtils.getUserId(PersonMessageActivity.this));
        params.put("nickname", strNickname);
        params.put("gender", intSex);
        params.put("identity", intShenfen);
        params.put("introduction", strDescription);
        params.put("avatar", iconUrl);
        // The reply is delivered to handler: success under SUCCESS, and errors under HttpRequest's
        // DATA_FORMAT_ERROR or NET_FAILURE codes.
        HttpRequest.sendPostRequest(params, url, PersonMessageModel.class,
                handler, SUCCESS);
    }

    /**
     * Inverse of fuzhiSexAndPosition's mapping, driven by label text. For example, strSex "女"
     * gives intSex 2 and strShenfen "在职" gives intShenfen 3, while a label matching nothing leaves
     * the earlier value.
     */
    private void radiobutton() {
        if ("男".equals(strSex)) {
            intSex = 1;
        }
        if ("女".equals(strSex)) {
            intSex = 2;
        }
        if ("保密".equals(strSex)) {
            intSex = 0;
        }
        if ("学生".equals(strShenfen)) {
            intShenfen = 1;
        }
        if ("教师".equals(strShenfen)) {
            intShenfen = 2;
        }
        if ("在职".equals(strShenfen)) {
            intShenfen = 3;
        }
        if ("其他".equals(strShenfen)) {
            intShenfen = 4;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.person_message_back) {
            ActivityUtils.backActivity(this);
        }
        if (v.getId() == R.id.btn_person_message_save) {
            // Trimmed before the checks, so a nickname of only spaces counts as empty.
            strNickname = nickname.getText().toString().trim();
            strDescription = description.getText().toString().trim();
            // 若昵称为空则不进行任何操作
            if (TextUtils.isEmpty(strNickname)) {
                showShortToast("昵称不能为空");
            } else {
                try {
                    // Limits are measured in GBK bytes, where a Chinese character takes two bytes
                    // and an ASCII letter one. A 20-character Chinese nickname is 40 bytes and
                    // passes, while 21 characters is 42 bytes and is rejected. If GBK is
                    // unsupported, both checks are skipped and the save goes ahead.
                    int nickLenth = strNickname.getBytes("GBK").length;
                    int desLenth = strDescription.getBytes("GBK").length;
                    LogUtils.w("------->昵称占多少个字节"+nickLenth+",描述"+desLenth);
                    if (nickLenth>40) {
                        showShortToast("请输入正确的昵称！");
                        return;
                    }else if (desLenth>40) {
                        showShortToast("简介不能超过40个字节！");
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The dialog shown here is hidden by handler on every reply type.
                showDialog(getResources().getString(R.string.loading));
                dataSetUser();
            }
        }
        // Each id is tested separately; a click matches at most one of them.
        if (v.getId()==R.id.person_civ_personmessage) {
            showpopwindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back press takes the same exit as the back image.
        ActivityUtils.backActivity(this);
    }

    /**
     * The message code sendPostRequest uses for a successful save, and the one handleMessage tests
     * first.
     */
    private static final int SUCCESS = 8000;
    /**
     * Built with no Looper argument while the activity is constructed, so it uses the main
     * thread's Looper and handleMessage may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                showShortToast("资料保存成功");
                hideLoadingDialog();

                // The screen closes only when the reply carries a non-null model with non-null
                // user data; otherwise the success toast shows and the form stays open.
                PersonMessageModel model = (PersonMessageModel) msg.obj;
                if (model != null) {
                    RoundTableUser tableUser = model.getData();
                    if (tableUser != null) {

                        finish();
                        AnimationUtils.endActivityAnim(PersonMessageActivity.this);
                    }
                }
            } else if (msg.what == HttpRequest.DATA_FORMAT_ERROR) {
                hideLoadingDialog();
                // 请求失败或服务器出错 提示服务异常
                String message = (String) msg.obj;
                if (!TextUtils.isEmpty(message)) {
                    showShortToast(message);
                } else {
                    showShortToast(getResources().getString(R.string.request_failed));
                }
            } else if (msg.what == HttpRequest.NET_FAILURE) {
                hideLoadingDialog();
                // 提示请求失败
                showShortToast(getResources().getString(R.string.request_failed));
            }

        }
    };

    private void showpopwindow() {
        // The popup and its button listeners are built once, on the first avatar tap, and the same
        // instance is reused afterwards.
        if (popwindow == null) {
            popwindow = new CustomPopwindow(this,
                    R.layout.item_savepopupwindows);
            popwindow.setEnableBack(true, R.id.ll_popup);
            popwindow.setpopupwindowListener(new PopupwindowCallBack() {

                @Override
                public void dialogsetListener(CustomPopwindow popupwindow) {
                }

                @Override
                public void popupwindowFindById(View customView) {
                    customView.findViewById(
                            R.id.item_popupwindows_Photo).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View clickedView) {
                                    // Without mounted external storage only a toast is shown, and
                                    // neither the camera nor the popup state changes.
                                    if (!Environment.getExternalStorageState()
                                            .equals(Environment.MEDIA_MOUNTED)) {
                                        showShortToast(getResources()
                                                .getString(R.string.take_photo_no_sdcare));
                                    } else {
                                        // A fresh target file is taken on each camera tap,
                                        // replacing any earlier cacheFile.
                                        cacheFile = FileUtils
                                                .getFilePath(PersonMessageActivity.this);
                                        Intent in = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        in.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(cacheFile));
                                        startActivityForResult(in,
                                                REQUEST_CODE_TAKE_PHOTO);
                                        popwindow.dismiss();
                                    }
                                }
                            });
                    customView.findViewById(
                            R.id.item_popupwindows_xiangce).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View clickedView) {
                                    // Opens an image picker over external images; its result is
                                    // handled by the REQUEST_CODE_SELECT_PICTURE branch.
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK);
                                    intent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intent,
                                            REQUEST_CODE_SELECT_PICTURE);
                                    popwindow.dismiss();
                                }
                            });
                    customView.findViewById(
                            R.id.item_popupwindows_cancel)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View clickedView) {
                                    popwindow.dismiss();
                                }
                            });
                }

                @Override
                public void onclick(View view) {

                }
            });
        }
        // Anchored to the title bar view's window at the bottom, with no offset.
        popwindow.showAtLocation((View) findViewById(R.id.person_message_titlebar),
                Gravity.BOTTOM, 0, 0);
    }
}
