/*
 * Supplies the shared BaseAdapter plumbing for list adapters. It stores the item list, an inflater
 * and the hosting Activity, reports the count and position-based ids, and forwards every getView
 * call to the subclass's getItemView.
 */
package com.galrodex.xspace.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类：持有数据集合、LayoutInflater 和所在的 Activity，
 * 子类只需实现 getItemView。
 */
public abstract class BaseAppActivityAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected LayoutInflater inflater;
    protected Activity activity;

    public BaseAppActivityAdapter(Context context, List<T> list) {
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context, such as the application context.
        this.activity = (Activity) context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
