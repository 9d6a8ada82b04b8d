/*
 * Shows a guide screen as an auto-scrolling pager of four inflated pages. Tapping the image on the
 * last page switches to the main screen. Auto-scroll runs only between onResume and onPause. The
 * tap starts MainActivity and finishes the hosting activity, so back navigation does not return to
 * the guide.
 */
package com.galrodex.xspace.biz.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.fragment.BaseFragment;
import com.galrodex.xspace.biz.home.activity.MainActivity;
import com.galrodex.xspace.biz.home.adapter.GuidePagerAdapter;
import com.galrodex.xspace.common.utils.AnimationUtils;
import com.galrodex.xspace.common.widget.AutoScrollViewPager;
import com.galrodex.xspace.common.widget.TitleBarRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 引导界面
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in initView; onPause and onResume call methods on it, so they rely on initView
     * having run first.
     */
    private AutoScrollViewPager guide_asvp;

    /**
     * The same list object is handed to the pager adapter, so its order is the page order.
     */
    private List<View> guideViews = new ArrayList<>();


    @Override
    protected boolean buildTitle(TitleBarRelativeLayout bar) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_guide;
    }

    @Override
    protected void initView(View view) {
        guide_asvp = (AutoScrollViewPager) view.findViewById(R.id.guide_asvp);
        // initData must run before the adapter is built, because the adapter receives guideViews.
        // The list is never cleared, so every call adds four more pages.
        initData();
        GuidePagerAdapter adapter = new GuidePagerAdapter(guideViews);
        guide_asvp.setAdapter(adapter);
    }

    private void initData() {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View guide_one = inflater.inflate(R.layout.fg_guide_one, null);
        View guide_two = inflater.inflate(R.layout.fg_guide_two, null);
        View guide_three = inflater.inflate(R.layout.fg_guide_three, null);
        View guide_four = inflater.inflate(R.layout.fg_guide_four, null);

        // Only the fourth page gets a click target, and it routes to this fragment's onClick.
        ImageView guide_xuanfu_iv = (ImageView) guide_four.findViewById(R.id.guide_xuanfu);
        guide_xuanfu_iv.setOnClickListener(this);
        // The order of these adds sets the page order, from one to four.
        guideViews.add(guide_one);
        guideViews.add(guide_two);
        guideViews.add(guide_three);
        guideViews.add(guide_four);
    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops automatic paging while the fragment is not in the foreground; onResume starts it
        // again.
        guide_asvp.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        guide_asvp.startAutoScroll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the guide_xuanfu image is handled; taps from any other id fall through and are
            // ignored.
            case R.id.guide_xuanfu:
                Intent intent = new Intent(activity,MainActivity.class);
                activity.startActivity(intent);
                // Finishing right after starting the main screen removes the guide from the back
                // stack.
                activity.finish();
                AnimationUtils.jumpActivity(activity);
                break;
        }
    }
}
