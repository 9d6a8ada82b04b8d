/*
 * Shows the topic release layout with a single wired control, the back icon, which leaves through
 * ActivityUtils.backActivity just as the system back key does.
 */
package com.galrodex.xspace.biz.home.activity;

import android.view.View;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.activity.BaseActivity;
import com.galrodex.xspace.common.utils.ActivityUtils;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;

/**
 * @Description 发表话题页
 */
public class ReleaseTopicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView release_topic_back;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_release_topic;
    }

    @Override
    protected boolean buildTitle(TitleBarRelativeLayout customTitleBar) {
        return false;
    }

    @Override
    protected void findViewById() {
        // The back icon is the only view this activity looks up.
        release_topic_back = (ImageView) findViewById(R.id.release_topic_back);
    }

    /**
     * No data is loaded for this screen.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        release_topic_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.release_topic_back:
                // Delegates leaving to ActivityUtils.backActivity, the same path onBackPressed
                // takes, so both exits behave alike.
                ActivityUtils.backActivity(ReleaseTopicActivity.this);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        ActivityUtils.backActivity(this);
    }
}
