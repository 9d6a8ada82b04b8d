/*
 * Small drop-down that lists topic categories in a grid and passes a tapped item unchanged to the
 * TopicCatagoryInter given at construction. The list and the activity are stored before initView
 * builds the TopicCatagoryAdapter from them. The popup is 165 dp wide and as tall as its content.
 */
package com.galrodex.xspace.common.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galrodex.xspace.R;
import com.galrodex.xspace.biz.detail.TopicCatagoryAdapter;
import com.galrodex.xspace.common.utils.DensityUtils;
import com.galrodex.xspace.module.TopicCategoryArrayModel;

import java.util.List;

/**
 * 类名: TopicCatagoryPopwindow </BR>
 * <p>
 * </BR>  描述: 圆桌话题的分类的popwindow
 */
public class TopicCatagoryPopwindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Activity activity;
    private LayoutInflater inflater;
    private View mMenuView;
    private TopicCatagoryInter topicCatagoryInter;
    private GridView pop_topic_catagory_gridView;
    List<TopicCategoryArrayModel> listTopicCategory;

    public TopicCatagoryPopwindow(Activity activity, List<TopicCategoryArrayModel> listTopicCategory, TopicCatagoryInter topicCatagoryInter) {
        // This uses the no-argument PopupWindow constructor, so the activity field is the only
        // context. It serves inflation, the adapter and the width conversion.
        this.activity = activity;
        this.topicCatagoryInter = topicCatagoryInter;
        this.listTopicCategory = listTopicCategory;
        inflater = LayoutInflater.from(activity);
        mMenuView = inflater.inflate(R.layout.pop_topic_catagory, null);
        initView(mMenuView);
        initPopwindow();
    }

    private void initPopwindow() {
        this.setContentView(mMenuView);
        this.setWidth(DensityUtils.dip2px(activity, 165.0F));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // An empty BitmapDrawable background together with focus and setOutsideTouchable(true)
        // lets a tap outside, or the back key, dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
    }

    private void initView(View mMenuView) {
        pop_topic_catagory_gridView = (GridView) mMenuView.findViewById(R.id.pop_topic_catagory_gridView);
        pop_topic_catagory_gridView.setOnItemClickListener(this);
        TopicCatagoryAdapter adapter = new TopicCatagoryAdapter(activity, listTopicCategory);
        pop_topic_catagory_gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The interface passed in must be non-null, since every item tap calls it.
        topicCatagoryInter.setOnItemListener(adapterView, view, i, l);
    }

}
