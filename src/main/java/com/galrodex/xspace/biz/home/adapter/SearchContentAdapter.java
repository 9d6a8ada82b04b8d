/*
 * Binds SearchContentJsonModel items to rows that show the title, update time, comment count and
 * collect count, and reuses row views through a ViewHolder kept in the row's tag.
 */
package com.galrodex.xspace.biz.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.xspace.R;
import com.galrodex.xspace.app.adapter.BaseAppActivityAdapter;
import com.galrodex.xspace.module.SearchContentJsonModel;

import java.util.List;

/**
 * 搜索结果列表的适配器：标题、时间、参与数、收藏数。
 */
public class SearchContentAdapter extends BaseAppActivityAdapter<SearchContentJsonModel> {

    public SearchContentAdapter(List<SearchContentJsonModel> list, Context context) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so the layout is inflated once and
        // its four TextViews are looked up and cached in the tag; recycled rows skip findViewById
        // entirely.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fg_search_content_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_fg_search_content_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_fg_search_content_time);
            holder.canyuCount = (TextView) convertView.findViewById(R.id.tv_fg_search_canyu_count);
            holder.shouchangCount = (TextView) convertView.findViewById(R.id.tv_fg_search_shouchang_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still shows the texts of
        // whichever item it held before.
        SearchContentJsonModel model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.time.setText(model.getUpdate_time());
        holder.canyuCount.setText(model.getComment());
        holder.shouchangCount.setText(model.getCollect());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView canyuCount;
        TextView shouchangCount;
    }
}
