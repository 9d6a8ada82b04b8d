/*
 * Feeds a grid of square cells: one cell for each local image path in the list, loaded through
 * ImageLoadUtils, plus a trailing cell that shows the add-image icon. The cell size is a quarter
 * of the screen width and is fixed when the adapter is built.
 */
package com.galrodex.xspace.biz.person.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.common.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 意见反馈的图片格子：list 中每个本地图片路径一格，最后多一格"添加图片"。
 */
public class FeedbackGridAdapter extends BaseAdapter {

    /** 每行的格数，与 activity_feed_back 中 noScrollgridview 的 numColumns 一致 */
    private static final int COLUMNS = 4;

    private LayoutInflater inflater;
    private List<String> list;
    private int itemWidth;

    public FeedbackGridAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        // For example, a screen 1080 px wide gives 270 px cells. The value is computed once, so it
        // does not follow later changes in screen width.
        this.itemWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    /**
     * 一格的宽度(px)，格子是正方形
     */
    public int getAdapterImageItemWidth() {
        return itemWidth;
    }

    @Override
    public int getCount() {
        // The extra cell is the add cell, so an empty list still yields one cell.
        return (list == null ? 0 : list.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so getItem returns null for it.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_feedback_grida, null);
            // Layout params are set only on fresh inflation; a recycled cell keeps the square size
            // it already has.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
        if (position == list.size()) {
            // 添加图片；复用的格子可能还有未完成的加载，先取消
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageResource(R.drawable.activity_feed_back_jiahao);
        } else {
            String path = list.get(position);
            // An empty path clears the image and cancels any pending load, so an earlier picture
            // cannot appear in this cell later.
            if (TextUtils.isEmpty(path)) {
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setImageDrawable(null);
            } else {
                ImageLoadUtils.getInstance().displayImage(image, "file://" + path);
            }
        }
        return convertView;
    }
}
