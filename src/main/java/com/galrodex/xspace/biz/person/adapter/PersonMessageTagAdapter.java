package com.galrodex.xspace.biz.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrodex.xspace.R;

import java.util.List;

/**
 * 个人资料页的擅长标签（配合 TagLayout），最后一项是"编辑"。
 */
public class PersonMessageTagAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> list;

    public PersonMessageTagAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_message_tagview, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(list.get(position));
        // 最后一项"编辑"用另一种底色
        if (position == getCount() - 1) {
            text.setBackgroundResource(R.drawable.person_message_tag_view);
        } else {
            text.setBackgroundResource(R.drawable.person_message_tag);
        }
        return convertView;
    }
}
