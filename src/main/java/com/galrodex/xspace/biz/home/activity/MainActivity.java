/*
 * Runs the main screen, with four bottom tabs whose fragments share the R.id.container view. Each
 * fragment is created on first use and then kept. switchContents hides the visible one recorded in
 * mcontent and adds or shows the target, so tabs keep their state, and setTabBgColor highlights
 * the chosen tab. The person tab needs a stored user id, or LoginActivity opens instead. The
 * static isActive flag is raised in findViewById and onNewIntent and lowered on destroy or exit,
 * and the back key asks for confirmation before every activity is finished.
 */
package com.galrodex.xspace.biz.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.fragment.PersonFragment;
import com.galrodex.xspace.biz.home.fragment.SecutitySaidFragment;
import com.galrodex.xspace.biz.home.fragment.TopicFragment;
import com.galrodex.xspace.biz.home.fragment.WeikeFragment;
import com.galrodex.xspace.biz.login.activity.LoginActivity;
import com.galrodex.xspace.biz.person.utils.UpdateDialog;
import com.galrodex.xspace.common.utils.AppManager;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.utils.UserUtils;
import com.galrodex.xspace.common.utils.log.LogUtils;
import com.galrodex.xspace.common.widget.CallBackDialog;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;
import com.loopj.android.http.AsyncHttpClient;

/**
 * @Description 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout tab_topic_ll, tab_security_said, tab_weike, tab_person;
    private TopicFragment topicFragment;
    private SecutitySaidFragment secutitySaidFragment;
    private WeikeFragment weikeFragment;
    private PersonFragment personFragment;
    /**
     * Measured width of the container, refreshed before every draw. It is 0 until the first
     * pre-draw pass and is handed to PersonFragment as kuan only when that fragment is first
     * created.
     */
    private int width;
    /**
     * The fragment currently visible in the container; switchContents compares the target against
     * it and hides it, so it must be set before the first tab tap.
     */
    private Fragment mcontent;
    private int index = 0;
    /**
     * tag[0] labels the initial topic fragment; switchContents adds the other fragments without a
     * tag.
     */
    private String[] tag = {"FragmentTopic", "FragmentSecurity", "FragmentWeike", "FragmentPerson"};
    /**
     * Public static flag that tells other code whether this screen is alive.
     */
    public static boolean isActive = false;
    private FragmentManager manager;
    /**
     * Client whose requests are cancelled when the user confirms exit.
     */
    private AsyncHttpClient httpClient;
    private UpdateDialog backDialog;
    private FrameLayout container;
    private int from_logout;

    @Override
    protected int getContentViewId() {
        // Turns off the inherited status colour handling and applies this screen's own background
        // before returning the layout id.
        changeStatusColor = false;
        TitleBarColorUtils.setBg(this);
        return R.layout.activity_main;
    }

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout customTitleBar) {
        return false;
    }

    @Override
    protected void findViewById() {
        isActive = true;
        container = (FrameLayout) findViewById(R.id.container);
        httpClient = new AsyncHttpClient();
        ViewTreeObserver vto = container.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Pre-draw runs before every frame, so width follows later size changes; returning
                // true lets each draw proceed.
                width = container.getMeasuredWidth(); // Used width
                return true;
            }
        });
        tab_topic_ll = (LinearLayout) findViewById(R.id.tab_topic_ll);
        tab_security_said = (LinearLayout) findViewById(R.id.tab_security_said);
        tab_weike = (LinearLayout) findViewById(R.id.tab_weike);
        tab_person = (LinearLayout) findViewById(R.id.tab_person);
        // Adds the first tab's fragment as the screen's initial content.
        initFragment();
    }

    @Override
    protected void initData() {

    }

    private void initFragment() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        topicFragment = new TopicFragment();
        //默认选中首页
        transaction.add(R.id.container, topicFragment, tag[0]);
        // Recording the topic fragment here gives switchContents a fragment to hide on the first
        // tab switch.
        mcontent = topicFragment;
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setListeners() {
        tab_topic_ll.setOnClickListener(this);
        tab_security_said.setOnClickListener(this);
        tab_weike.setOnClickListener(this);
        tab_person.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tab_topic_ll:
                index = 0;
                setTabBgColor(index);

                if (topicFragment == null) {
                    topicFragment = new TopicFragment();
                }
                switchContents(topicFragment);
                // Auto refresh is requested on every tap, even a repeat tap on the tab already
                // shown, where switchContents does nothing.
                topicFragment.setAutoRefresh(true);
                break;
            case R.id.tab_security_said:

                index = 1;
                setTabBgColor(index);
                if (secutitySaidFragment == null) {
                    secutitySaidFragment = new SecutitySaidFragment();
                }
                switchContents(secutitySaidFragment);
                secutitySaidFragment.setAutoRefresh(true);
                break;
            case R.id.tab_weike:
                index = 2;
                setTabBgColor(index);
                if (weikeFragment == null) {
                    weikeFragment = new WeikeFragment();
                }
                switchContents(weikeFragment);
                weikeFragment.setAutoRefresh(true);
                break;
            case R.id.tab_person:
                // Without a stored user id the login screen opens, and index, tab colours and
                // content stay as they were.
                if (TextUtils.isEmpty(UserUtils.getUserId(MainActivity.this))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    index = 3;
                    setTabBgColor(index);
                    // The first visit creates the fragment with the width argument and no auto
                    // refresh; later visits reuse it and request a refresh.
                    boolean isAutoFresh = false;
                    if (personFragment == null) {
                        personFragment = new PersonFragment();
                        Bundle args = new Bundle();
                        args.putInt("kuan", width);
                        personFragment.setArguments(args);
                    } else
                        isAutoFresh = true;
                    switchContents(personFragment);
                    personFragment.setAutoFresh(isAutoFresh);

                }
                break;
        }
    }

    /**
     * 类似于Activity的切换
     *
     * @param fragment
     */
    public void switchContent(Fragment fragment) {
        if (mcontent != fragment) {
            mcontent = fragment;
            manager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Fragment 切换方法2 效果就是类似于ViewPager滑屏的样子，只不过不能滑动
     * 每个Fragment只会被实例化一次，被add一次
     *
     * @param to 要切换的创造Fragment实例
     */
    public void switchContents(Fragment to) {
        if (mcontent != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // On the first visit the target is added, and on later visits it is shown. Either way
            // the current fragment is hidden, which needs mcontent to be non-null, as initFragment
            // ensures.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mcontent).add(R.id.container, to)
                        .commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mcontent).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            mcontent = to;
        }
    }

    /**
     * Paints the selected tab status_red and the other three tab_black; an index outside 0 to 3
     * changes nothing.
     */
    public void setTabBgColor(int index) {
        if (index == 0) {
            tab_topic_ll.setBackgroundColor(getResources().getColor(R.color.status_red));
            tab_security_said.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_weike.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_person.setBackgroundColor(getResources().getColor(R.color.tab_black));
        } else if (index == 1) {
            tab_topic_ll.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_security_said.setBackgroundColor(getResources().getColor(R.color.status_red));
            tab_weike.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_person.setBackgroundColor(getResources().getColor(R.color.tab_black));
        } else if (index == 2) {
            tab_topic_ll.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_security_said.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_weike.setBackgroundColor(getResources().getColor(R.color.status_red));
            tab_person.setBackgroundColor(getResources().getColor(R.color.tab_black));
        } else if (index == 3) {
            tab_topic_ll.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_security_said.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_weike.setBackgroundColor(getResources().getColor(R.color.tab_black));
            tab_person.setBackgroundColor(getResources().getColor(R.color.status_red));
        }
    }


    @Override
    public void onBackPressed() {
        // The exit dialog is built once and reused; only its title is set again on each back
        // press.
        if (backDialog == null) {
            backDialog = new UpdateDialog(this, R.style.MyDialog, new CallBackDialog() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.setting_checkupdate_cancel:
                            backDialog.dismiss();
                            break;
                        case R.id.setting_checkupdate_submit:
                            // Confirming exit lowers isActive and finishes every activity tracked
                            // by AppManager. It then cancels pending requests with interruption
                            // allowed and clears pushed notifications, but does these last two
                            // only when httpClient exists.
                            backDialog.dismiss();
                            isActive = false;
                            AppManager.getAppManager().finishAllActivity();
                            if (httpClient != null) {
                                httpClient.cancelAllRequests(true);
                                JPushInterface.clearAllNotifications(MainActivity.this);
                            }
                            break;
                    }
                }
            });
        }
        backDialog.setTitle("您确定要退出程序吗？");
        backDialog.show();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the activity.
        setIntent(intent);
        isActive = true;
        LogUtils.w("--->isActive" + isActive);
        from_logout = intent.getIntExtra("from_logout", 0);
        // from_logout defaults to 0; a value of 1 returns to the topic tab exactly as tapping it
        // would, refresh included.
        if (from_logout == 1) {
            index = 0;
            setTabBgColor(index);

            if (topicFragment == null) {
                topicFragment = new TopicFragment();
            }
            switchContents(topicFragment);
            topicFragment.setAutoRefresh(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lowers isActive after the superclass teardown.
        isActive = false;
        LogUtils.w("--->isActive" + isActive);
    }

}
