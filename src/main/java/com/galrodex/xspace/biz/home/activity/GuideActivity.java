/*
 * Hosts the guide screen: with a red status bar, it places one GuideFragment into the R.id.ll
 * container and has no data loading or listeners of its own.
 */
package com.galrodex.xspace.biz.home.activity;

import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.biz.home.fragment.GuideFragment;
import com.galrodex.xspace.common.utils.TitleBarColorUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;

public class GuideActivity extends BaseActivity {

    private FragmentTransaction transaction;

    @Override
    protected int getContentViewId() {

        // Sets the status bar colour as a side effect of returning the layout id.
        TitleBarColorUtils.setStatusColor(this,Color.rgb(187,38,42));
        return R.layout.activity_guide;
    }

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout customTitleBar) {
        changeStatusColor = false;
        return false;
    }

    @Override
    protected void findViewById() {
        GuideFragment guideFragment = new GuideFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll,guideFragment);
        // replace leaves only the new GuideFragment in the container, and commitAllowingStateLoss
        // lets the commit go ahead even after state has been saved.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }
}
