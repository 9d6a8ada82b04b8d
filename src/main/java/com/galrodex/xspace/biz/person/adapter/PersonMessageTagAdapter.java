/*
 * Binds tag strings to TextViews for TagLayout and gives the final entry its own background.
 */
package com.galrodex.xspace.biz.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.adapter.BaseAppActivityAdapter;

import java.util.List;

/**
 * 个人资料页的擅长标签（配合 TagLayout），最后一项是"编辑"。
 */
public class PersonMessageTagAdapter extends BaseAppActivityAdapter<String> {

    public PersonMessageTagAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is passed in, and TagCloudLayout always passes
            // null.
            convertView = inflater.inflate(R.layout.person_message_tagview, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // The final entry's text also comes from the list, so callers must append the edit label
        // as its last element.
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
