/*
 * Shows the signed-in user's profile. On every resume, and whenever setAutoFresh(true) is called,
 * it posts the stored user id to the user-message endpoint and fills the name, avatar, gender,
 * identity, introduction, counters and tag chips from the reply. initView has to run before any
 * reply arrives, because the callback writes straight into the views it looks up there. Tags are
 * packed into two rows using the widths measured in initView, and the latest tags are kept so they
 * can be handed to the profile-detail screen. Each clickable row or icon opens a person activity
 * with a transition animation.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.person.activity.MyCollectionActivity;
import com.galrodex.xspace.biz.person.activity.MyEyeActivity;
import com.galrodex.xspace.biz.person.activity.MyJoinActivity;
import com.galrodex.xspace.biz.person.activity.MyPublishActivity;
import com.galrodex.xspace.biz.person.activity.PersonMessageActivity;
import com.galrodex.xspace.biz.person.activity.SettingActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.module.I_MutiTypesModel;
import com.galrodex.xspace.module.RoundTableUser;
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

public class PersonFragment extends BaseFragment implements View.OnClickListener {
	private ImageView fg_person_status_iv;
	private RoundedImageView person_civ_fg;
	private ImageView setting_iv;
	private TextView name_tv;
	private TextView sex_tv;
	private TextView position_tv;
	private TextView jianjie_tv;
	private LinearLayout tagChuxian;
	private TextView shanchang;
	/**
	 * Natural width of the label beside the tag rows. It is measured once in initView and
	 * subtracted from the screen width to get the first row's budget.
	 */
	private int shanchangWidth;
	/**
	 * Pixels still free in the first tag row. It is reset at the start of each layout pass and
	 * reduced by every tag placed in that row.
	 */
	private int tagWidth;
	/**
	 * Width read from the "kuan" argument. It stays 0 when the fragment has no arguments, which
	 * makes the first-row budget negative, so every tag then falls to the second row.
	 */
	private int screenWindth;
	private LinearLayout person_shanchang_ll;
	private LinearLayout person_shanchang_two;
	TextView uped;
	TextView collected;
	TextView eyeToMe;
	TextView myToEye;
	private LinearLayout fg_person_ll;
	private LinearLayout my_eye_ll;
	private LinearLayout fg_person_eye_my;
	private TextView person_my_publish_count;
	private TextView person_my_collection_count;
	private TextView person_my_canyu_count;
	private RelativeLayout person_my_publish_rl;
	private RelativeLayout person_my_collection_rl;
	private RelativeLayout person_canyu_rl;
	private RelativeLayout person_ziliao_rl;
	/**
	 * Tags from the latest reply that carried data. Each such reply clears it, and it is passed to
	 * PersonMessageActivity under "tag".
	 */
	private List<String> tagList = new ArrayList<String>();
	/**
	 * Sent as the "eye_my" extra only when fg_person_eye_my is tapped; the my_eye_ll entry opens
	 * the same MyEyeActivity with no extra.
	 */
	private static int EYE_MY=1;
	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleLayout) {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fg_person;
	}

	@Override
	protected void initView(View view) {
		// With no arguments bundle the width is not read and screenWindth keeps its default of 0.
		if (getArguments() != null) {
			screenWindth = getArguments().getInt("kuan");
		}
		shanchang = (TextView) view.findViewById(R.id.fg_person_shanchang);
		// UNSPECIFIED specs let the view report its natural size before any layout pass, so its
		// width is already known inside initView.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		shanchang.measure(w, h);
		shanchangWidth = shanchang.getMeasuredWidth();

		tagChuxian = (LinearLayout) view.findViewById(R.id.fg_person_chuxian);
		fg_person_status_iv = (ImageView) view
				.findViewById(R.id.fg_person_status_iv);
		person_civ_fg = (RoundedImageView) view.findViewById(R.id.person_civ_fg);

		fg_person_ll = (LinearLayout) view.findViewById(R.id.fg_person_ll);
		my_eye_ll = (LinearLayout) view.findViewById(R.id.my_eye_ll);
		fg_person_eye_my= (LinearLayout) view.findViewById(R.id.fg_person_eye_my);
		TitleBarColorUtils.customStatusLinearLayout(activity,
				fg_person_status_iv);

		setting_iv = (ImageView) view.findViewById(R.id.setting_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv_fg_person);
		sex_tv = (TextView) view.findViewById(R.id.sex_tv_fg_person);
		position_tv = (TextView) view.findViewById(R.id.position_tv_fg_person);
		jianjie_tv = (TextView) view.findViewById(R.id.jianjie_tv_fg_person);
		person_shanchang_ll = (LinearLayout) view
				.findViewById(R.id.person_shanchang_ll);
		person_shanchang_two=(LinearLayout) view.findViewById(R.id.person_shanchang_two);
		uped = (TextView) view.findViewById(R.id.star_count_fg_person);
		collected = (TextView) view.findViewById(R.id.collect_count_fg_person);
		eyeToMe = (TextView) view.findViewById(R.id.eye_to_me_fg_person);
		myToEye = (TextView) view.findViewById(R.id.me_to_eye_fg_person);
		person_my_publish_count = (TextView) view.findViewById(R.id.person_my_publish_count);
		person_my_collection_count = (TextView) view.findViewById(R.id.person_my_collection_count);
		person_my_canyu_count = (TextView) view.findViewById(R.id.person_my_canyu_count);
		person_my_publish_rl = (RelativeLayout) view.findViewById(R.id.person_my_publish_rl);
		person_my_collection_rl = (RelativeLayout) view.findViewById(R.id.person_my_collection_rl);
		person_canyu_rl = (RelativeLayout) view.findViewById(R.id.person_canyu_rl);
		person_ziliao_rl=(RelativeLayout) view.findViewById(R.id.person_ziliao_rl);
		// First-row budget equals the screen width minus 20 minus the label width. For example,
		// 1080 - 20 - 200 gives 860.
		tagWidth = screenWindth - 20 - shanchangWidth;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.w("----->personfragment");
		// Reloads the profile each time the fragment resumes, which includes returning from any
		// activity opened in onClick.
		initData();
	}

	/*
	 * 设置标签的内容
	 */
	private void getShangChangContent(String[] titles) {
		// The budget is reset because the previous call used it up. Without the reset, a second
		// reply would start with an almost empty first row.
		tagWidth = screenWindth - 20 - shanchangWidth;
		// Both rows are emptied first so that repeated replies do not stack duplicate chips.
		person_shanchang_ll.removeAllViews();
		person_shanchang_two.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tv = addTextView(titles[i]);
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			tv.measure(w, h);
			int width = tv.getMeasuredWidth();
			// Greedy fill with a strict test. With a budget of 860 and tags 300, 400 and 250 wide,
			// 300 leaves 560 and 400 leaves 160, so 250 goes to row two. A later, narrower tag can
			// still land in row one, and a tag exactly as wide as the space left goes to row two.
			if ((tagWidth - width) > 0) {
				person_shanchang_ll.addView(tv);
				tagWidth = tagWidth - width;
			} else {
				// The second row has no width check, so it takes every tag that did not fit in the
				// first.
				person_shanchang_two.addView(tv);
			}
		}
	}

	/*
	 * 标签显示
	 */
	private TextView addTextView(String str) {
		LayoutInflater mInflater = LayoutInflater.from(activity);
		// The chip's wrap_content size and 20px right margin are set in code below as LinearLayout
		// parameters, which apply once it is added to one of the LinearLayout rows.
		View view = mInflater.inflate(R.layout.fg_person_shangchang_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 20;
		tv.setLayoutParams(params);
		tv.setText(str);
		return tv;
	}

	@Override
	public void onStart() {
		super.onStart();

		addTextView("宽度");
	}

	@Override
	protected void addListener() {
		// Registers all seven clickable views on this fragment; onClick tells them apart by view
		// id.
		setting_iv.setOnClickListener(this);
		person_my_publish_rl.setOnClickListener(this);
		person_my_collection_rl.setOnClickListener(this);
		person_canyu_rl.setOnClickListener(this);
		person_ziliao_rl.setOnClickListener(this);
		my_eye_ll.setOnClickListener(this);
		fg_person_eye_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch starts its activity and then calls AnimationUtils.jumpActivity for the
		// transition. Ids without a branch do nothing.
		switch (v.getId()) {
		case R.id.person_my_publish_rl:
			Intent intent = new Intent(getActivity(), MyPublishActivity.class);
			startActivity(intent);
			AnimationUtils.jumpActivity(activity);
			break;
		case R.id.person_my_collection_rl:
			Intent collectionIntent = new Intent(getActivity(),
					MyCollectionActivity.class);
			startActivity(collectionIntent);
			AnimationUtils.jumpActivity(activity);
			break;
		case R.id.setting_iv:
			Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
			startActivity(settingIntent);
			AnimationUtils.jumpActivity(activity);
			break;
		case R.id.person_canyu_rl:
			Intent joinIntent = new Intent(getActivity(), MyJoinActivity.class);
			startActivity(joinIntent);
			AnimationUtils.jumpActivity(activity);
			break;

		case R.id.person_ziliao_rl:
			Intent messageIntent = new Intent(getActivity(),
					PersonMessageActivity.class);
			// The cast holds because tagList is created as an ArrayList and never reassigned.
			messageIntent.putStringArrayListExtra("tag", (ArrayList<String>) tagList);
			startActivity(messageIntent);
			AnimationUtils.jumpActivity(activity);
			break;
		case R.id.my_eye_ll:
			Intent eyeIntent = new Intent(getActivity(),
					MyEyeActivity.class);
			startActivity(eyeIntent);
			AnimationUtils.jumpActivity(activity);
			break;
		case R.id.fg_person_eye_my:
			Intent eyeMyIntent = new Intent(getActivity(),
					MyEyeActivity.class);
			eyeMyIntent.putExtra("eye_my", EYE_MY);
			startActivity(eyeMyIntent);
			AnimationUtils.jumpActivity(activity);
			break;
		default:
			break;
		}
	}

	/*
	 * 网络请求
	 */
	private void initData() {
		// The URL joins the host from UrlHost.getHttpMainAddressTest with the USER_MESSAGE route.
		// The only parameter is the locally stored user id.
		String urlUserMessage = UrlHost.getHttpMainAddressTest()
				+ InterfaceRoute.USER_MESSAGE;
		RequestParams params = new RequestParams();
		params.put("user_id", UserUtils.getUserId(activity));
		sendUserCustomCallBackMessage(urlUserMessage, params);
	}

	/**
	 * 请求服务器
	 * 
	 * @param urlUserMessage
	 * @param params
	 */
	private void sendUserCustomCallBackMessage(String urlUserMessage,
			RequestParams params) {
		// The reply is parsed into UserMessageModel. Only onSuccess updates anything; the two
		// failure callbacks have empty bodies.
		HttpRequest.sendPostRequest(params, urlUserMessage,
				UserMessageModel.class,
				new HttpResponseCallBack<UserMessageModel>() {

					@Override
					public void onSuccess(UserMessageModel model) {
						// This user_id is used only for the log line below.
						String user_id = model.getData() != null
								? model.getData().getUser().getUser_id() : null;
						LogUtils.w("----用户id"+user_id);
						UserNessageJsonModel data = model.getData();
						// A reply without data skips the whole update, so every view keeps what it
						// showed before.
						if (data != null) {
							final RoundTableUser user = data.getUser();
							name_tv.setText(user.getNickname());
							String avatar = user.getAvatar();
							// An empty or null avatar leaves the image view unchanged instead of
							// loading a blank URL.
							if (!TextUtils.isEmpty(avatar)) {
								ImageLoadUtils.getInstance()
										.displayImageOptions(person_civ_fg,
												avatar);
								LogUtils.w("----用户id"+avatar);
							}
							sex_tv.setVisibility(View.VISIBLE);
							String gender = user.getGender();
							// Gender codes "0", "1" and "2" each pick a label. Any other value
							// leaves sex_tv's earlier text in place while still making it visible.
							if ("0".equals(gender)) {
								sex_tv.setText("保密");
							}
							if ("1".equals(gender)) {
								sex_tv.setText("男");
							}
							if ("2".equals(gender)) {
								sex_tv.setText("女");
							}
							String identity = user.getIdentity();
							// Identity codes "1" to "4" each pick a label. Any other value,
							// including null, leaves position_tv unchanged.
							if ("1".equals(identity)) {
								position_tv.setText("学生");
							}
							if ("2".equals(identity)) {
								position_tv.setText("教师");
							}
							if ("3".equals(identity)) {
								position_tv.setText("在职");
							}
							if ("4".equals(identity)) {
								position_tv.setText("自由");
							}
							// TextUtils.isEmpty treats null and "" alike, so both show the
							// placeholder text.
							if (TextUtils.isEmpty(user.getIntroduction())) {
								jianjie_tv.setText("还没有自我介绍");
							} else {
								jianjie_tv.setText(user.getIntroduction());
							}
							
							person_my_publish_count.setText(user.getTopic());
							person_my_collection_count.setText(user.getCollect());
							person_my_canyu_count.setText(user.getComment());
							
							String[] tags = data.getTag();
							// A non-empty tag array shows the tag block, copies the tags into
							// tagList and lays out the chips. A null or empty array hides the
							// block and empties tagList; old chips stay inside the hidden rows
							// until the next non-empty reply.
							if (tags != null && tags.length > 0) {
								tagList.clear();
								tagChuxian.setVisibility(View.VISIBLE);
								for (int i = 0; i < tags.length; i++) {
									tagList.add(tags[i]);
								}
								getShangChangContent(tags);
							} else {
								tagList.clear();
								tagChuxian.setVisibility(View.GONE);
							}
							// Each counter falls back to "0" when the reply has it null or empty,
							// so the field never shows blank.
							if (TextUtils.isEmpty(user.getUped())) {
								uped.setText("0");
							} else {
								uped.setText(user.getUped());
							}
							if (TextUtils.isEmpty(user.getCollected())) {
								collected.setText("0");
							} else {
								collected.setText(user.getCollected());
							}
							if (TextUtils.isEmpty(user.getFollowed())) {
								eyeToMe.setText("0");
							} else {
								eyeToMe.setText(user.getFollowed());
							}
							if (TextUtils.isEmpty(user.getFollow())) {
								myToEye.setText("0");
							} else {
								myToEye.setText(user.getFollow());
							}
							//更新本地的
							UserUtils.removeUser(getActivity());
							// Replaces the locally stored user with the one from this reply,
							// removing the old entry before saving the new one.
							UserUtils.saveUser(getActivity(), user);
						
						}
					}

					@Override
					public void onDataFormatFail(I_MutiTypesModel errorModel) {
					}

					@Override
					public void onFailed(Throwable error) {
					}
				});
	}

	/**
	 * 设置自动刷新
	 * 
	 * @param isAutoFresh
	 */
	public void setAutoFresh(boolean isAutoFresh) {
		// false does nothing. true sends the same request onResume sends.
		if (isAutoFresh) {
			LogUtils.w("--->personfragment");
			initData();
		}
	}

}
