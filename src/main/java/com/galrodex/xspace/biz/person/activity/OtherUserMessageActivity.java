/*
 * Shows another user's profile page. findViewById reads user_id from the launching intent and
 * measures the screen and the label width used to lay out tags. Each onResume posts a profile
 * request, and setDataToView fills the views from the reply and keeps it in data. The follow
 * button reads is_follow from data to choose between addFollow and deteleFollow, and their success
 * callbacks write the new flag back so the next tap toggles. Taps on the count sections open list
 * screens, passing user_id as "other_userid". When user_id equals the logged-in user's id, the
 * follow button is hidden and the labels switch to first-person wording.
 */
package com.galrodex.xspace.biz.person.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.AppCtx;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.adapter.PersonTagFragmentAdapter;
import com.galrodex.xspace.biz.person.utils.TagLayout;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.RoundTableUser;
import com.galrodex.xspace.module.UserFollowModel;
import com.galrodex.xspace.module.UserMessageModel;
import com.galrodex.xspace.module.UserNessageJsonModel;
import com.galrodex.xspace.net.http.HttpRequest;
import com.galrodex.xspace.net.httpconfig.HttpResponseCallBack;
import com.galrodex.xspace.net.httpconfig.InterfaceRoute;
import com.galrodex.xspace.net.httpconfig.UrlHost;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：他人个人中心
 */
public class OtherUserMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView other_user_status_iv;
    private RoundedImageView other_user_civ;
    private TextView name_tv;
    private TextView identity_tv;
    private TextView person_ziliao;
    private TextView person_star_count;
    private TextView person_collect_count;
    private TextView eye_ta_count_tv;
    private TextView ta_eye_count_tv;
    private TextView other_user_eye_ta_text;
    private TextView other_user_ta_eye_text;
    private TextView other_user_fabiao_count;
    private TextView other_user_collection_count;
    private TextView other_user_canyu_count;
    private TagLayout tag;
    private LinearLayout tagChuxian;
    private List<String> tagList = new ArrayList<>();
    private PersonTagFragmentAdapter tagAdapter;
    private LinearLayout person_shanchang_one, person_shanchang_two;
    private ImageView other_user_follow_iv;
    private ImageView other_user_back;
    private String user_id;
    /**
     * Last loaded profile payload, null until the first successful load. onClick reads its follow
     * flag, and the follow callbacks update it so the button state and the next action stay in
     * step without reloading.
     */
    private UserNessageJsonModel data;
    private RelativeLayout other_user_publish_rl;
    private RelativeLayout other_user_canyu_rl;
    private RelativeLayout other_user_collection_rl;
    private LinearLayout ta_eye_ll;
    private TextView other_ta_fabiao_next, other_ta_shouchang_next, other_ta_canyu_next;
    private TextView shanchang;
    private LinearLayout other_user_eye_ta;
    /**
     * Pixel width still free on the first tag row. It starts as the screen width minus 20px and
     * the label width, and shrinks as setDataToView places tags.
     */
    private int tagWidth;
    private int screenWidth;
    /**
     * Natural width of the label beside the tag rows. It is measured once in findViewById and
     * reused on every reload.
     */
    private int shanchangWidth;
    private LinearLayout zongbuju;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout mTitleBar) {
        return false;
    }

    @Override
    protected int getContentViewId() {
        changeStatusColor = false;
        //修改状态栏颜色
        TitleBarColorUtils.setBg(this);
        return R.layout.activity_other_user_message;
    }

    @Override
    protected void findViewById() {
        other_user_status_iv = (ImageView) findViewById(R.id.other_user_status_iv);
        //自定义状态栏
        TitleBarColorUtils.customStatusLinearLayout(this, other_user_status_iv);
        // user_id is null if the launcher passed no "user_id" extra. In that case the own-profile
        // check below is skipped and the request carries no usable id.
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        other_user_follow_iv = (ImageView) findViewById(R.id.other_user_follow_iv);
        other_user_back = (ImageView) findViewById(R.id.other_user_back);
        other_user_civ = (RoundedImageView) findViewById(R.id.other_user_civ);
        name_tv = (TextView) findViewById(R.id.name_tv);
        identity_tv = (TextView) findViewById(R.id.identity_tv);
        person_ziliao = (TextView) findViewById(R.id.person_ziliao);
        person_star_count = (TextView) findViewById(R.id.person_star_count);
        person_collect_count = (TextView) findViewById(R.id.person_collect_count);
        eye_ta_count_tv = (TextView) findViewById(R.id.eye_ta_count_tv);
        other_user_eye_ta_text = (TextView) findViewById(R.id.other_user_eye_ta_text);
        other_user_ta_eye_text = (TextView) findViewById(R.id.other_user_ta_eye_text);
        ta_eye_count_tv = (TextView) findViewById(R.id.ta_eye_count_tv);
        other_user_canyu_count = (TextView) findViewById(R.id.other_user_canyu_count);
        other_user_collection_count = (TextView) findViewById(R.id.other_user_collection_count);
        other_user_fabiao_count = (TextView) findViewById(R.id.other_user_fabiao_count);
        tagChuxian = (LinearLayout) findViewById(R.id.person_chuxian);
        person_shanchang_one = (LinearLayout) findViewById(R.id.other_user_shanchang_one);
        person_shanchang_two = (LinearLayout) findViewById(R.id.other_user_shanchang_two);
        ta_eye_ll = (LinearLayout) findViewById(R.id.ta_eye_ll);
        other_user_eye_ta = (LinearLayout) findViewById(R.id.other_user_eye_ta);
        other_user_publish_rl = (RelativeLayout) findViewById(R.id.other_user_publish_rl);
        other_user_canyu_rl = (RelativeLayout) findViewById(R.id.other_user_canyu_rl);
        other_user_collection_rl = (RelativeLayout) findViewById(R.id.other_user_collection_rl);

        other_ta_fabiao_next = (TextView) findViewById(R.id.other_ta_fabiao_next);
        other_ta_shouchang_next = (TextView) findViewById(R.id.other_ta_shouchang_next);
        other_ta_canyu_next = (TextView) findViewById(R.id.other_ta_canyu_next);

        //测量 “擅长”字体宽带
        shanchang = (TextView) findViewById(R.id.other_user_textView_shanchang);
        // UNSPECIFIED specs ask for the view's natural size. The view has not been laid out yet,
        // so its laid-out width would still be 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        shanchang.measure(w, h);
        shanchangWidth = shanchang.getMeasuredWidth();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  //屏幕宽带
        // For example, a 1080px screen with a 96px label leaves 1080 - 20 - 96 = 964px for row
        // one.
        tagWidth = screenWidth - 20 - shanchangWidth;

        //比较user_id是否相等
        if (!TextUtils.isEmpty(user_id)) {
            // Viewing your own profile: following yourself is not offered, so the button is hidden
            // and the section captions are reworded.
            if (user_id.equals(UserUtils.getUserId(this))) {
                other_user_follow_iv.setVisibility(View.GONE);
                other_user_ta_eye_text.setText("我关注的");
                other_user_eye_ta_text.setText("关注我的");
                other_ta_fabiao_next.setText("我发表的");
                other_ta_shouchang_next.setText("我收藏的");
                other_ta_canyu_next.setText("我参与的");
            }
        }
    }

    @Override
    protected void initData() {
        // The dialog opened here is closed by every callback of the request that onResume sends.
        showDialog(this.getResources().getString(R.string.loading));

    }

    /**
     * 获取他人信息
     */
    private void getOtherUser() {
        // user_id names the profile to show, and current_user_id identifies the viewer. The
        // reply's is_follow flag describes whether the viewer follows that user.
        String otherMessageUrl = UrlHost.getHttpMainAddressTest() + InterfaceRoute.SHOW_USER;
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("current_user_id", UserUtils.getUserId(this));
        HttpRequest.sendPostRequest(params, otherMessageUrl, UserMessageModel.class, new HttpResponseCallBack<UserMessageModel>() {
            @Override
            public void onSuccess(UserMessageModel userMessageModel) {
                // Each of the three callbacks hides the loading dialog, so it closes whether the
                // request succeeds or fails.
                hideLoadingDialog();
                setDataToView(userMessageModel);
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
                hideLoadingDialog();
                String msg = i_mutiTypesModel.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    showShortToast(msg);
                }
                //结束当前页
                ActivityUtils.backActivity(OtherUserMessageActivity.this);

            }

            @Override
            public void onFailed(Throwable error) {
                hideLoadingDialog();
                // The toast depends on the network state: with a connection it reports a generic
                // load failure, and without one it reports the network problem.
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.loading_failed));
                } else {
                    showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.loading_net_failed));
                }
            }
        });
    }

    private void setDataToView(UserMessageModel userMessageModel) {
        // data is replaced on every load. If the reply has no payload, nothing below runs and the
        // views keep the values from the previous load.
        data = userMessageModel.getData();
        if (data != null) {

            String is_follow = data.getIs_follow();
            //显示擅长
            String[] tag = data.getTag();
            if (tag != null && tag.length > 0) {
                tagChuxian.setVisibility(View.VISIBLE);
                // The budget is reset here because onResume reloads each time the page returns.
                // Without the reset, the width used by the last pass would carry over and push
                // tags to row two.
                tagWidth = screenWidth - 20 - shanchangWidth;
                //清除上次添加的
                person_shanchang_one.removeAllViews();
                person_shanchang_two.removeAllViews();
                for (int i = 0; i < tag.length; i++) {
                    TextView tvTitle = addTextView(tag[i]);
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tvTitle.measure(w, h);
                    // The tag's 20px right margin counts as part of its width.
                    int width = tvTitle.getMeasuredWidth() + 20;
                    // A tag goes on row one only if it fits strictly inside the remaining budget.
                    // A tag that does not fit drops to row two, but a later, shorter tag can still
                    // go on row one. Row two has no width check. With 964px left, tags of 400, 600
                    // and 300 (420, 620 and 320 with margins) go to row one, row two, then row one
                    // (224px left).
                    if ((tagWidth - width) > 0) {
                        person_shanchang_one.addView(tvTitle);
                        tagWidth = tagWidth - width;
                    } else {
                        person_shanchang_two.addView(tvTitle);
                    }
                }
            } else {
                // A null or empty tag array hides the whole tag section.
                tagChuxian.setVisibility(View.GONE);
            }

            RoundTableUser tableUser = data.getUser();
            if (tableUser != null) {
                name_tv.setText(tableUser.getNickname());
                setIdentity(tableUser.getIdentity());

                person_ziliao.setText(tableUser.getIntroduction());
                person_star_count.setText(tableUser.getUp());
                person_collect_count.setText(tableUser.getCollected());
                eye_ta_count_tv.setText(tableUser.getFollowed());
                ta_eye_count_tv.setText(tableUser.getFollow());
                //头像
                if (!TextUtils.isEmpty(tableUser.getAvatar())) {
                    ImageLoadUtils.getInstance().displayImage(other_user_civ, tableUser.getAvatar());
                }
            }
            //是否关注
            if ("0".equals(is_follow)) {
                other_user_follow_iv.setBackgroundResource(R.drawable.activity_other_user_add_attention);
            } else if ("1".equals(is_follow)) {
                other_user_follow_iv.setBackgroundResource(R.drawable.activity_other_user_message_followed);
            }
            if (tableUser != null) {
                // These counts sit in a second null check on the same user object. With no user
                // object, the earlier counts stay as they were.
                other_user_fabiao_count.setText(tableUser.getTopic());
                other_user_collection_count.setText(tableUser.getCollect());
                other_user_canyu_count.setText(tableUser.getComment());
            }
        }
    }

    private void setIdentity(String identity) {
        // Maps codes "1" to "4" to four fixed labels. An empty or unknown code leaves identity_tv
        // unchanged.
        if (!TextUtils.isEmpty(identity)) {
            if ("1".equals(identity)) {
                identity_tv.setText("学生");
            }
            if ("2".equals(identity)) {
                identity_tv.setText("教师");
            }
            if ("3".equals(identity)) {
                identity_tv.setText("在职");
            }
            if ("4".equals(identity)) {
                identity_tv.setText("自由");
            }
        }

    }

    @Override
    protected void setListeners() {
        //关注
        other_user_follow_iv.setOnClickListener(this);
        //返回
        other_user_back.setOnClickListener(this);
        //发表
        other_user_publish_rl.setOnClickListener(this);
        //他关注的
        ta_eye_ll.setOnClickListener(this);
        //关注他的
        other_user_eye_ta.setOnClickListener(this);
        //参与的
        other_user_canyu_rl.setOnClickListener(this);
        //收藏的
        other_user_collection_rl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.other_user_follow_iv) {
            // Taps are ignored until a profile has loaded and the flag is "0" or "1". Because the
            // callbacks keep the flag current, each tap sends the opposite request to the last one
            // that succeeded.
            if (data != null) {
                String is_follow = data.getIs_follow();
                if (!TextUtils.isEmpty(is_follow)) {
                    if ("0".equals(is_follow)) {
                        //添加关注
                        addFollow();
                    } else if ("1".equals(is_follow)) {
                        //删除关注
                        deteleFollow();
                    }
                }
            }

        } else if (id == R.id.other_user_back) {
            // Uses the same finish-then-exit-animation sequence as onBackPressed.
            finish();
            AnimationUtils.endActivityAnim(this);

        } else if (id == R.id.other_user_publish_rl) {
            Intent intent = new Intent(this, MyPublishActivity.class);
            // Each list screen gets the profile owner's id as "other_userid".
            intent.putExtra("other_userid", user_id);
            startActivity(intent);
            AnimationUtils.jumpActivity(this);

        } else if (id == R.id.ta_eye_ll) {
            //他关注的
            Intent intent = new Intent(this, MyEyeActivity.class);
            intent.putExtra("other_userid", user_id);
            startActivity(intent);
            AnimationUtils.jumpActivity(this);

        } else if (id == R.id.other_user_eye_ta) {
            //关注他的
            Intent intent = new Intent(this, MyEyeActivity.class);
            intent.putExtra("other_userid", user_id);
            // Both this branch and the ta_eye_ll branch open MyEyeActivity. The extra "eye_my" = 1
            // marks this one as the list of users who follow the profile owner.
            intent.putExtra("eye_my", 1);
            startActivity(intent);
            AnimationUtils.jumpActivity(this);

        } else if (id == R.id.other_user_canyu_rl) {
            //他参与的
            Intent intent = new Intent(this, MyJoinActivity.class);
            intent.putExtra("other_userid", user_id);
            startActivity(intent);
            AnimationUtils.jumpActivity(this);

        } else if (id == R.id.other_user_collection_rl) {
            //收藏
            Intent intent = new Intent(this, MyCollectionActivity.class);
            intent.putExtra("other_userid", user_id);
            startActivity(intent);
            AnimationUtils.jumpActivity(this);

        }
    }

    /**
     * 删除关注
     */
    private void deteleFollow() {
        String deteleFollowUrl = UrlHost.getHttpMainAddressTest() + InterfaceRoute.DELETE_FOLLOW;
        RequestParams params = new RequestParams();
        // uid is the viewer and fid is the profile owner, in the same layout as addFollow.
        params.put("uid", UserUtils.getUserId(this));
        params.put("fid", user_id);
        HttpRequest.sendPostRequest(params, deteleFollowUrl, UserFollowModel.class, new HttpResponseCallBack<UserFollowModel>() {
            @Override
            public void onSuccess(UserFollowModel userFollowModel) {
                showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.follow_cancel_success));
                // Clearing the flag to "0" makes the next follow tap call addFollow without
                // reloading the profile.
                if (data != null) {
                    data.setIs_follow("0");
                }
                other_user_follow_iv.setBackgroundResource(R.drawable.activity_other_user_add_attention);
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
                // On a rejected reply or a transport failure, the flag and icon stay unchanged and
                // only a toast is shown.
                String msg = i_mutiTypesModel.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    showShortToast(msg);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                // The toast depends on the network state: a connection means the follow action
                // failed, and no connection reports the network problem.
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.follow_error));
                } else {
                    showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.net_failed));
                }
            }
        });

    }

    /**
     * 添加关注
     */
    private void addFollow() {
        String addFollowUrl = UrlHost.getHttpMainAddressTest() + InterfaceRoute.ADD_FOLLOW;
        RequestParams params = new RequestParams();
        // Mirrors deteleFollow: the same uid and fid parameters, posted to the add route.
        params.put("uid", UserUtils.getUserId(this));
        params.put("fid", user_id);
        HttpRequest.sendPostRequest(params, addFollowUrl, UserFollowModel.class, new HttpResponseCallBack<UserFollowModel>() {
            @Override
            public void onSuccess(UserFollowModel followModel) {
                showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.follow_add_success));
                if (data != null) {
                    // Setting the flag to "1" makes the next follow tap call deteleFollow.
                    data.setIs_follow("1");
                }
                other_user_follow_iv.setBackgroundResource(R.drawable.activity_other_user_message_followed);
            }

            @Override
            public void onDataFormatFail(I_MutiTypesModel i_mutiTypesModel) {
                String msg = i_mutiTypesModel.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    showShortToast(msg);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                // Failures leave the button in its previous state. The message depends on whether
                // a connection is present.
                if (AppCtx.getInstance().getNetworkStatus()) {
                    showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.follow_error));
                } else {
                    showShortToast(OtherUserMessageActivity.this.getResources().getString(R.string.net_failed));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ends the page with finish and the exit animation instead of the default back handling,
        // matching the back button in the header.
        finish();
        AnimationUtils.endActivityAnim(this);
    }

    private TextView addTextView(String titles) {

        // Each tag is inflated without a parent and then given LinearLayout parameters, so it can
        // be added to either row layout.
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.fg_person_shangchang_item, null)
                .findViewById(R.id.tv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20px right margin spaces the tags; setDataToView adds it to the measured width.
        params.rightMargin = 20;
        tv.setLayoutParams(params);
        // No null check on titles: each element of the tag array is set as the text as it is.
        tv.setText(titles);
        return tv;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sending the request on every resume refreshes counts and follow state when the user
        // returns from a list screen. setDataToView clears and re-lays the tag rows each time, so
        // repeated loads do not pile up views.
        getOtherUser();
    }

}
