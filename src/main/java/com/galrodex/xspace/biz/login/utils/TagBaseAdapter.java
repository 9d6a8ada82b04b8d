/*
 * Turns a list of tag names into Button views for TagCloudLayout. Position 0 is hidden, the last
 * position always shows a plus sign, and every other position shows its name, styled as selected
 * when listJihe holds that position.
 */
package com.galrodex.xspace.biz.login.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.galrodex.xspace.R;

import java.util.List;

/**
 * 标签选择的适配器（配合 TagCloudLayout）。
 * mList 第0项是占位（不显示），最后一项是"添加标签"，其余为标签名；
 * listJihe 保存选中的位置，选中的标签显示为选中样式。
 */
public class TagBaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mList;
    private List<Integer> listJihe;

    public TagBaseAdapter(Context context, List<String> mList, List<Integer> listJihe) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.listJihe = listJihe;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tagview, null);
        }
        Button btn = (Button) convertView.findViewById(R.id.tag_btn);
        if (position == 0) {
            // 占位项不显示
            btn.setVisibility(View.GONE);
            // Marking the whole item GONE makes TagCloudLayout skip it when it measures and lays
            // out, so the placeholder takes up no space.
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        // A reused view may have been the hidden placeholder, so visibility is restored for every
        // other position.
        convertView.setVisibility(View.VISIBLE);
        btn.setVisibility(View.VISIBLE);
        // The string stored at the last index is never shown. With a list of size 1 only the
        // placeholder exists, so no plus item appears.
        if (position == getCount() - 1) {
            // 最后一项：添加标签
            btn.setText("+");
            btn.setBackgroundResource(R.drawable.tag_view);
            btn.setTextColor(Color.parseColor("#000000"));
        } else {
            btn.setText(mList.get(position));
            // contains boxes position into an Integer and compares by value, so listJihe must hold
            // positions in mList, not tag names.
            if (listJihe.contains(position)) {
                btn.setBackgroundResource(R.drawable.tag_view_xuanzhong);
                btn.setTextColor(Color.parseColor("#ffffff"));
            } else {
                btn.setBackgroundResource(R.drawable.tag_view);
                btn.setTextColor(Color.parseColor("#000000"));
            }
        }
        return convertView;
    }
}
