/*
 * Shows a user's collected items on three swipeable pages: topic, secutitysaid and weike lists,
 * each a fragment created with isCollection true and the viewed user id. Three tab rows above the
 * ViewPager jump to pages 0, 1 and 2 when clicked. onPageSelected recolors the tab text and
 * underline bar of the new page and restores the previous one, which prePostion tracks. The
 * heading label depends on whether other_userid is the signed-in user. The back icon and the
 * system back key both finish with the end animation.
 */
package com.galrodex.xspace.biz.person.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.adapter.SecutitySailFragmentAdapter;
import com.galrodex.xspace.biz.home.fragment.SecutitySailAllFragment;
import com.galrodex.xspace.biz.home.fragment.TopicHotMenFragment;
import com.galrodex.xspace.biz.home.fragment.WeikeZuixinFragment;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private LinearLayout my_collection_topic_ll;
	private LinearLayout my_collection_secutitysaid_ll;
	private LinearLayout my_collection_weike_ll;

	private TextView my_collection_topic_tv;
	private TextView my_collection_secutitysaid_tv;
	private TextView my_collection_weike_tv;

	private View my_collection_topic_huakuai;
	private View my_collection_secutitysaid_huakuai;
	private View my_collection_weike_huakuai;
	private ImageView my_collection_back;

	private ViewPager my_collection_viewpager;
	/**
	 * Tab text views and underline bars indexed by page; getTv fills them in the same order as
	 * getFragmentList adds fragments, so index n in each list refers to the same tab.
	 */
	private List<TextView> listTv = new ArrayList<TextView>();
	private List<View> listHuakuai = new ArrayList<View>();
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	/**
	 * The page whose tab is currently highlighted; it starts at 0, matching the first page a
	 * ViewPager shows, so the first selection change restores tab 0.
	 */
	private int prePostion = 0;

	private TextView shouchang;
	private String other_userid;

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleBarRelativeLayout) {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_collection;
	}

	@Override
	protected void findViewById() {
		// getStringExtra yields null when the caller passed no id; that null is later handed to
		// the fragments unchanged.
		other_userid=getIntent().getStringExtra("other_userid");
		my_collection_back = (ImageView) findViewById(R.id.my_collection_back);

		my_collection_topic_ll = (LinearLayout) findViewById(R.id.my_collection_topic_ll);
		my_collection_secutitysaid_ll = (LinearLayout) findViewById(R.id.my_collection_secutitysaid_ll);
		my_collection_weike_ll = (LinearLayout) findViewById(R.id.my_collection_weike_ll);

		my_collection_topic_tv = (TextView) findViewById(R.id.my_collection_topic_tv);
		my_collection_secutitysaid_tv = (TextView) findViewById(R.id.my_collection_secutitysaid_tv);
		my_collection_weike_tv = (TextView) findViewById(R.id.my_collection_weike_tv);

		my_collection_topic_huakuai = findViewById(R.id.my_collection_topic_huakuai);
		my_collection_secutitysaid_huakuai = findViewById(R.id.my_collection_secutitysaid_huakuai);
		my_collection_weike_huakuai = findViewById(R.id.my_collection_weike_huakuai);

		my_collection_viewpager = (ViewPager) findViewById(R.id.my_collection_viewpager);
		shouchang = (TextView) findViewById(R.id.tv_my_collection_shouchang);

		// With no id the label keeps the layout's text; with an id it reads as the user's own
		// collection only when it equals the signed-in user's id.
		if (!TextUtils.isEmpty(other_userid)) {
			if (other_userid.equals(UserUtils.getUserId(this))) {
				shouchang.setText("我收藏的");
			} else {
				shouchang.setText(getResources().getString(R.string.other_collection));
			}
		}
	}

	@Override
	protected void initData() {

		// getTv and getFragmentList only append, so the three lists hold exactly three entries
		// each as long as initData runs once; both depend on the views found in findViewById.
		getTv();
		getFragmentList();
		SecutitySailFragmentAdapter fragmentAdapter = new SecutitySailFragmentAdapter(listFragment, getSupportFragmentManager(), R.id.my_collection_viewpager);
		my_collection_viewpager.setAdapter(fragmentAdapter);
	}

	private void getFragmentList() {
		TopicHotMenFragment topicHotMenFragment = new TopicHotMenFragment();
		SecutitySailAllFragment secutitySailAllFragment = new SecutitySailAllFragment();
		WeikeZuixinFragment weikeZuixinFragment = new WeikeZuixinFragment();

		// One Bundle instance is given to all three fragments, so every page receives the same two
		// keys: isCollection true and the other_userid read from the intent.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCollection", true);
		bundle.putString("other_userid",other_userid);
		topicHotMenFragment.setArguments(bundle);
		secutitySailAllFragment.setArguments(bundle);
		weikeZuixinFragment.setArguments(bundle);
		// The add order fixes page indices: topic 0, secutitysaid 1, weike 2, which the tab click
		// cases and listTv/listHuakuai rely on.
		listFragment.add(topicHotMenFragment);
		listFragment.add(secutitySailAllFragment);
		listFragment.add(weikeZuixinFragment);
	}

	private void getTv() {
		listTv.add(my_collection_topic_tv);
		listTv.add(my_collection_secutitysaid_tv);
		listTv.add(my_collection_weike_tv);

		listHuakuai.add(my_collection_topic_huakuai);
		listHuakuai.add(my_collection_secutitysaid_huakuai);
		listHuakuai.add(my_collection_weike_huakuai);
	}

	@Override
	protected void setListeners() {
		my_collection_back.setOnClickListener(this);
		my_collection_viewpager.setOnPageChangeListener(this);

		my_collection_topic_ll.setOnClickListener(this);
		my_collection_secutitysaid_ll.setOnClickListener(this);
		my_collection_weike_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_collection_back:
				this.finish();
				AnimationUtils.endActivityAnim(this);
				break;
			case R.id.my_collection_topic_ll:
				// Tab clicks only change the page; the highlight update happens in onPageSelected,
				// so clicking and swiping follow one coloring path.
				my_collection_viewpager.setCurrentItem(0);
				break;
			case R.id.my_collection_secutitysaid_ll:
				my_collection_viewpager.setCurrentItem(1);
				break;
			case R.id.my_collection_weike_ll:
				my_collection_viewpager.setCurrentItem(2);
				break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Restore the old tab first, so when pos equals prePostion the same tab ends up
		// highlighted rather than reset.
		listTv.get(prePostion).setTextColor(getResources().getColor(R.color.person_color_text));
		listHuakuai.get(prePostion).setBackgroundColor(Color.WHITE);

		// The highlight color comes from the Config red, green and blue components, used for both
		// the text and the bar, e.g. moving from page 0 to 2 turns tab 0 grey-on-white and tab 2
		// fully colored.
		listTv.get(pos).setTextColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
		listHuakuai.get(pos).setBackgroundColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));

		prePostion = pos;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		finish();
		AnimationUtils.endActivityAnim(this);
	}
}
