/*
 * Builds a home tab with a two-page ViewPager, each page a WeikeZuixinFragment (newest list, then
 * hot list). Its header has two tab buttons and two more buttons that open CommunicationActivity
 * and SearchTabActivity. initView looks up the views and then calls initViewPager, which fills
 * three lists indexed by page: tab texts, underline views and tab icons. onPageSelected recolours
 * those lists by index as the page changes, keeping the last page in prePosition. setAutoRefresh
 * lets outside callers refresh only the list of the page currently shown.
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

/**
 * 微课
 *
 */
public class WeikeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView status_iv;
    private LinearLayout weike_zuixin_ll;
    private LinearLayout weike_zuire_ll;
    private ImageView fg_weike_hezuo_iv;
    private ImageView fg_weike_search_tv;
    /**
     * Page whose tab is drawn as selected; onPageSelected reads it as the page being left, then
     * overwrites it with the new one.
     */
    private int prePosition = 0;
    /**
     * The host activity's support FragmentManager, handed to the pager adapter in initViewPager,
     * so initView sets it before that call.
     */
    private FragmentManager manager;

    private ViewPager weike_viewpager;
    private ImageView weike_zuixin_iv;
    private ImageView weike_zuire_iv;
    private TextView weike_zuixin_tv;
    private TextView weike_zuire_tv;
    private View weike_zuixin_line_view;
    private View weike_zuire_line_view;
    /**
     * Pages in pager order: index 0 is the newest list, index 1 the hot list; onClick and
     * setAutoRefresh rely on these indexes.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    /**
     * Tab texts and underline views per page index, recoloured by onPageSelected.
     */
    private List<TextView> listTv = new ArrayList<TextView>();
    private List<View> listHuakuai = new ArrayList<View>();
    /**
     * Tab icons, filled in the reverse order from listTv and listHuakuai: index 0 holds the zuire
     * icon and index 1 the zuixin icon.
     */
    private List<ImageView> listTabIcon = new ArrayList<ImageView>();
    private WeikeZuixinFragment weikeHotFragment;
    private WeikeZuixinFragment weikeZuixinFragment;
    /**
     * Page last read by setAutoRefresh; keeps its previous value when the pager view does not
     * exist yet.
     */
    private int index = 0;

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_weike;
    }

    @Override
    protected void initView(View view) {
        status_iv = (ImageView) view.findViewById(R.id.status_iv);
        TitleBarColorUtils.customStatusLinearLayout(activity, status_iv);
        fg_weike_hezuo_iv = (ImageView) view.findViewById(R.id.fg_weike_hezuo_iv);
        fg_weike_search_tv = (ImageView) view.findViewById(R.id.fg_weike_search_tv);
        weike_zuixin_ll = (LinearLayout) view.findViewById(R.id.weike_zuixin_ll);
        weike_zuire_ll = (LinearLayout) view.findViewById(R.id.weike_zuire_ll);
        weike_zuire_iv = (ImageView) view.findViewById(R.id.weike_zuire_iv);
        weike_zuixin_iv = (ImageView) view.findViewById(R.id.weike_zuixin_iv);
        weike_zuixin_tv = (TextView) view.findViewById(R.id.weike_zuixin_tv);
        weike_zuire_tv = (TextView) view.findViewById(R.id.weike_zuire_tv);
        weike_zuixin_line_view = view.findViewById(R.id.weike_zuixin_line_view);
        weike_zuire_line_view = view.findViewById(R.id.weike_zuire_line_view);
        weike_viewpager = (ViewPager) view.findViewById(R.id.weike_viewpager);
        manager = getActivity().getSupportFragmentManager();
        initViewPager();
    }

    private void initViewPager() {
        // A freshly built pager starts on page 0, so tab tracking is reset to match; the clears
        // below keep a rebuilt view from adding the same entries twice.
        prePosition = 0;
        if (list != null && list.size() > 0) {
            list.clear();
        }
        if (listHuakuai != null && listHuakuai.size() > 0) {
            listHuakuai.clear();
        }
        if (listTv != null && listTv.size() > 0) {
            listTv.clear();
        }
        if (listTabIcon != null && listTabIcon.size() > 0) {
            listTabIcon.clear();
        }

        listTv.add(weike_zuixin_tv);
        listTv.add(weike_zuire_tv);

        listHuakuai.add(weike_zuixin_line_view);
        listHuakuai.add(weike_zuire_line_view);

        listTabIcon.add(weike_zuire_iv);
        listTabIcon.add(weike_zuixin_iv);

        SecutitySailFragmentAdapter adapter;
        // Both pages use the same fragment class. Only the hot one gets isZuiHot = 1. The newest
        // one gets no arguments, so it falls back to isZuiHot 0 and asks for type "new".
        weikeHotFragment = new WeikeZuixinFragment();
        weikeZuixinFragment = new WeikeZuixinFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("isZuiHot", 1);
        weikeHotFragment.setArguments(bundle);

        // Newest first, hot second, matching setCurrentItem(0) and setCurrentItem(1) in onClick.
        list.add(weikeZuixinFragment);
        list.add(weikeHotFragment);

        adapter = new SecutitySailFragmentAdapter(list, manager, R.id.weike_viewpager);
        weike_viewpager.setAdapter(adapter);
        // Registers this fragment so onPageSelected runs on every page change.
        weike_viewpager.setOnPageChangeListener(this);

    }

    /**
     * Wires the two tab headers and the two header buttons to onClick.
     */
    @Override
    protected void addListener() {
        weike_zuixin_ll.setOnClickListener(this);
        weike_zuire_ll.setOnClickListener(this);
        fg_weike_hezuo_iv.setOnClickListener(this);
        fg_weike_search_tv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weike_zuixin_ll://点击最新
                weike_viewpager.setCurrentItem(0);
                break;

            case R.id.weike_zuire_ll://点击最热
                weike_viewpager.setCurrentItem(1);
                break;
            case R.id.fg_weike_hezuo_iv:
                Intent communication = new Intent(activity, CommunicationActivity.class);
                startActivity(communication);
                // Runs the shared page-transition animation right after starting the new activity.
                AnimationUtils.jumpActivity(activity);
                break;

            case R.id.fg_weike_search_tv:
                Intent intentToSearch = new Intent(activity, SearchTabActivity.class);
                // Only the search button passes an extra; the communication screen opens with
                // none.
                intentToSearch.putExtra("chooseFragment", 2);
                startActivity(intentToSearch);
                AnimationUtils.jumpActivity(activity);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Works only with exactly two tabs. It assumes position is the page other than prePosition and
     * recolours both: grey text and white underline for the old tab, the Config colour for the new
     * one.
     */
    @Override
    public void onPageSelected(int position) {
        // Example, moving from page 0 to 1: text 0 turns grey 0x999999 and text 1 the Config
        // colour, underline 0 turns white and underline 1 the Config colour. Icon slot 0 (the
        // zuire icon) gets fg_topic_hotmen_selected and slot 1 (the zuixin icon)
        // fg_weike_zuixin_unselected.
        if (prePosition == 0) {
            listTv.get(prePosition).setTextColor(Color.rgb(0x99, 0x99, 0x99));
            listTv.get(position).setTextColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
            listHuakuai.get(prePosition).setBackgroundColor(Color.WHITE);
            listHuakuai.get(position).setBackgroundColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
            listTabIcon.get(prePosition).setBackgroundResource(R.drawable.fg_topic_hotmen_selected);
            listTabIcon.get(position).setBackgroundResource(R.drawable.fg_weike_zuixin_unselected);

        } else if (prePosition == 1) {
            // Moving back from 1 to 0: texts and underlines swap colours the other way, slot 1
            // (the zuixin icon) gets fg_weike_zuixin_selected and slot 0 (the zuire icon)
            // fg_topic_hotmen_unselected.
            listTv.get(position).setTextColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
            listTv.get(prePosition).setTextColor(Color.rgb(0x99, 0x99, 0x99));
            listHuakuai.get(position).setBackgroundColor(Color.rgb(Config.colorRed, Config.colorGreen, Config.colorBlue));
            listHuakuai.get(prePosition).setBackgroundColor(Color.WHITE);
            listTabIcon.get(prePosition).setBackgroundResource(R.drawable.fg_weike_zuixin_selected);
            listTabIcon.get(position).setBackgroundResource(R.drawable.fg_topic_hotmen_unselected);
        }
        // Recorded after recolouring so the next change knows which tab to clear.
        prePosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Forwards a refresh to whichever page is showing; false does nothing beyond logging. Example:
     * with the hot page showing, index becomes 1 and only weikeHotFragment.setAutoRefresh(true)
     * runs.
     */
    public void setAutoRefresh(boolean isAutoRefresh) {
        // Null until initView has run; index then keeps its last value, 0 at first.
        if (weike_viewpager != null) {
            index = weike_viewpager.getCurrentItem();
        }
        LogUtils.w("---->刷新index" + index + ",isAutoRefresh" + isAutoRefresh);
        if (isAutoRefresh) {
            if (index == 0) {
                if (weikeZuixinFragment != null) {
                    LogUtils.w("--weikeZuixinFragment---->刷新index" + index + ",isAutoRefresh" + isAutoRefresh);
                    weikeZuixinFragment.setAutoRefresh(isAutoRefresh);
                }

            } else if (index == 1) {
                if (weikeHotFragment != null) {
                    LogUtils.w("--weikeHotFragment---->刷新index" + index + ",isAutoRefresh" + isAutoRefresh);
                    weikeHotFragment.setAutoRefresh(isAutoRefresh);
                }

            }
        }
    }
}
