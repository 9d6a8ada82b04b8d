/*
 * Hosts a two-page ViewPager for topics, with a hot list at index 0 and a newest list at index 1,
 * under two clickable tabs, each with a text, an icon and a slider underline. initView finds the
 * views and calls initViewPager, which fills the parallel tab-view lists and creates both child
 * fragments. addListener wires the header buttons and the tabs to onClick. Page changes recolor
 * the tabs in onPageSelected using prePosition, and setAutoRefresh forwards a refresh to whichever
 * child is showing.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.detail.CreateTopic;
import com.galrodex.xspace.biz.home.activity.CommunicationActivity;
import com.galrodex.xspace.biz.home.activity.SearchTabActivity;
import com.galrodex.xspace.biz.home.adapter.TopicFragmentAdapter;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.galrodex.xspace.configuration.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题页面主fragment
 */
public class TopicFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Child fragments in page order, handed to TopicFragmentAdapter.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private List<View> listHuakuai = new ArrayList<View>();
    /**
     * listTv holds the newest tab first, while listHuakuai and listTabIcon hold the hot tab first,
     * so one index names different tabs across these lists. onPageSelected depends on this order.
     */
    private List<TextView> listTv = new ArrayList<TextView>();
    private List<ImageView> listTabIcon = new ArrayList<ImageView>();

    // 隶属最新帖
    private TopicZuixinFragment topicZuixtinFragment;

    // 隶属最热门
    private TopicHotMenFragment topicHotMenFragment;
    // 搜索
    private ImageView search_iv;
    // viewPager
    private ViewPager topic_viewpager;

    private View topic_hot_line_view;
    // 最新帖下面的滑块
    private View topic_new_line_view;

    // 创建话题
    private ImageView create_huati_tv;

    private TextView topic_hot_tv;
    private TextView topic_new_tv;

    private ImageView topic_hot_iv;
    private ImageView topic_new_iv;
    // 最热门选项卡
    private LinearLayout topic_hot_ll;
    // 最新帖选项卡
    private LinearLayout topic_new_ll;

    private FragmentManager manager;

    /**
     * Page shown before the latest page change. initViewPager resets it to 0 to match the pager's
     * starting page.
     */
    private int prePosition = 0;


    // 合作图片
    private ImageView fg_topic_hezuo_iv;
    private ImageView hezuo_iv;

    @Override
    protected int getLayoutId() {
        return R.layout.fg_topic;
    }

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout titleBar) {
        return false;
    }

    private ImageView status_iv;

    @Override
    protected void initView(View view) {
        status_iv = (ImageView) view.findViewById(R.id.status_iv);
        TitleBarColorUtils.customStatusLinearLayout(activity, status_iv);

        create_huati_tv = (ImageView) view
                .findViewById(R.id.fg_topic_create_huati_tv);
        search_iv = (ImageView) view.findViewById(R.id.fg_topic_search_iv);
        // 合作的图片
        hezuo_iv = (ImageView) view.findViewById(R.id.fg_topic_hezuo_iv);

        topic_new_iv = (ImageView) view.findViewById(R.id.topic_new_iv);
        topic_hot_iv = (ImageView) view.findViewById(R.id.topic_hot_iv);

        topic_viewpager = (ViewPager) view.findViewById(R.id.topic_viewpager);

        topic_new_ll = (LinearLayout) view.findViewById(R.id.topic_new_ll);
        topic_hot_ll = (LinearLayout) view.findViewById(R.id.topic_hot_ll);

        topic_hot_line_view = view.findViewById(R.id.topic_hot_line_view);
        topic_new_line_view = view.findViewById(R.id.topic_new_line_view);

        topic_hot_tv = (TextView) view.findViewById(R.id.topic_hot_tv);
        topic_new_tv = (TextView) view.findViewById(R.id.topic_new_tv);


        // The pager adapter is given the activity's fragment manager, not this fragment's child
        // manager.
        manager = getActivity().getSupportFragmentManager();

        initViewPager();
    }

    /**
     * viewPager的布署
     */
    private void initViewPager() {
        // These lists are fields that outlive the view, so they are emptied before being filled
        // again when the view is rebuilt.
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


        listTv.add(topic_new_tv);
        listTv.add(topic_hot_tv);
        listHuakuai.add(topic_hot_line_view);
        listHuakuai.add(topic_new_line_view);

        listTabIcon.add(topic_hot_iv);
        listTabIcon.add(topic_new_iv);

        // 实例化对应的Fragment
        topicHotMenFragment = new TopicHotMenFragment();

        topicZuixtinFragment = new TopicZuixinFragment();

        // Page order is hot at 0 and newest at 1, which matches the tab clicks in onClick and the
        // indexes checked in setAutoRefresh.
        list.add(topicHotMenFragment);
        list.add(topicZuixtinFragment);

        // 创建适配器， Fragment还需要哟个FragmentManager管理它们
        TopicFragmentAdapter topicFragmentAdapter = new TopicFragmentAdapter(list, manager);

        topic_viewpager.setAdapter(topicFragmentAdapter);
        // This fragment receives the page callbacks, and onPageSelected does the tab recoloring.
        topic_viewpager.setOnPageChangeListener(this);

    }

    @Override
    protected void addListener() {
        create_huati_tv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        hezuo_iv.setOnClickListener(this);
        // 最热门点击点击切换
        topic_hot_ll.setOnClickListener(this);
        topic_new_ll.setOnClickListener(this);
        create_huati_tv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            // Tab taps only change the pager page; colors change later in onPageSelected when the
            // pager reports the new page.
            case R.id.topic_hot_ll:
                // 热门被点击了
                topic_viewpager.setCurrentItem(0);

                break;

            case R.id.topic_new_ll:
                // 最新被点击了
                topic_viewpager.setCurrentItem(1);
                break;

            case R.id.fg_topic_hezuo_iv:
                // 合作点击
                intent = new Intent(activity, CommunicationActivity.class);
                startActivity(intent);
                AnimationUtils.jumpActivity(activity);
                break;
            // Creating a topic needs a stored user id. With none, the login screen opens instead.
            case R.id.fg_topic_create_huati_tv:

                // 创建话题
                if (TextUtils.isEmpty(UserUtils.getUserId(activity))) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    AnimationUtils.jumpActivity(activity);
                } else {
                    intent = new Intent(activity, CreateTopic.class);
                    startActivity(intent);
                    AnimationUtils.jumpActivity(activity);
                }
                break;
            case R.id.fg_topic_search_iv:
                // 搜索
                intent = new Intent(activity, SearchTabActivity.class);
                // The search screen is opened with chooseFragment set to 0.
                intent.putExtra("chooseFragment", 0);
                startActivity(intent);
                AnimationUtils.jumpActivity(activity);
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each branch assumes the other page was left. Going from 0 to 1: listTv.get(1), the hot text,
     * turns gray (153, 153, 153) and listTv.get(0), the newest text, takes the Config color.
     * Slider 0 (hot) turns white and slider 1 (newest) takes the color. The hot icon shows
     * unselected and the newest icon selected. Going from 1 to 0 mirrors this.
     */
    @Override
    public void onPageSelected(int position) {
        // prePosition左滑 position设置为prePosition
        if (prePosition == 0) {// 最热门被点到
            // 选中项为白色，蓝色未选中,设置蓝色
            listTv.get(position).setTextColor(Color.rgb(153, 153, 153));
            listTv.get(prePosition).setTextColor(
                    Color.rgb(Config.colorRed, Config.colorGreen,
                            Config.colorBlue));

            listHuakuai.get(prePosition).setBackgroundColor(Color.WHITE);
            listHuakuai.get(position).setBackgroundColor(
                    Color.rgb(Config.colorRed, Config.colorGreen,
                            Config.colorBlue));

            listTabIcon.get(prePosition).setBackgroundResource(R.drawable.fg_topic_hotmen_unselected);
            listTabIcon.get(position).setBackgroundResource(R.drawable.fg_topic_zuixin_selected);

        } else if (prePosition == 1) {// 最新被点到
            listTv.get(position).setTextColor(Color.rgb(153, 153, 153));
            listTv.get(prePosition).setTextColor(
                    Color.rgb(Config.colorRed, Config.colorGreen,
                            Config.colorBlue));

            listHuakuai.get(position).setBackgroundColor(
                    Color.rgb(Config.colorRed, Config.colorGreen,
                            Config.colorBlue));
            listHuakuai.get(prePosition).setBackgroundColor(Color.WHITE);

            listTabIcon.get(prePosition).setBackgroundResource(R.drawable.fg_topic_zuixin_unselected);
            listTabIcon.get(position).setBackgroundResource(R.drawable.fg_topic_hotmen_selected);
        }
        // Saved so the next page change knows which tab to clear.
        prePosition = position;
    }

    // 当前页面item的位置
    private int index = 0;

    /**
     * Forwards a refresh only when isAutoRefresh is true, and only to the child on the current
     * page: index 0 is the hot fragment, 1 the newest. If the pager is not built yet, index keeps
     * its last value.
     */
    public void setAutoRefresh(boolean isAutoRefresh) {

        if (topic_viewpager != null) {
            index = topic_viewpager.getCurrentItem();
        }
        LogUtils.w("---->刷新index" + index + ",isAutoRefresh" + isAutoRefresh);
        if (isAutoRefresh) {
            if (index == 0) {
                if (topicHotMenFragment != null)
                    topicHotMenFragment.setAutoRefresh(isAutoRefresh);
            } else if (index == 1) {

                if (topicZuixtinFragment != null)
                    topicZuixtinFragment.setAutoRefresh(isAutoRefresh);
            }
        }

    }

}
