/*
 * Top-level tab screen holding a two-page ViewPager, where both pages are SecutitySailAllFragment
 * and only the second gets "isJingHua" = 1. Tapping a tab row switches pages. Each page change
 * restyles the tab text, underline and icon, with the styling branch chosen by the previously
 * selected page kept in prePosition. Two icon buttons open CommunicationActivity and
 * SearchTabActivity. setAutoRefresh passes a refresh request on to whichever page is showing.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.activity.CommunicationActivity;
import com.galrodex.xspace.biz.home.activity.SearchTabActivity;
import com.galrodex.xspace.biz.home.adapter.SecutitySailFragmentAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;

import java.util.ArrayList;
import java.util.List;

public class SecutitySaidFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private ViewPager secutity_viewpager;
	private ImageView secutity_said_jinghua_iv;
	private ImageView status_iv;
	private ImageView secutity_said_all_iv;
	private ImageView secutity_said_hezuo_iv;
	private TextView secutity_said_all_tv;
	private TextView secutity_said_jinghua_tv;
	private LinearLayout secutity_said_all_ll;
	private LinearLayout secutity_said_jinghua_ll;
	/**
	 * Index of the page shown before the current selection, 0 when the pager is built.
	 * onPageSelected reads it to pick a styling branch and then overwrites it.
	 */
	private int prePosition = 0;
	/**
	 * The host activity's support fragment manager. It is passed to the adapter together with the
	 * pager's container id.
	 */
	private FragmentManager manager;
	private View secutity_said_qll_line_view;
	private View secutity_said_jinghua_line_view;
	private SecutitySailAllFragment allSecutitySaid;
	private SecutitySailAllFragment jingHuaSecutitySaid;
	private ImageView secutity_said_search_tv;
	/**
	 * The four lists are filled in initViewPager in a fixed order. onPageSelected indexes them by
	 * page number, so each needs entries at 0 and 1.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private List<TextView> listTv = new ArrayList<TextView>();
	private List<View> listHuakuai = new ArrayList<View>();
	private List<ImageView> listTabIcon = new ArrayList<ImageView>();

	@Override
	protected boolean buildTitle(TitleBarRelativeLayout titleLayout) {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fg_secutiy_said;
	}

	@Override
	protected void initView(View view) {
		status_iv = (ImageView) view.findViewById(R.id.status_iv);
		TitleBarColorUtils.customStatusLinearLayout(activity, status_iv);

	

		secutity_said_hezuo_iv = (ImageView) view
				.findViewById(R.id.fg_secutity_said_hezuo_iv);
		secutity_said_search_tv = (ImageView) view
				.findViewById(R.id.fg_secutity_said_search_tv);
		secutity_said_all_ll = (LinearLayout) view
				.findViewById(R.id.secutity_said_all_ll);
		secutity_said_jinghua_ll = (LinearLayout) view
				.findViewById(R.id.secutity_said_jinghua_ll);
		secutity_said_all_iv = (ImageView) view
				.findViewById(R.id.secutity_said_all_iv);
		secutity_said_all_tv = (TextView) view
				.findViewById(R.id.secutity_said_all_tv);

		secutity_said_jinghua_iv = (ImageView) view
				.findViewById(R.id.secutity_said_jinghua_iv);
		secutity_said_jinghua_tv = (TextView) view
				.findViewById(R.id.secutity_said_jinghua_tv);
		secutity_viewpager = (ViewPager) view
				.findViewById(R.id.secutity_viewpager);
		secutity_said_qll_line_view = view
				.findViewById(R.id.secutity_said_qll_line_view);
		secutity_said_jinghua_line_view = view
				.findViewById(R.id.secutity_said_jinghua_line_view);
		manager = getActivity().getSupportFragmentManager();
		initViewPager();
	}

	private void initViewPager() {
		// Clearing the lists and resetting prePosition lets initViewPager run again without
		// appending a second set. Otherwise indexes 0 and 1 would still point at the old views and
		// fragments.
		prePosition = 0;
		if (list != null && list.size() > 0)
			list.clear();
		if (listHuakuai != null && listHuakuai.size() > 0)
			listHuakuai.clear();
		if (listTv != null && listTv.size() > 0)
			listTv.clear();
		if (listTabIcon != null && listTabIcon.size() > 0)
			listTabIcon.clear();
		listTv.add(secutity_said_jinghua_tv);
		listTv.add(secutity_said_all_tv);
		listHuakuai.add(secutity_said_qll_line_view);
		listHuakuai.add(secutity_said_jinghua_line_view);
		listTabIcon.add(secutity_said_all_iv);
		listTabIcon.add(secutity_said_jinghua_iv);
		allSecutitySaid = new SecutitySailAllFragment();
		// Both pages use the same fragment class. Only the second gets a bundle, so the first page
		// has no "isJingHua" argument at all.
		jingHuaSecutitySaid = new SecutitySailAllFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("isJingHua", 1);
		jingHuaSecutitySaid.setArguments(bundle);
		list.add(allSecutitySaid);
		list.add(jingHuaSecutitySaid);
		SecutitySailFragmentAdapter adapter = new SecutitySailFragmentAdapter(
				list, manager, R.id.secutity_viewpager);
		secutity_viewpager.setAdapter(adapter);
		// setOnPageChangeListener replaces any earlier listener rather than adding one, so this
		// fragment is the pager's only page listener.
		secutity_viewpager.setOnPageChangeListener(this);
	}

	@Override
	protected void addListener() {
		secutity_said_all_ll.setOnClickListener(this);
		secutity_said_jinghua_ll.setOnClickListener(this);
		secutity_said_hezuo_iv.setOnClickListener(this);
		secutity_said_search_tv.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secutity_said_all_ll:
			// The tab rows only move the pager. The restyling happens in onPageSelected, which the
			// pager calls on the change.
			secutity_viewpager.setCurrentItem(0);
			break;
		case R.id.secutity_said_jinghua_ll:
			secutity_viewpager.setCurrentItem(1);
			break;
		case R.id.fg_secutity_said_hezuo_iv:
			Intent communicationIntent = new Intent(activity,
					CommunicationActivity.class);
			startActivity(communicationIntent);
			AnimationUtils.jumpActivity(activity);
			break;
		case R.id.fg_secutity_said_search_tv:
			Intent searchIntent = new Intent(activity,
					SearchTabActivity.class);
			// Tells SearchTabActivity, through "chooseFragment" = 1, which fragment to start on.
			searchIntent.putExtra("chooseFragment", 1);
			startActivity(searchIntent);
			AnimationUtils.jumpActivity(activity);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The branch is chosen by the page that was showing before, not by the new position, and a
		// prePosition other than 0 or 1 changes nothing. For example, moving from page 0 to 1
		// takes the first branch, which always applies the all-unselected and jinghua-selected
		// drawables.
		if (prePosition == 0) {
			listTv.get(position).setTextColor(
					Color.rgb(153, 153, 153));
			listTv.get(prePosition).setTextColor(
					Color.rgb(Config.colorRed, Config.colorGreen,
							Config.colorBlue));

			listHuakuai.get(prePosition).setBackgroundColor(Color.WHITE);
			listHuakuai.get(position).setBackgroundColor(
					Color.rgb(Config.colorRed, Config.colorGreen,
							Config.colorBlue));
			listTabIcon.get(prePosition).setBackgroundResource(
					R.drawable.fg_secutity_sai_all_unselected);
			listTabIcon.get(position).setBackgroundResource(
					R.drawable.fg_secutity_sai_jinghua_selected);
		} else if (prePosition == 1) {
			listTv.get(position).setTextColor(
					Color.rgb(153, 153, 153));
			listTv.get(prePosition).setTextColor(
					Color.rgb(Config.colorRed, Config.colorGreen,
							Config.colorBlue));

			listHuakuai.get(position).setBackgroundColor(
					Color.rgb(Config.colorRed, Config.colorGreen,
							Config.colorBlue));
			listHuakuai.get(prePosition).setBackgroundColor(Color.WHITE);
			listTabIcon.get(prePosition).setBackgroundResource(
					R.drawable.fg_secutity_sai_jinghua_unselected);
			listTabIcon.get(position).setBackgroundResource(
					R.drawable.fg_secutity_sai_all_selected);

		}
		// Saved only after restyling, so the next selection knows which page it is leaving.
		prePosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
/**
 * Last page index read from the pager. If the pager does not exist yet the value is kept, so an
 * early refresh targets page 0.
 */
private int index=0;
	/**
	 * 加载新的数据
	 * @param isAutoRefresh
	 */
	public void setAutoRefresh(boolean isAutoRefresh) {
		// The pager is null until initView has run.
		if(secutity_viewpager!=null){
			index=secutity_viewpager.getCurrentItem();
		}
		LogUtils.w("---->刷新index"+index+",isAutoRefresh"+isAutoRefresh);
		// false only logs. true refreshes the current page's fragment and leaves the other page
		// alone.
		if(isAutoRefresh){
			if(index==0){
				// Each page is null-checked because setAutoRefresh may be called before
				// initViewPager has created the fragments.
				if(allSecutitySaid!=null){
					allSecutitySaid.setAutoRefresh(isAutoRefresh);
				}
			}else if(index==1){
				if(jingHuaSecutitySaid!=null){
					jingHuaSecutitySaid.setAutoRefresh(isAutoRefresh);
				}
			}
		}
		
	}

}
