/*
 * Shows each string of the list as the text of a button in a recycled row. The button is found
 * once per inflated row and kept in a ViewHolder set as the row tag; no click handling is attached
 * here.
 */
package com.galrodex.xspace.biz.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.adapter.BaseAppActivityAdapter;

import java.util.List;

public class SearchTabAdapter extends BaseAppActivityAdapter<String> {


    public SearchTabAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tagview_searchtab_adapter, null);
            holder.tagBtn = (Button) convertView.findViewById(R.id.tag_tv_searchtab_adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String tagString = list.get(position);
        holder.tagBtn.setText(tagString);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter instance.
     */
    private static class ViewHolder {
        Button tagBtn;
    }
}
